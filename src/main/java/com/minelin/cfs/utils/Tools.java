package com.minelin.cfs.utils;

import android.content.Context;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.BarBean;
import cn.com.honor.qianhong.bean.NumBean;
import cn.com.honor.qianhong.bean.RespListCompany;
import cn.dorbebex.cy.bean.CommodityResult;
import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.Nostock;
import cn.dorbebex.cy.bean.RespExamineBean;
import cn.dorbebex.cy.bean.entity.Order;
import cn.dorbebex.cy.bean.entity.OrderItem;
import cn.dorbebex.cy.bean.entity.VipBtbOrder;

import com.google.gson.Gson;
import com.minelin.cfs.activity.MyApplication;

/**
 * Helpers shared by the screens.
 */
public class Tools {

	public static void Show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean DoubleEqual(double a, double b) {
		return Math.abs(a - b) < 0.000001;
	}

	/**
	 * Restores the login result that the login screens saved (preferences "MyLoginResult", key
	 * "LoginResult") when the application has lost it.
	 */
	public static void initLoginResult() {
		MyApplication app = MyApplication.getInstance();
		String json = app.getSharedPreferences("MyLoginResult", Context.MODE_PRIVATE)
				.getString("LoginResult", null);
		if (json != null) {
			app.setLoginResult(new Gson().fromJson(json, LoginResult.class));
		}
	}

	/** The login result of the shop, restored first when it was lost. */
	public static LoginResult GetLoginResult() {
		if (MyApplication.getInstance().getLoginResult() == null) {
			initLoginResult();
		}
		return MyApplication.getInstance().getLoginResult();
	}

	/**
	 * The shop's order (FindOrdersCompany) in the shape the agency order detail shows: number,
	 * status, buyer, phone, time, delivery, freight, goods count and total.
	 */
	public static VipBtbOrder getVipBtbOrder(Order order) {
		VipBtbOrder vbo = new VipBtbOrder();
		vbo.setSn(order.getSn());
		vbo.setStatus(order.getOrder_status());
		vbo.setCompany_name(order.getCompanyname());
		vbo.setContact(order.getConsignee());
		vbo.setPhone(order.getPhone());
		vbo.setCreate_date(order.getCreate_date());
		vbo.setDistribution(order.getDistribution());
		vbo.setFreight(order.getFreight());
		int count = 0;
		if (order.getList() != null) {
			for (OrderItem item : order.getList()) {
				count += Integer.valueOf(item.getQuantity());
			}
		}
		vbo.setProduct_count(String.valueOf(count));
		vbo.setTotal_price(order.getTotal_amount());
		return vbo;
	}

	/** A library product found by its barcode, as a shop's goods with the given stock and state. */
	public static CommodityResult getCommodityResult(BarBean bean, String stock, String state) {
		CommodityResult result = new CommodityResult();
		result.setnId(bean.getnId());
		result.setName(bean.getName());
		result.setLogo(bean.getLogo());
		result.setPrice(bean.getPrice());
		result.setStock(stock);
		result.setState(state);
		return result;
	}

	/** A library product as a shop's goods at the price and stock the shop gives it. */
	public static CommodityResult getCommodityResult(RespListCompany company, NumBean numBean) {
		CommodityResult result = getCommodityResult(company);
		result.setPrice(String.valueOf(numBean.getPrice()));
		result.setStock(numBean.getNum());
		return result;
	}

	/** A library product as a shop's goods, at the library's price. */
	public static CommodityResult getCommodityResult(RespListCompany company) {
		CommodityResult result = new CommodityResult();
		result.setnId(company.getProductId());
		result.setName(company.getProductName());
		result.setLogo(company.getLogo());
		result.setPrice(company.getPrice());
		return result;
	}

	/**
	 * A goods found by a search, as the review tab lists it: its review (type) as the status, the
	 * review of its wholesale offer as the audit flag.
	 */
	public static RespExamineBean getRespExamineBean(CommodityResult cr) {
		RespExamineBean bean = new RespExamineBean();
		bean.setnId(cr.getnId());
		bean.setName(cr.getName());
		bean.setLogoUrl(cr.getLogoUrl());
		bean.setPublish_type(cr.getPublish_type());
		bean.setPublish_id(cr.getPublish_id());
		bean.setStatus(cr.getType());
		bean.setAudit_flag(cr.getAudit_flag());
		return bean;
	}

	/** A goods found by a search, as the low-stock tab lists it. */
	public static Nostock getNostock(CommodityResult cr) {
		Nostock nostock = new Nostock();
		nostock.setCommodityId(cr.getnId());
		nostock.setNum(cr.getStock());
		nostock.setPrice(cr.getPrice());
		nostock.setLogo(cr.getLogo());
		nostock.setName(cr.getName());
		return nostock;
	}
}

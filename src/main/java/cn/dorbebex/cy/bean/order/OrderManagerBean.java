package cn.dorbebex.cy.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * An order a buyer placed with the shop, as the order lists and the order details show it; the
 * list requests send it as the filter (companyId, orderStatus) and the status updates as the
 * change (id, orderStatus, paymentMethod).
 */
@SuppressWarnings("serial")
public class OrderManagerBean implements Serializable {
	private int id;
	private String orderSn;
	private Integer companyId;
	private String companyName;
	private String orderStatus;
	private String paymentMethod;
	private Double totalAmount;
	private Double shipment;
	private Integer productCount;
	private String createDate;
	private ShippingBean shipping;
	private List<OrderItemBean> orderItemList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public Double getShipment() {
		return shipment;
	}

	public Integer getProductCount() {
		return productCount;
	}

	public String getCreateDate() {
		return createDate;
	}

	public ShippingBean getShipping() {
		return shipping;
	}

	public List<OrderItemBean> getOrderItemList() {
		return orderItemList;
	}
}

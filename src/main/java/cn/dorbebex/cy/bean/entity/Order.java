/*
 * Models one order as a flat, Serializable record in which nearly every attribute, including money
 * amounts, dates, counts and status flags, is held as a String, alongside a list of OrderItem
 * lines. Accessors only read or assign fields: nothing parses, validates or derives values, so
 * totals are never recomputed from the items, and any field may be null until it is set. Field
 * declarations are spread between the accessor groups, which Java allows because member order has
 * no effect on access. No call order is required.
 */
package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *订单数据
 */
@SuppressWarnings("serial")
public class Order implements Serializable{
	/**
	 * Serialization version id; a negative value is legal, and altering it makes earlier
	 * serialized orders unreadable by this class.
	 */
	private static final long serialVersionUID = -47836519904977316L;
	/**
	 * 订单ID
	 */
	private String id;
	/**
	 * 创建日期
	 */
	private String create_date;
	/**
	 * 修改日期
	 */
	private String modify_date;
	/**
	 * 地址全称
	 */
	private String address;
	/**
	 * 已付 金额
	 */
	private String amount_paid;
	/**
	 * 区域全称
	 */
	private String area_name;
	/**
	 * 收货人
	 */
	private String consignee;
	/**
	 * 优惠券优惠金额
	 */
	private String coupon_discount;
	/**
	 * 失效日期
	 */
	private String expire;
	/**
	 * 支付手续费
	 */
	private String fee;
	/**
	 * 运费
	 */
	private String freight;
	/**
	 * 发票抬头
	 */
	private String invoice_title;
	/**
	 * 是否已分配库存
	 */
	private String is_allocated_stock;
	/**
	 * 是否需要发票
	 */
	private String is_invoice;
	/**
	 * 库存锁定过期时间
	 */
	private String lock_expire;
	/**
	 * 附言
	 */
	private String memo;
	/**
	 * 冲差金额
	 */
	private String offset_amount;
	/**
	 * 订单状态
	 */
	private String order_status;
	/**
	 * 支付方式
	 */
	private String payment_method_name;
	/**
	 * 支付状态
	 */
	private String payment_status;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 积分优惠金额
	 */
	private String point;
	/**
	 * 促销优惠金额
	 */
	private String promotion;
	/**
	 * 促销优惠ID
	 */
	private String promotion_discount;
	/**
	 * 配送方式名称
	 */
	private String shipping_method_name;
	/**
	 * 配送状态
	 */
	private String shipping_status;
	/**
	 * 订单编号
	 */
	private String sn;
	/**
	 * 税金
	 */
	private String tax;
	/**
	 * 邮政编码
	 */
	private String zip_code;
	/**
	 * 地区全称
	 */
	private String area;
	/**
	 * 优惠券编号
	 */
	private String coupon_code;
	/**
	 * 会员
	 */
	private String member;
	/**
	 * 操作员
	 */
	private String operator;
	/**支付方式*/
	private String payment_method;
	
	/**
	 * 配送方式
	 */
	private String shipping_method;
	/**
	 * 商家编码
	 */
	private String company_id;
	/**
	 * 交易流水
	 */
	private String trade_no;
	/**
	 * 返回原因
	 */
	private String back_reason;
	
	/**
	 * 自动收货日期
	 */
	private String automatic_goods_date;
	/**
	 * 延期次数
	 */
	private String delay_number;
	/**
	 * 最晚发货日期
	 */
	private String delivery_date;
	/**
	 * 配送类型
	 * 仓库发货 :WAREHOUSE
        总部直送 :SUBROUTINE
        同城配送 :DIST_SERVICE

	 */
	private String distribution;
	/**
	 * 物流单号
	 */
	private String longistics_num;
	/**
	 * 物流金额
	 */
	private String longistics_price;
	/**商家名称*/
	private String companyname;
	
	public String getBack_reason() {
		return back_reason;
	}
	public void setBack_reason(String back_reason) {
		this.back_reason = back_reason;
	}
	public String getAutomatic_goods_date() {
		return automatic_goods_date;
	}
	public void setAutomatic_goods_date(String automatic_goods_date) {
		this.automatic_goods_date = automatic_goods_date;
	}
	/**
	 * The delay count is a String, not a number, so incrementing it means parsing, adding and
	 * writing back, e.g. "2" becomes "3"; a null or blank value must be handled before parsing,
	 * since Integer.parseInt throws on both.
	 */
	public String getDelay_number() {
		return delay_number;
	}
	public void setDelay_number(String delay_number) {
		this.delay_number = delay_number;
	}
	public String getDelivery_date() {
		return delivery_date;
	}
	public void setDelivery_date(String delivery_date) {
		this.delivery_date = delivery_date;
	}
	/**
	 * Returns whatever distribution code was set; nothing restricts it to the codes listed on the
	 * field, so an unknown or lower-case value passes through unchanged.
	 */
	public String getDistribution() {
		return distribution;
	}
	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}
	public String getLongistics_num() {
		return longistics_num;
	}
	public void setLongistics_num(String longistics_num) {
		this.longistics_num = longistics_num;
	}
	/**
	 * The logistics amount is text; parsing a string such as "12.50" into BigDecimal keeps it
	 * exact, while converting it to double may not.
	 */
	public String getLongistics_price() {
		return longistics_price;
	}
	public void setLongistics_price(String longistics_price) {
		this.longistics_price = longistics_price;
	}
	/**
	 * This accessor pair and the next refer to fields declared below them; Java resolves instance
	 * fields regardless of their textual order.
	 */
	public String getOrder_parent_id() {
		return order_parent_id;
	}
	public void setOrder_parent_id(String order_parent_id) {
		this.order_parent_id = order_parent_id;
	}
	/**
	 * The logistics id is stored as given, with no link checked against the logistics number
	 * field.
	 */
	public String getViplogistics_id() {
		return viplogistics_id;
	}
	public void setViplogistics_id(String viplogistics_id) {
		this.viplogistics_id = viplogistics_id;
	}
	/**
	 * 订单父ID
	 */
	private String order_parent_id;
	/**
	 * 物流ID
	 */
	private String viplogistics_id;
	/**编号*/
	private String cpphone;
	
	/**
	 * Line items of the order. The field holds the caller's own list object, so changes made
	 * through either reference are visible through the other.
	 */
	private List<OrderItem> list;
	
	/**
	 * Returns the same list instance that was set, or null if setList was never called, so callers
	 * iterating it must check for null first.
	 */
	public List<OrderItem> getList() {
		return list;
	}
	/**
	 * Stores the reference without copying, and passing null clears the items; serializing the
	 * order succeeds only when both the list and its OrderItem elements are serializable.
	 */
	public void setList(List<OrderItem> list) {
		this.list = list;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getModify_date() {
		return modify_date;
	}
	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * The paid amount is kept as text; nothing here checks it against total_amount or the discount
	 * fields.
	 */
	public String getAmount_paid() {
		return amount_paid;
	}
	public void setAmount_paid(String amount_paid) {
		this.amount_paid = amount_paid;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	/**
	 * coupon_discount, point and promotion are independent fields; the class never sums them or
	 * subtracts them from any total.
	 */
	public String getCoupon_discount() {
		return coupon_discount;
	}
	public void setCoupon_discount(String coupon_discount) {
		this.coupon_discount = coupon_discount;
	}
	public String getExpire() {
		return expire;
	}
	public void setExpire(String expire) {
		this.expire = expire;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public String getInvoice_title() {
		return invoice_title;
	}
	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}
	/**
	 * Flag fields such as this one and is_invoice are strings, so the accepted spellings are
	 * whatever the producer writes; the class does not normalise them.
	 */
	public String getIs_allocated_stock() {
		return is_allocated_stock;
	}
	public void setIs_allocated_stock(String is_allocated_stock) {
		this.is_allocated_stock = is_allocated_stock;
	}
	public String getIs_invoice() {
		return is_invoice;
	}
	public void setIs_invoice(String is_invoice) {
		this.is_invoice = is_invoice;
	}
	public String getLock_expire() {
		return lock_expire;
	}
	public void setLock_expire(String lock_expire) {
		this.lock_expire = lock_expire;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getOffset_amount() {
		return offset_amount;
	}
	public void setOffset_amount(String offset_amount) {
		this.offset_amount = offset_amount;
	}
	/**
	 * Order, payment, shipping and refund statuses are free-form strings set independently; no
	 * method enforces any transition order between them.
	 */
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getPayment_method_name() {
		return payment_method_name;
	}
	public void setPayment_method_name(String payment_method_name) {
		this.payment_method_name = payment_method_name;
	}
	public String getPayment_status() {
		return payment_status;
	}
	public void setPayment_status(String payment_status) {
		this.payment_status = payment_status;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public String getPromotion_discount() {
		return promotion_discount;
	}
	public void setPromotion_discount(String promotion_discount) {
		this.promotion_discount = promotion_discount;
	}
	public String getShipping_method_name() {
		return shipping_method_name;
	}
	public void setShipping_method_name(String shipping_method_name) {
		this.shipping_method_name = shipping_method_name;
	}
	public String getShipping_status() {
		return shipping_status;
	}
	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}
	/**
	 * sn and id are separate fields, and setting one never updates the other.
	 */
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getTax() {
		return tax;
	}
	public void setTax(String tax) {
		this.tax = tax;
	}
	public String getZip_code() {
		return zip_code;
	}
	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCoupon_code() {
		return coupon_code;
	}
	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}
	public String getMember() {
		return member;
	}
	public void setMember(String member) {
		this.member = member;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getPayment_method() {
		return payment_method;
	}
	public void setPayment_method(String payment_method) {
		this.payment_method = payment_method;
	}
	public String getShipping_method() {
		return shipping_method;
	}
	public void setShipping_method(String shipping_method) {
		this.shipping_method = shipping_method;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	/**
	 * 合计
	 */
	private String total_amount;
	/**
	 * 拒绝原因
	 */
	private String refuse_reason;
	
	/**
	 * The total is stored, not computed: it is not derived from the item list, freight, tax or
	 * discounts, so a caller that changes those must also set this field if the values are to stay
	 * consistent.
	 */
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getRefuse_reason() {
		return refuse_reason;
	}
	public void setRefuse_reason(String refuse_reason) {
		this.refuse_reason = refuse_reason;
	}
	/**
	 * The refund status is set separately from payment_status, so a refunded order keeps whatever
	 * payment status was last assigned.
	 */
	public String getRefund_status() {
		return refund_status;
	}
	public void setRefund_status(String refund_status) {
		this.refund_status = refund_status;
	}
	/**
	 * The verification code is returned exactly as stored, and there is no comparison helper;
	 * matching a user's input is left to the caller.
	 */
	public String getVerification_code() {
		return verification_code;
	}
	public void setVerification_code(String verification_code) {
		this.verification_code = verification_code;
	}
	public String getTrade_no() {
		return trade_no;
	}
	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
	/**
	 * Cash remittance is text like the other amounts, so both an empty string and null are
	 * possible, and they are distinct values.
	 */
	public String getCash_remittance() {
		return cash_remittance;
	}
	public void setCash_remittance(String cash_remittance) {
		this.cash_remittance = cash_remittance;
	}
	public String getReject_order() {
		return reject_order;
	}
	public void setReject_order(String reject_order) {
		this.reject_order = reject_order;
	}
	public String getOrder_complaint() {
		return order_complaint;
	}
	public void setOrder_complaint(String order_complaint) {
		this.order_complaint = order_complaint;
	}
	private String refund_status;
	/**
	 * 核对码
	 */
	private String verification_code;
	/**
	 * 现金交款
	 */
	private String cash_remittance;
	/**
	 * 拒接订单
	 */
	private String reject_order;
	/**
	 * 投诉订单
	 */
	private String order_complaint;
	/**
	 * companyname and company_id are kept separately; setting one neither looks up nor changes the
	 * other.
	 */
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	/**
	 * cpphone is stored as given and is independent of the phone field.
	 */
	public String getCpphone() {
		return cpphone;
	}
	public void setCpphone(String cpphone) {
		this.cpphone = cpphone;
	}
}

package cn.dorbebex.cy.bean.entity;

/**
 * ERP接口异常码
 *
 */
public class CommonConstant {

	/**成功**/
	public static final String SUCESS = "0";
	/**失败**/
	public static final String FAIL = "1";
	/**服务内容为空*/
	public static final String SVCCONT_EMPTY = "04";
	/**商品是否上下架有非法参数值**/
	public static final String PROD_ONLINECHE_FAIL = "06";
	/**商品为空**/
	public static final String PRODUCT_EMPTY = "07";
	/**商品库存有非法过期**/
	public static final String PROD_QUANTICHE_FAIL = "08";
	/**商品价格过期/为负**/
	public static final String PROD_PRICECHE_FAIL = "09";
	/**商品拍卖价/竞价周期/起拍价格/价格浮动/预设基价均为空**/
	public static final String PROD_PRICE_WEI_SUM_EMPTY = "10";
	/**邮费查询时返回错误**/
	public static final String POSTAGE_SEL_FAIL = "11";
	/**其他异常**/
	public static final String EXCEPTION = "03";
	/**商品信息不能为空*/
	public static final String PROD_ARE_EMPTY = "05";
	
	
}

/*
 * Collects the constants shared by the app's networking code: the server host, port and server
 * names, fixed web page addresses, URL templates, and, for each server request, a method name, a
 * key string and a reply action string. Most requests form a group tied together by a shared stem.
 * For example, GETVERSION holds the method name GetVersion, GETVERSION_BEAN the key
 * getVersionBean, and GETVERSION_BACK_ACTION the action com.minelin.cfs.getversion.back.action.
 * The class has no methods. Its only changeable state is four non-final URL fields. Sender and
 * receiver meet only when both use the same string value, so the value decides any match, not the
 * constant's name.
 */
package com.minelin.cfs.xmpp.utils;

/**
 * Every member is public static, so callers read them as TagUtil.NAME without creating an
 * instance. A field that is final and has a literal initializer is a compile-time constant, which
 * Java copies into each class that reads it. Changing such a value therefore means rebuilding
 * those classes too. The four non-final URL fields are instead read at run time.
 */
public class TagUtil {
	/**
	 * Holds a host name, not a numeric address. It is meant to be used together with SERVER_PORT.
	 */
	public static final String SERVER_IP = "shop.example";
	/**
	 * 5222 is the standard port for XMPP client-to-server connections, which fits the xmpp package
	 * this class lives in.
	 */
	public static final int SERVER_PORT = 5222;
	/**
	 * Server name string. JD_SERVER_MESSAGE_NAME holds the identical value, but the two are
	 * separate constants, so editing one leaves the other unchanged.
	 */
	public static final String JD_SERVER_NAME = "coffee.logic.coffeeapp";
	/**
	 * The signature permission, declared in the manifest, that the reply broadcasts are sent
	 * with and that the receivers ask of a sender, so that no other app can send or read them.
	 */
	public static final String BACK_PERMISSION = "com.minelin.cfs.permission.BACK";
 
	/**
	 * Same string as JD_SERVER_NAME. Code that compares against either one gets the same result
	 * until one of them is edited.
	 */
	public static final String JD_SERVER_MESSAGE_NAME = "coffee.logic.coffeeapp";
	public static final String GUEST_TYPE_START = "CYB";
	/**
	 * RESULT_CODE, ERROR and TOKEN are single key strings shared across requests. They are not
	 * tied to any one request stem, unlike the per-request _BEAN and _RESPONSE_MODEL keys below.
	 */
	public static final String RESULT_CODE = "ResultCode";
	public static final String ERROR = "SERVER_RESPONSE_ERROR";
	public static final String TOKEN = "token";
	
	/**
	 * Final and true, so every check on it takes the same path until the source is changed and the
	 * app is rebuilt.
	 */
	public static final boolean is_power = true;

	/**
	 * These page addresses contain no format placeholders, unlike PAY_URL and POPULARIZE_URL, and
	 * are used exactly as written.
	 */
	public static final String about_url = "http://shop.example/about/about_sellers.html";
	public static final String function_url = "http://shop.example/about/feature_sellers.html";
	public static final String phone_num = "13800000000";
	/**
	 * These four fields are not final. Code that runs later may assign them, and each reader sees
	 * the last value assigned. A read that happens before that assignment gets the initializer
	 * given here, so reads must be ordered after setup.
	 */
	public static  String PIC_BASE_URL = "";
	public static  String GOODS_DETAILS_URL = "";
	public static  String PUBLIC_GOODS_DETAILS_URL = "";
	/**
	 * UPLOAD_URL1 is a different field from the final UPLOAD_URL defined further down. Assigning
	 * this one does not change that one.
	 */
	public static  String UPLOAD_URL1 = "";
	
	public static final String xy_url ="http://shop.example/licenseSeller.html";
    /**
     * Template for String.format with two %s slots, filled in order: the sn value first, then the
     * fee value. For example, String.format(PAY_URL, "A100", "12.50") ends in
     * payService?sn=A100&bank=ZFB&fee=12.50&source=wap. The bank and source parameters are fixed.
     * String.format does not URL-encode its arguments, so values containing & or spaces have to be
     * encoded before they are passed in.
     */
    public static final String PAY_URL    = "http://shop.example/PayServiceTest/payService?sn=%s&bank=ZFB&fee=%s&source=wap";
	/**
	 * Two %s slots, filled with username then rm, in that order. If String.format gets fewer
	 * arguments it throws MissingFormatArgumentException, while extra arguments are silently
	 * ignored.
	 */
	public static final String POPULARIZE_URL = "http://shop.example/cyjlb/down/down_ewm.jsp?username=%s&rm=%s";
	/**
	 * Ends with companyId= and has no placeholder, so the id is appended by concatenation. For
	 * example, MY_BAO_XIAN + 42 ends in companyId=42.
	 */
	public static final String MY_BAO_XIAN = "http://shop.example/wap/insurance/list.jhtml?companyId=";
	public static final String ADD_HELP_URL = "http://shop.example/about/product_about.html";
	/**
	 * Base for image addresses. It already ends with a slash, so a file name is appended directly
	 * without adding another one.
	 */
	public static final String PIC_URL = "http://shop.example/extImage/";
	
     
	/****
     * 请求的action
     */
    public static final String LOGIN_BACK_ACTION              = "com.minelin.cfs.back.action";
    /**
     * Key paired with LOGIN_BACK_ACTION. The login request's method name is the LOGIN constant
     * further down, whose value Loginin does not follow the stem of these names.
     */
    public static final String LOGIN_BEAN                     = "LoginBean";
    
    /**
     * The login-state actions in this block (already logged in, no network, no account, conflict,
     * logout, connect success) have no method name or key of their own. They consist only of an
     * action string.
     */
    public static final String LOGIN_ALREDY_ACTION            = "com.minelin.cfs.LoginAlready.back.action";
    
    public static final String NO_NETWORK_ACTION         	  = "com.minelin.cfs.NoNetWork.back.action";
    public static final String NO_ACCOUNT_FOUND_ACTION        = "com.minelin.cfs.noAccount.back.action";
    
    public static final String LOGIN_CONFLICT_ACTION          = "com.minelin.cfs.LoginConflict.back.action";
    public static final String LOGOUT_BACK_ACTION             = "com.minelin.cfs.logout.back.action";
    
    
    /**
     * The value ends in back.action even though the constant name has no BACK_ACTION suffix.
     * Search by value when looking for code that handles it.
     */
    public static final String CONNECT_SUCCESS                = "com.minelin.cfs.ConnectSuccess.back.action";
    /**
     * This action uses the com.minelin.chb.buyer prefix. The other login-state actions above it use
     * com.minelin.cfs.
     */
    public static final String ACTION_XMPP_LOGIN_SUCCESS      = "com.minelin.chb.buyer.ACTION_XMPP_LOGIN_SUCCESS";
    
    
    /**
     * The action and key for the order-list search sit here, but the matching method name
     * SEARCHORDERLIST is defined near the end of the class. Keep all three in step when changing
     * any of them.
     */
    public static final String SEARCHORDERLIST_BACK_ACTION    = "com.minelin.cfs.searchorderlist.back.action";
    public static final String SEARCHORDERLIST_BEAN           = "searchOrderListBean";
    
    
    /**
     * Method name, action and key are together here. The action value uses underscores and mixed
     * case rather than the lower-case dotted back.action style, so copy it exactly rather than
     * rebuilding it from the pattern.
     */
    public static final String GETADLISTMJ                  = "GetAdListMj";
    public static final String GETADLISTMJ_BACK_ACTION      = "com.minelin.cfs.GetAdListMj_Back_Action";
    public static final String GETADLISTMJ_BEAN			    = "getAdListMj_Bean";
    //店面分类首页
    public static final String QUERYMAINDISPLAYMJ                  = "QueryMainDisplayMj";
    public static final String QUERYMAINDISPLAYMJ_BACK_ACTION      = "com.minelin.cfs.QueryMainDisplayMj_Back_Action";
    public static final String QUERYMAINDISPLAYMJ_BEAN			    = "QueryMainDisplayMj_Bean";
    //查询分类
    public static final String SELECTCATEGROY_BACK_ACTION      = "com.minelin.cfs.SelectCategroy_Back_Action";
    public static final String SELECTCATEGROY_BEAN			    = "SelectCategroy_Bean";
    //二级分类
    public static final String SELECTSECONEDCATETROYSIMPLE_BACK_ACTION      = "com.minelin.cfs.SelectSeconedCatetroySimple_Back_Action";
    /**
     * Holds the same value as SELECTCATEGROY_BEAN, so the two key constants compare equal. Only
     * their action strings tell the first-level and second-level category replies apart. The
     * method names for both are in the method-name list below.
     */
    public static final String SELECTSECONEDCATETROYSIMPLE_BEAN			    = "SelectCategroy_Bean";
    //查询绑定商品
    public static final String FINDPRODUCTLISTBYIDSMJ_BACK_ACTION      = "com.minelin.cfs.FindProductListByIdsMj_Back_Action";
    /**
     * The method name FINDPRODUCTLISTBYIDSMJ that goes with this key is in the method-name list,
     * with the value FindProductListByIdsMj.
     */
    public static final String FINDPRODUCTLISTBYIDSMJ_BEAN              = "FindProductListByIdsMj_Bean";
    
    
    /**
     * The method names ADDNOSTOCK (Addnostock) and ADDSTORAGE (AddStorage) for these two groups
     * are in the method-name list below, not beside their keys and actions.
     */
    public static final String ADDNOSTOCK_BACK_ACTION        = "com.minelin.cfs.addnostock.back.action";
    public static final String ADDNOSTOCK_BEAN                = "addnostockBean";
    public static final String ADDSTORAGE_BACK_ACTION            = "com.minelin.cfs.addstorage.back.action";
    public static final String ADDSTORAGE_BEAN            = "AddStorageBean";
    
    /**
     * Nostock and Addnostock differ only by a prefix, as do their keys nostockBean and
     * addnostockBean. A copied value with that prefix added or dropped therefore matches the other
     * group.
     */
    public static final String NOSTOCK                     = "Nostock";
    public static final String NOSTOCK_BACK_ACTION        = "com.minelin.cfs.nostock.back.action";
    public static final String NOSTOCK_BEAN                = "nostockBean";
    
    
    /**
     * From here on, many groups keep method name, key and action on adjacent lines, though the
     * order of the three lines varies from group to group.
     */
    public static final String GETORDERFORM                   = "GetOrderform";
    public static final String GETORDERFORM_BEAN              = "getOrderformBean";
    public static final String GETORDERFORM_BACK_ACTION       = "com.minelin.cfs.getorderform.back.action";
    
    public static final String GETMESSAGE                     = "GetMessage";
    public static final String GETMESSAGE_BEAN                = "getMessageBean";
    public static final String GETMESSAGE_BACK_ACTION         = "com.minelin.cfs.getmessage.back.action";
    
    public static final String GETREVIEW                      = "GetReview";
    public static final String GETREVIEW_BEAN                 = "getReviewBean";
    public static final String GETREVIEW_BACK_ACTION          = "com.minelin.cfs.getreview.back.action";
    
    /**
     * Holds getCategoryBean, the same value as GETCATEGORY_BEAN just below. Only the action
     * strings differ between the two groups. This group's method name GETPRODUCTCATEGORY is in the
     * method-name list.
     */
    public static final String GETPRODUCTCATEGORY_BEAN                 = "getCategoryBean";
    public static final String GETPRODUCTCATEGORY_BACK_ACTION          = "com.minelin.cfs.getproductcategory.back.action";
    
    public static final String GETCATEGORY                     = "GetCategory";
    public static final String GETCATEGORY_BEAN                 = "getCategoryBean";
    public static final String GETCATEGORY_BACK_ACTION          = "com.minelin.cfs.getcategory.back.action";
    
    
    public static final String GETLISTORDER                     = "GetListOrder";
    public static final String GETLISTORDER_BEAN                = "getListOrderBean";
    public static final String GETLISTORDER_BACK_ACTION          = "com.minelin.cfs.getlistorder.back.action";
    
    /**
     * The method name for this group, APPLYSHOP with the value Applyshop, is in the method-name
     * list. The update variant right after keeps all three of its constants here.
     */
    public static final String APPLYSHOP_BACK_ACTION          = "com.minelin.cfs.applyshop.back.action";
    public static final String APPLYSHOP_BEAN                = "applyshopBean";
    
    public static final String UPDATEAPPLYSHOP                      = "UpdateApplyshop";
    public static final String UPDATEAPPLYSHOP_BACK_ACTION          = "com.minelin.cfs.updateapplyshop.back.action";
    public static final String UPDATEAPPLYSHOP_BEAN                = "UpdateApplyshopBean";
    
    
    
    public static final String GETCOMMODITYLIST                  = "GetCommodityList";
    public static final String GETCOMMODITYLIST_BACK_ACTION      = "com.minelin.cfs.getcommoditylist.back.action";
    public static final String GETCOMMODITYLIST_BEAN             = "GetCommodityListBean";
    
    
    public static final String ADDCOMMODITY           = "AddCommodity";
    public static final String ADDCOMMODITY_BEAN      = "addCommodityBean";
    public static final String ADDCOMMODITY_BACK_ACTION     = "com.minelin.cfs.addcommodity.back.action";
    
    
    public static final String UPDATECOMMODITY           = "UpdateCommodity";
    public static final String UPDATECOMMODITY_BEAN      = "updateCommodityBean";
    public static final String UPDATECOMMODITY_BACK_ACTION     = "com.minelin.cfs.updatecommodity.back.action";
    
    /**
     * UpdateCommodityX is a separate request from UpdateCommodity, with its own key and action.
     * The UpdateCommodityXSpecification group further down is another separate request again.
     */
    public static final String UPDATECOMMODITYX           = "UpdateCommodityX";
    public static final String UPDATECOMMODITYX_BEAN      = "updateCommodityXBean";
    public static final String UPDATECOMMODITYX_BACK_ACTION     = "com.minelin.cfs.updatecommodityx.back.action";
    
    /**
     * The method name DELETESTOCK, with the value DeleteStock, is in the method-name list below.
     */
    public static final String DELETESTOCK_BEAN      = "deleteStockBean";
    public static final String DELETESTOCK_BACK_ACTION     = "com.minelin.cfs.deletestock.back.action";
    
    
    public static final String ADDFEEDBACK           = "AddFeedback";
    public static final String ADDFEEDBACK_BEAN      = "addFeedbackBean";
    public static final String ADDFEEDBACK_BACK_ACTION     = "com.minelin.cfs.addfeedback.back.action";
    
   
    
    /**
     * Only the key and action for IndexCommodity and InventoryCommodity are here. Their method
     * names INDEXCOMMODITY and INVENTORYCOMMODITY are in the method-name list.
     */
    public static final String INDEXCOMMODITY_BEAN    = "indexCommodityBean";
    public static final String INDEXCOMMODITY_BACK_ACTION   = "com.minelin.cfs.indexcommodity.back.action";
    
    public static final String INVENTORYCOMMODITY_BEAN    = "inventoryCommodityBean";
    public static final String INVENTORYCOMMODITY_BACK_ACTION   = "com.minelin.cfs.inventorycommodity.back.action";
    
    public static final String SEARCHCOMMODITY         = "SearchCommodity";
    public static final String SEARCHCOMMODITY_BEAN    = "searchCommodityBean";
    public static final String SEARCHCOMMODITY_BACK_ACTION   = "com.minelin.cfs.searchcommodity.back.action";
    
    public static final String SEARCHCOMMODITYNO         = "SearchCommodityNo";
    public static final String SEARCHCOMMODITYNO_BEAN    = "searchCommodityNoBean";
    public static final String SEARCHCOMMODITYNO_BACK_ACTION   = "com.minelin.cfs.searchcommodityno.back.action";
    
    /**
     * The key value SearchCompanyBean starts with a capital letter while its neighbours' keys
     * start lower-case. Matching is by exact value, so copy it exactly.
     */
    public static final String SEARCHCOMPANY         = "SearchCompany";
    public static final String SEARCHCOMPANY_BEAN    = "SearchCompanyBean";
    public static final String SEARCHCOMPANY_BACK_ACTION   = "com.minelin.cfs.searchcompany.back.action";
    
    public static final String SEARCHCOMPANYCLASS         = "SearchCompanyClass";
    public static final String SEARCHCOMPANYCLASS_BEAN    = "searchCompanyClassBean";
    public static final String SEARCHCOMPANYCLASS_BACK_ACTION  = "com.minelin.cfs.searchcompanyclass.back.action";
    
    public static final String SEARCHCOMPANYNAME         = "SearchCompanyName";
    public static final String SEARCHCOMPANYNAME_BEAN    = "searchCompanyNameBean";
    public static final String SEARCHCOMPANYNAME_BACK_ACTION  = "com.minelin.cfs.searchcompanyname.back.action";
    
    /**
     * SEARCHLISTCOMPANY and SEARCHLEGALPERSON have their method names in the method-name list.
     * Only their keys and actions are defined here.
     */
    public static final String SEARCHLISTCOMPANY_BEAN    = "searchListCompanyBean";
    public static final String SEARCHLISTCOMPANY_BACK_ACTION  = "com.minelin.cfs.searchlistcompany.back.action";
    
    public static final String SEARCHLEGALPERSON_BEAN    = "searchlegalpersonBean";
    public static final String SEARCHLEGALPERSON_BACK_ACTION  = "com.minelin.cfs.searchlegalperson.back.action";
    
    /**
     * The method name RECOMMENDEDSTATE, with the value RecommendedState, is in the method-name
     * list.
     */
    public static final String RECOMMENDEDSTATE_BEAN    = "recommendedStateBean";
    public static final String RECOMMENDEDSTATE_BACK_ACTION   = "com.minelin.cfs.recommendedstate.back.action";
    
    public static final String CHANGEPASSWORD         = "ChangePassword";
    public static final String CHANGEPASSWORD_BEAN    = "changePasswordBean";
    public static final String CHANGEPASSWORD_BACK_ACTION   = "com.minelin.cfs.changepassword.back.action";
    
    /**
     * GETPASSWORD and REGISTERED take their method names (GetPassword and Registered) from the
     * method-name list below.
     */
    public static final String GETPASSWORD_BEAN    = "getPasswordBean";
    public static final String GETPASSWORD_BACK_ACTION   = "com.minelin.cfs.getpassword.back.action";
    
    public static final String REGISTERED_BEAN    = "registeredBean";
    public static final String REGISTERED_BACK_ACTION   = "com.minelin.cfs.registered.back.action";
    
    public static final String GETVERSION         = "GetVersion";
    public static final String GETVERSION_BEAN    = "getVersionBean";
    public static final String GETVERSION_BACK_ACTION   = "com.minelin.cfs.getversion.back.action";
    
    /**
     * Java names are case-sensitive, so these three mixed-case constants have to be referred to
     * exactly as spelled.
     */
    public static final String ResYzm         = "ResYzm";
    public static final String ResYzm_BEAN    = "resyzmBean";
    public static final String ResYzm_BACK_ACTION   = "com.minelin.cfs.resyzm.back.action";
    
    public static final String SAVEPRODUCT         = "SaveProduct";
    public static final String SAVEPRODUCT_BEAN    = "SaveProductBean";
    public static final String SAVEPRODUCT_BACK_ACTION   = "com.minelin.cfs.saveproduct.back.action";
    
    /**
     * The address keys (AreaBookQuery, AreaBookDel, AreaBookDefult, AreaBook, AreaBookEdit, Area)
     * are bare words. Each action pairs with a method name in the list below whose value does not
     * follow the constant's stem: ADDRESSMANAGENEW is AddAreaBook and ADDRESSMANAGELIST is
     * FindArea.
     */
    public static final String ADDRESSMANAGEQUERY_BEAN   = "AreaBookQuery";
    public static final String ADDRESSMANAGEQUERY_BACK_ACTION   = "com.minelin.cfs.addareabookquery.back.action";
    public static final String ADDRESSMANAGEDEL_BEAN    = "AreaBookDel";
    public static final String ADDRESSMANAGEDEL_BACK_ACTION   = "com.minelin.cfs.addareabookdel.back.action";
    public static final String ADDRESSMANAGEDEFULT_BEAN    = "AreaBookDefult";
    public static final String ADDRESSMANAGEDEFULT_BACK_ACTION   = "com.minelin.cfs.addareabookdefult.back.action";
    public static final String ADDRESSMANAGENEW_BEAN    = "AreaBook";
    public static final String ADDRESSMANAGENEW_BACK_ACTION   = "com.minelin.cfs.addareabook.back.action";
    public static final String ADDRESSMANAGEEDIT_BEAN    = "AreaBookEdit";
    public static final String ADDRESSMANAGEEDIT_BACK_ACTION   = "com.minelin.cfs.addareabookedit.back.action";
    /**
     * The key for the list action is ADDRESSMANAGE_BEAN, whose name has no LIST in it. It pairs
     * with ADDRESSMANAGELIST_BACK_ACTION on the next line.
     */
    public static final String ADDRESSMANAGE_BEAN    = "Area";
    public static final String ADDRESSMANAGELIST_BACK_ACTION   = "com.minelin.cfs.addressmanagelist.back.action";
    
    /**
     * From here, many groups name their key _RESPONSE_MODEL instead of _BEAN and use upper-case
     * action values after the com.minelin.cfs. prefix. Both styles are plain strings and are
     * compared the same way. The PriceChecking method name is in the method-name list.
     */
    public static final String PRICECHECKING_BACK_ACTION   = "com.minelin.cfs.PRICECHECKING_BACK_ACTION";
    public static final String PRICECHECKING_RESPONSE_MODEL   = "PRICECHECKING_RESPONSE_MODEL";
    
    public static final String FINDORDERSCOMPANY                = "FindOrdersCompany";
    public static final String FINDORDERSCOMPANY_BACK_ACTION    = "com.minelin.cfs.FINDORDERSCOMPANY_BACK_ACTION";
    public static final String FINDORDERSCOMPANY_RESPONSE_MODEL   = "FINDORDERSCOMPANY_RESPONSE_MODEL";
    
    /**
     * The method name FINDORDERSITEM, with the value FindOrdersItem, is in the method-name list
     * below.
     */
    public static final String FINDORDERSITEM_BACK_ACTION    = "com.minelin.cfs.FINDORDERSITEM_BACK_ACTION";
    public static final String FINDORDERSITEM_RESPONSE_MODEL   = "FINDORDERSITEM_RESPONSE_MODEL";
    
    public static final String REJECTORDER_BEAN    = "rejectorderbean";
    public static final String REJECTORDER_BACK_ACTION   = "com.minelin.cfs. rejectorder.back.action";
    
    
    public static final String CONFIRMREFUND_BEAN    = "confirmrefundbean";
    public static final String CONFIRMREFUND_BACK_ACTION   = "com.minelin.cfs. confirmrefund.back.action";

    /**
     * The method names for the UpdBtbOrderParent, AddProjectAndPublish and ReleasePublish groups
     * are near the end of the class or in the method-name list, not beside these constants.
     */
    public static final String UPDBTBORDERPARENT_BACK_ACTION   = "com.minelin.cfs.UPDBTBORDERPARENT_BACK_ACTION";
    public static final String UPDBTBORDERPARENT_RESPONSE_MODEL   = "UPDBTBORDERPARENT_RESPONSE_MODEL";

    public static final String ADDPROJECTANDPUBLISH_BACK_ACTION   = "com.minelin.cfs.ADDPROJECTANDPUBLISH_BACK_ACTION";
    public static final String ADDPROJECTANDPUBLISH_RESPONSE_MODEL   = "ADDPROJECTANDPUBLISH_RESPONSE_MODEL";


    public static final String RELEASEPUBLISH_BACK_ACTION   = "com.minelin.cfs.RELEASEPUBLISH_BACK_ACTION";
    public static final String RELEASEPUBLISH_RESPONSE_MODEL   = "RELEASEPUBLISH_RESPONSE_MODEL";
    /**
     * This action is separated from its key UPDATEPROJECTANDPUBLISH_RESPONSE_MODEL, which sits a
     * few lines further down. The constants are paired by stem, not by position.
     */
    public static final String UPDATEPROJECTANDPUBLISH_BACK_ACTION   = "com.minelin.cfs.UPDATEPROJECTANDPUBLISH_BACK_ACTION";
    
    public static final String QUERYPROJECTANDPULISH_RESPONSE_MODEL   = "QUERYPROJECTANDPULISH_RESPONSE_MODEL";
    public static final String UPDATEPROJECTANDPUBLISH_RESPONSE_MODEL   = "UPDATEPROJECTANDPUBLISH_RESPONSE_MODEL";
    public static final String DELETEPROJECT_RESPONSE_MODEL   = "DELETEPROJECT_RESPONSE_MODEL";

    
    /**
     * The actions for QueryProjectAndPulish and DeleteProject follow their keys, which appear a
     * few lines above.
     */
    public static final String QUERYPROJECTANDPULISH_BACK_ACTION   = "com.minelin.cfs.QUERYPROJECTANDPULISH_BACK_ACTION";
    public static final String DELETEPROJECT_BACK_ACTION   = "com.minelin.cfs.DELETEPROJECT_BACK_ACTION";
    
    public static final String PUTAWAYPROJECT_BACK_ACTION   = "com.minelin.cfs.PUTAWAYPROJECT_BACK_ACTION";
    public static final String PUTAWAYPROJECT_RESPONSE_MODEL   = "PUTAWAYPROJECT_RESPONSE_MODEL";
    

    /**
     * UPDBTBORDER, the method name for this group, is defined in the broadcast section further
     * down.
     */
    public static final String UPDBTBORDER_BACK_ACTION   = "com.minelin.cfs.UPDBTBORDER_BACK_ACTION";
    public static final String UPDBTBORDER_RESPONSE_MODEL   = "UPDBTBORDER_RESPONSE_MODEL";

    public static final String QUERYPUBLISH_BACK_ACTION   = "com.minelin.cfs.QUERYPUBLISH_BACK_ACTION";
    public static final String QUERYPUBLISH_RESPONSE_MODEL   = "QUERYPUBLISH_RESPONSE_MODEL";
    
    public static final String ADDPUBLISH_BACK_ACTION    = "com.minelin.cfs.ADDPUBLISH_BACK_ACTION";
    public static final String ADDPUBLISH_RESPONSE_MODEL   = "ADDPUBLISH_RESPONSE_MODEL";

    public static final String ADDBTBORDER_BACK_ACTION    = "com.minelin.cfs.ADDBTBORDER_BACK_ACTION";
    public static final String ADDBTBORDER_RESPONSE_MODEL   = "ADDBTBORDER_RESPONSE_MODEL";

    /**
     * The method names for AcceptOrder, ConfirmOrder and QueryHDOrHB are in the method-name list.
     * Their keys here end in lower-case bean.
     */
    public static final String ACCEPTORDER_BEAN    = "acceptorderbean";
    public static final String ACCEPTORDER_BACK_ACTION   = "com.minelin.cfs.acceptorder.back.action";
    
    public static final String CONFIRMORDER_BEAN    = "confirmorderbean";
    public static final String CONFIRMORDER_BACK_ACTION   = "com.minelin.cfs.confirmorder.back.action";
    
    public static final String QUERYHDORHB_BEAN    = "queryhdorhbbean";
    public static final String QUERYHDORHB_BACK_ACTION   = "com.minelin.cfs.queryhdorhb.back.action";
    
    /**
     * UpdateShopStatus and GetBarCode keep method name, key and action together in one place.
     */
    public static final String UPDATESHOPSTATUS         = "UpdateShopStatus";
    public static final String UPDATESHOPSTATUS_BEAN    = "UpdateShopStatusBean";
    public static final String UPDATESHOPSTATUS_BACK_ACTION   = "com.minelin.cfs.updateshopstatus.back.action";
    
    public static final String GETBARCODE         = "GetBarCode";
    public static final String GETBARCODE_BEAN    = "GetBarCodeBean";
    public static final String GETBARCODE_BACK_ACTION   = "com.minelin.cfs.getbarcode.back.action";
    
    
    /**
     * These keys and actions use _bean and _back_action suffixes. Their method names
     * VERIFYORDERVZM and UPDATEORDERSTATUS are in the method-name list.
     */
    public static final String VERIFYORDERVZM_BEAN    = "VerifyOrderVzm_bean";
    public static final String VERIFYORDERVZM_BACK_ACTION   = "com.minelin.cfs.VerifyOrderVzm_back_action";
    
    public static final String UPDATEORDERSTATUS_BEAN    = "UpdateOrderStatus_bean";
    public static final String UPDATEORDERSTATUS_BACK_ACTION   = "com.minelin.cfs.UpdateOrderStatus_back_action";
    //添加库存信息
    public static final String ADDSTORAGESPECIFICATION_BACK_ACTION   = "com.minelin.cfs.addstoragemeas_back_action";
    /**
     * The method name ADDSTORAGESPECIFICATION has the value AddStorageSpecification. The action
     * and key values, however, use the shorter stem addstoragemeas, so searching by the method's
     * value will not find them.
     */
    public static final String ADDSTORAGESPECIFICATION_BEAN   = "addstoragemeas_bean";
    //获取规格
    public static final String GETCATEGORYSPECIFICATION   = "GetCategorySpecification";
    public static final String GETCATEGORYSPECIFICATION_BEAN   = "getCategorySpecification_bean";
    /**
     * The method name GetCategorySpecification and the key getCategorySpecification_bean differ
     * only in the case of their first letter. They are separate strings.
     */
    public static final String GETCATEGORYSPECIFICATION_BACK_ACTION   = "com.minelin.cfs.getCategorySpecification_back_action";
    //商品管理
    public static final String GETCOMMODITYLISTSPECIFITION   = "GetCommodityListSpecification";
    public static final String GETCOMMODITYLISTSPECIFITION_BEAN   = "GetCommodityListSpecification_bean";
    public static final String GETCOMMODITYLISTSPECIFITION_BACK_ACTION   = "com.minelin.cfs.GetCommodityListSpecification_back_action";
    //首页商品
     public static final String INDEXCOMMODITYSPECIFICATION_BEAN   = "IndexCommoditySpecification_bean";
     /**
      * The method name INDEXCOMMODITYSPECIFICATION, with the value IndexCommoditySpecification, is
      * in the method-name list.
      */
     public static final String INDEXCOMMODITYSPECIFICATION_BACK_ACTION   = "com.minelin.cfs.IndexCommoditySpecification_back_action";
    //查询商品
  	 public static final String SEARCHCOMMODITYSPECIFICATION   = "SearchCommoditySpecification";
  	 public static final String SEARCHCOMMODITYSPECIFICATION_BEAN   = "SearchCommoditySpecification_bean";
  	 public static final String SEARCHCOMMODITYSPECIFICATION_BACK_ACTION   = "com.minelin.cfs.SearchCommoditySpecification_back_action";
     
  	 //编辑商品
  	public static final String UPDAYECOMMODITYXSPECIFICATION   = "UpdateCommodityXSpecification";
  	public static final String UPDAYECOMMODITYXSPECIFICATION_BEAN   = "UpdateCommodityXSpecification_bean";
	public static final String UPDAYECOMMODITYXSPECIFICATION_BACK_ACTION = "com.minelin.cfs.UpdateCommodityXSpecification_back_action";
	
	
  	/**
  	 * The method name starts with a capital letter while the key and action values use a
  	 * lower-case stem. Each value must be matched exactly as written.
  	 */
  	public static final String GETLISTEXAMINESPECIFICATION   = "GetListexamineSpecification";
  	public static final String GETLISTEXAMINESPECIFICATION_BEAN   = "getListexamineSpecification_bean";
 	 public static final String GETLISTEXAMINESPECIFICATION_BACK_ACTION   = "com.minelin.cfs.getListexamineSpecification_back_action";
 	
	
    //获取二维码
    public static final String RECURRENCEQRCODE = "RecurrenceQRCode";
    /**
     * From here to the reservation group, the action strings are bare names without the
     * com.minelin.cfs. prefix that most other actions carry. They still have to match exactly wherever
     * they are compared.
     */
    public static final String RECURRENCEQRCODE_BACK_ACTION =   "RECURRENCEQRCODE_BACK_ACTION";
    /**
     * The key and action values are the constants' own names, with no prefix.
     */
    public static final String RECURRENCEQRCODE_BEAN =   "RECURRENCEQRCODE_BEAN";
    
    /**
     * The method names for the reservation and area lookups (QueryReservationRecordbycompany,
     * QueryAreaInfoById, UpdateReservationRecord) are defined near the end of the class.
     */
    public static final String QUERYRESERVATIONRECORDBYCOMPANY_BACK_ACTION =   "QUERYRESERVATIONRECORDBYCOMPANY_BACK_ACTION";
    public static final String QUERYRESERVATIONRECORDBYCOMPANY_BEAN =     "QUERYRESERVATIONRECORDBYCOMPANY_BEAN";
    
    
    public static final String QUERYAREAINFOBYID_BACK_ACTION =   "QUERYAREAINFOBYID_BACK_ACTION";
    /**
     * The constant is named _BEAN but its value ends in _RESPONSE_MODEL. Code matching on the
     * string must use this value.
     */
    public static final String QUERYAREAINFOBYID_BEAN =          "QUERYAREAINFOBYID_RESPONSE_MODEL";
    
    public static final String UPDATERESERVATIONRECORD_BACK_ACTION =   "UPDATERESERVATIONRECORD_BACK_ACTION";
    public static final String UPDATERESERVATIONRECORD_BEAN =          "UPDATERESERVATIONRECORD_BEAN";
    
    
    /**
     * Buyer, seller and item lookups for Btb orders. Their method names FINDBTBORDERSBUYER,
     * FINDBTBORDERSSELLER and FINDBTBORDERSITEM are near the end of the class.
     */
    public static final String FINDBTBORDERSBUYER_BACK_ACTION = "com.minelin.cfs.FINDBTBORDERSBUYER_BACK_ACTION";
    public static final String FINDBTBORDERSBUYER_RESPONSE_MODEL = "FINDBTBORDERSBUYER_RESPONSE_MODEL";
    public static final String FINDBTBORDERSSELLER_BACK_ACTION   = "com.minelin.cfs.FINDBTBORDERSSELLER_BACK_ACTION";
    public static final String FINDBTBORDERSSELLER_RESPONSE_MODEL = "FINDBTBORDERSSELLER_RESPONSE_MODEL";
    public static final String FINDBTBORDERSITEM_BACK_ACTION    = "com.minelin.cfs.FINDBTBORDERSITEM_BACK_ACTION";
    public static final String FINDBTBORDERSITEM_RESPONSE_MODEL   = "FINDBTBORDERSITEM_RESPONSE_MODEL";

    
    /**
     * The method name QUERYSERVICEITEM, with the value QueryServiceItem, is in the method-name
     * list below.
     */
    public static final String QUERYSERVICEITEM_BACK_ACTION   = "com.minelin.cfs.queryserviceitem.back.action";
    public static final String QUERYSERVICEITEM_BEAN   = "queryServiceItemBean";

    
    // 方法编码
    public static final String LOGIN                    = "Loginin";//登录
    /**
     * This list holds method names on their own. Each one pairs with a key and action defined
     * elsewhere under the same stem, and several values do not follow their stem. For example,
     * ADDRESSMANAGEDEFULT is ModifyDefaultForAreaBook.
     */
    public static final String REGISTERED               = "Registered";//注册
    public static final String GETPASSWORD              = "GetPassword";//找回密码
    public static final String SEARCHLISTCOMPANY        = "SearchListCompany";//查询进销存客户列表
    public static final String INVENTORYCOMMODITY       = "InventoryCommodity";//进销存功能
    public static final String UPDATEORDERSTATUS        = "UpdateOrderStatus";//修改订单状态
    public static final String GETPRODUCTCATEGORY       = "GetProductCategory";//查询产品分类
    public static final String INDEXCOMMODITY           = "IndexCommodity";//首页商品展示
    public static final String INDEXCOMMODITYSPECIFICATION           = "IndexCommoditySpecification";//首页商品展示（包含商品的规格）
    public static final String ADDRESSMANAGENEW         = "AddAreaBook";//新增地址
    public static final String ADDRESSMANAGEEDIT        = "ModifyAreaBook";//编辑地址
    public static final String ADDRESSMANAGELIST        = "FindArea";//查询商圈
    public static final String ADDRESSMANAGEQUERY       = "FindAddress";//根据商圈获取地址信息列表
    public static final String ADDRESSMANAGEDEL         = "RemoveAreaBook";//删除地址
    /**
     * The key and action for AddVerifycode are defined near the end of the class.
     */
    public static final String ADDVERIFYCODE            = "AddVerifycode";
    public static final String FINDPRODUCTLISTBYIDSMJ   = "FindProductListByIdsMj";//查询指定商品
    public static final String ADDRESSMANAGEDEFULT      = "ModifyDefaultForAreaBook";//设置默认地址
    public static final String FINDORDERSITEM           = "FindOrdersItem";//查询订单项
    public static final String ADDNOSTOCK               = "Addnostock";//入库
    public static final String ADDSTORAGE   = "AddStorage";
    /**
     * The action and key for this method use the stem addstoragemeas, defined earlier in the
     * class.
     */
    public static final String ADDSTORAGESPECIFICATION   = "AddStorageSpecification";
    
    
    public static final String DELETESTOCK               = "DeleteStock";//出库
    public static final String RECOMMENDEDSTATE         = "RecommendedState";//获取推荐商品
    public static final String APPLYSHOP         = "Applyshop";//申请店铺
    public static final String QUERYSERVICEITEM         = "QueryServiceItem";

    public static final String PRICECHECKING              = "PriceChecking";//查询价格规
    public static final String SEARCHLEGALPERSON         = "Searchlegalperson";//法人申请
    /**
     * UPDATELEGALPERSON keeps its method name, action and key together here, inside the
     * method-name list.
     */
    public static final String UPDATELEGALPERSON             = "Updatelegalperson";//证件更新
    public static final String UPDATELEGALPERSON_BACK_ACTION = "com.minelin.cfs.updatelegalperson.back.action";
    public static final String UPDATELEGALPERSON_BEAN        = "updatelegalpersonBean";
    public static final String ACCEPTORDER             = "AcceptOrder";//同意接单
    public static final String REJECTORDER             = "RejectOrder";//拒绝
    public static final String CONFIRMREFUND           = "ConfirmRefund";//同意退款并取消接单
    public static final String CONFIRMORDER             = "ConfirmOrder";//申请退款
    public static final String QUERYHDORHB              = "QueryHDOrHB";//获取炒豆炒货信息
    /**
     * The key and action for QueryOrderDetils are near the end of the class.
     */
    public static final String QUERYORDERDETILS         = "QueryOrderDetils";//获取二维码订单
    public static final String VERIFYORDERVZM           = "VerifyOrderVzm";//验证二维码订单
    public static final String UPDATEORDERSTATUSFLOWA   = "UpdateOrderStatusFlowA";//采购订单状态
    public static final String SELECTCATEGROY   = "SelectCategroy";//查询一级分类
    /**
     * The key and action for SelectSeconedCatetroyBase are in the broadcast section below.
     */
    public static final String SELECTSECONEDCATETROYBASE   = "SelectSeconedCatetroyBase";//查询二级分类基础产品
    /**
     * Its action and _RESPONSE_MODEL key follow in the broadcast section. The BySn variant a few
     * lines down is a separate request with its own constants.
     */
    public static final String SELECTBASEPRODUCTPUBLIC   = "SelectBaseProductPublic";//查询基础产品详细信息
    public static final String ADDPUBLISH   = "AddPublish";//帖子模板
    public static final String QUERYPUBLISH   = "QueryPublish";//查询帖子模板
    public static final String ADDBTBORDER   = "AddBtbOrder";//新增订单
    public static final String RELEASEPUBLISH   = "ReleasePublish";
    public static final String QUERYPROJECTANDPULISH   = "QueryProjectAndPulish";//发现
    public static final String ADDPROJECTANDPUBLISH   = "AddProjectAndPublish";//加入到我的发布里面(带着自己的帖子)
    /**
     * AddToMyProject and AddToMyProjectWithSpecification are separate requests. Both have their
     * action and _RESPONSE_MODEL key near the end of the class.
     */
    public static final String ADDTOMYPROJECT   = "AddToMyProject";//加入到我的发布里面(带着自己的帖子)
    public static final String ADDTOMYPROJECTWITHSPECIFICATION   = "AddToMyProjectWithSpecification";//加入到我的发布里面(带着自己的产品)
    public static final String UPDATEPROJECTANDPUBLISH   = "UpdateProjectAndPublish";//修改(带着自己的帖子)
    public static final String DELETEPROJECT   = "DeleteProject";//删除我的项目
    public static final String PUTAWAYPROJECT   = "PutawayProject";//是否下架
    /**
     * Both supplier product requests have their action and key constants in the broadcast section
     * below.
     */
    public static final String QUERYSUPPLIERPRODUCT   = "QuerySupplierProduct";//查询供应商商品列表
    public static final String QUERYSUPPLIERPRODUCTWITHSPE   = "QuerySupplierProductWithSpe";//查询供应商商品列表（带规格）
    public static final String SELECTSECONEDCATETROYSIMPLE   = "SelectSeconedCatetroySimple";//二级分类基础类型单独查询
    public static final String SELECTBASEPRODUCTPUBLICBYSN   = "SelectBaseProductPublicBySn";//根据sn查询基础产品详情
    public static final String SELECTBASEPRODUCTPUBLICBYSN_BACK_ACTION   = "com.minelin.cfs.SelectBaseProductPublicBySn_back_action";
    public static final String SELECTBASEPRODUCTPUBLICBYSN_BEAN   = "SelectBaseProductPublicBySn_bean";
    /**
     * The value is ListMessageBean. The response key LIST_MESSAGE_BEAN_RESPONSE_MODEL and the
     * action LIST_MESSAGE_BEAN_BACK_ACTION use this constant's name as their stem.
     */
    public static final String LIST_MESSAGE_BEAN   = "ListMessageBean";//查看用户所有推送消息
    public static final String LIST_MESSAGE_BEAN_RESPONSE_MODEL   = "LIST_MESSAGE_BEAN_RESPONSE_MODEL";
    /**
     * This response key carries the com.minelin.cfs. prefix, unlike the other _RESPONSE_MODEL keys.
     * Match it by its full value.
     */
    public static final String PUSH_MESSAGE_REPONSE_MODEL   = "com.minelin.cfs.PUSH_MESSAGE_REPONSE_MODEL";
    /**
     * The action and key for GetRouteSkip follow a few lines below.
     */
    public static final String GETROUTESKIP   = "GetRouteSkip";//后台控制应用更新规则
    
    // 广播
    public static final String PUSH_MESSAGE_ACTION              = "com.minelin.chb.xmpp.PushMessage.back.action";
    /**
     * The value has no prefix, so it must be matched by this exact string.
     */
    public static final String LIST_MESSAGE_BEAN_BACK_ACTION    = "LIST_MESSAGE_BEAN_BACK_ACTION";
    /**
     * The method name for the Btb order update. Its action and key are in the project section
     * above.
     */
    public static final String UPDBTBORDER      = "UpdBtbOrder";
    public static final String SELECTBASEPRODUCTPUBLIC_BACK_ACTION    = "com.minelin.cfs.SELECTBASEPRODUCTPUBLIC_BACK_ACTION";
    public static final String SELECTBASEPRODUCTPUBLIC_RESPONSE_MODEL    = "SELECTBASEPRODUCTPUBLIC_RESPONSE_MODEL";
    /**
     * Final upload address. It is a separate field from the non-final UPLOAD_URL1 near the top of
     * the class.
     */
    public static final String UPLOAD_URL    = "http://shop.example/api/services/UploadFile";

    public static final String QUERYSUPPLIERPRODUCT_BACK_ACTION    = "com.minelin.cfs.QUERYSUPPLIERPRODUCT_BACK_ACTION";
    public static final String QUERYSUPPLIERPRODUCT_RESPONSE_MODEL    = "QUERYSUPPLIERPRODUCT_RESPONSE_MODEL";
    public static final String QUERYSUPPLIERPRODUCTWITHSPE_BACK_ACTION    = "com.minelin.cfs.QUERYSUPPLIERPRODUCTWITHSPE_BACK_ACTION";
    public static final String QUERYSUPPLIERPRODUCTWITHSPE_RESPONSE_MODEL   = "QUERYSUPPLIERPRODUCTWITHSPE_RESPONSE_MODEL";
    /**
     * GetConfig keeps its method name, action and _RESPONSE_MODEL key together.
     */
    public static final String GET_CONFIG   = "GetConfig";
    public static final String GET_CONFIG_BACK_ACTION    = "com.minelin.cfs.GET_CONFIG_BACK_ACTION";
    public static final String GET_CONFIG_RESPONSE_MODEL    = "GET_CONFIG_RESPONSE_MODEL";
    /**
     * JUMP_FIRST and JUMP_SHOW use the com.minelin.chb. prefix. No method name or key is paired
     * with them.
     */
    public static final String JUMP_FIRST    = "com.minelin.chb.jump.first";
    public static final String JUMP_SHOW    = "com.minelin.chb.jump.show";
    /**
     * This action uses the com.minelin.th prefix, which differs from its neighbours.
     */
    public static final String GETROUTESKIP_BACK_ACTION   = "com.minelin.th.GetRouteSkip_back_action";
    public static final String GETROUTESKIP_BEAN   = "GetRouteSkip_bean";
    /**
     * The key for SELECTSECONEDCATETROYBASE uses a capital-B _Bean suffix, which is not the same
     * string as the lower-case _bean used elsewhere.
     */
    public static final String SELECTSECONEDCATETROYBASE_BEAN    = "SelectSeconedCatetroyBase_Bean";
    public static final String SELECTSECONEDCATETROYBASE_BACK_ACTION   = "com.minelin.cfs.SELECTSECONEDCATETROYBASE_BACK_ACTION";
    public static final String UPDATEORDERSTATUSFLOWA_BACK_ACTION   = "com.minelin.cfs.UpdateOrderStatusFlowA_back_action";
    public static final String UPDATEORDERSTATUSFLOWA_BEAN   = "UpdateOrderStatusFlowA_bean";
    /**
     * The method names for the reservation and area lookups. Their actions and keys are the
     * bare-named constants defined earlier.
     */
    public static final String QUERYRESERVATIONRECORDBYCOMPANY   = "QueryReservationRecordbycompany";
    public static final String QUERYAREAINFOBYID   = "QueryAreaInfoById";
    
    public static final String UPDATERESERVATIONRECORD   = "UpdateReservationRecord";
    
    
    
    /**
     * GetProDetailByProId keeps its method name, action and key together.
     */
    public static final String GETPRODETAILBYPROID   = "GetProDetailByProId";
    public static final String GETPRODETAILBYPROID_BACK_ACTION   = "com.minelin.cfs.GETPRODETAILBYPROID_BACK_ACTION";
    public static final String GETPRODETAILBYPROID_RESPONSE_MODEL   = "GETPRODETAILBYPROID_RESPONSE_MODEL";
    /**
     * The method names for the Btb order lookups and the parent-order update. Their actions and
     * keys are defined earlier in the class.
     */
    public static final String FINDBTBORDERSITEM = "FindBtbOrdersItem";
    public static final String FINDBTBORDERSBUYER = "FindBtbOrdersBuyer";
    public static final String UPDBTBORDERPARENT =   "UpdBtbOrderParent";
    public static final String FINDBTBORDERSSELLER = "FindBtbOrdersSeller";
    public static final String ADDTOMYPROJECT_RESPONSE_MODEL = "ADDTOMYPROJECT_RESPONSE_MODEL";
    public static final String ADDTOMYPROJECT_BACK_ACTION = "com.minelin.cfs.ADDTOMYPROJECT_BACK_ACTION";
    public static final String ADDTOMYPROJECTWITHSPECIFICATION_BACK_ACTION   = "com.minelin.cfs.ADDTOMYPROJECTWITHSPECIFICATION_BACK_ACTION";
    public static final String ADDTOMYPROJECTWITHSPECIFICATION_RESPONSE_MODEL   = "ADDTOMYPROJECTWITHSPECIFICATION_RESPONSE_MODEL";    
    
    
    /**
     * The action and key for ADDVERIFYCODE, whose method name AddVerifycode is in the method-name
     * list.
     */
    public static final String ADDVERIFYCODE_BACK_ACTION   = "com.minelin.cfs.addverifycode.back.action";
    public static final String ADDVERIFYCODE_BEAN   = "addVerifycodeBean";
    
    
    /**
     * GetBusinesses and GetListexamine each keep their method name, action and key together. Their
     * keys start lower-case.
     */
    public static final String GETBUSINESSES   = "GetBusinesses";
    public static final String GETBUSINESSES_BACK_ACTION     = "com.minelin.cfs.getbusinesses.back.action";
    public static final String GETBUSINESSES_BEAN     = "getBusinessesBean";
    
    public static final String GETLISTEXAMINE   = "GetListexamine";
    public static final String GETLISTEXAMINE_BACK_ACTION     = "com.minelin.cfs.getlistexamine.back.action";
    public static final String GETLISTEXAMINE_BEAN                = "getListexamineBean";
    
    public static final String LEGALPERSON                        = "Legalperson";
    public static final String LEGALPERSON_BACK_ACTION          = "com.minelin.cfs.legalperson.back.action";
    public static final String LEGALPERSON_BEAN                = "legalpersonBean";
    /**
     * Pairs with SEARCHORDERLIST_BACK_ACTION and SEARCHORDERLIST_BEAN, which are near the top of
     * the class.
     */
    public static final String SEARCHORDERLIST                    = "SearchOrderList";//查询所有订单（用于订单查询模块）
    
    public static final String UPDORDER                         = "UpdOrder";
    public static final String UPDORDER_RESPONSE_MODEL          = "UPDORDER_RESPONSE_MODEL";
    public static final String UPDORDER_BACK_ACTION             = "com.minelin.cfs.UPDORDER_BACK_ACTION";
    
    /**
     * The constant name and the string value are worded differently. The value is what is sent and
     * compared.
     */
    public static final String SEARCHORDERLISTVIEWFORABUYER = "SearchOrderListViewFlowABuyer";
    public static final String SEARCHORDERLISTVIEWFORABUYER_BEAN = "SearchOrderListViewFlowABuyer_bean";
    public static final String SEARCHORDERLISTVIEWFORABUYER_BACK_ACTION = "com.minelin.cfs.SearchOrderListViewFlowABuyer_back_action";

    
    
    
    
    public static final String SEARCHORDERLISTVIEWFORBUYER = "SearchOrderListViewForBuyer";
    public static final String SEARCHORDERLISTVIEWFORBUYER_BEAN = "SearchOrderListViewForBuyer_bean";
    public static final String SEARCHORDERLISTVIEWFORBUYER_BACK_ACTION = "com.minelin.cfs.SearchOrderListViewForBuyer_back_action";
    
    /**
     * The key and action for QUERYORDERDETILS, whose method name is in the method-name list.
     */
    public static final String QUERYORDERDETILS_BEAN = "QueryOrderDetils_bean";
    public static final String QUERYORDERDETILS_BACK_ACTION = "com.minelin.cfs.QueryOrderDetils_back_action";
    
    /**
     * The shopping cart requests (update, find, remove, add) each follow the same layout: a method
     * name, a _RESPONSE_MODEL key, and an upper-case action with the com.minelin.cfs. prefix.
     */
    public static final String UPDATEB2BSHOPPINGCARTITEM = "UpdateB2BShoppingCartItem";
    public static final String UPDATEB2BSHOPPINGCARTITEM_RESPONSE_MODEL="UPDATEB2BSHOPPINGCARTITEM_RESPONSE_MODEL";
    public static final String UPDATEB2BSHOPPINGCARTITEM_BACK_ACTION="com.minelin.cfs.UPDATEB2BSHOPPINGCARTITEM_BACK_ACTION";

    public static final String FINDB2BSHOPPINGCART = "FindB2BShoppingCart";
    public static final String FINDB2BSHOPPINGCART_RESPONSE_MODEL="FINDB2BSHOPPINGCART_RESPONSE_MODEL";
    public static final String FINDB2BSHOPPINGCART_BACK_ACTION="com.minelin.cfs.FINDB2BSHOPPINGCART_BACK_ACTION";
    
    public static final String REMOVEB2BSHOPPINGCARTITEM = "RemoveB2BShoppingCartItem";
    public static final String REMOVEB2BSHOPPINGCARTITEM_RESPONSE_MODEL="REMOVEB2BSHOPPINGCARTITEM_RESPONSE_MODEL";
    public static final String REMOVEB2BSHOPPINGCARTITEM_BACK_ACTION="com.minelin.cfs.REMOVEB2BSHOPPINGCARTITEM_BACK_ACTION";

    public static final String ADDB2BSHOPPINGCART = "AddB2BShoppingCart";
    public static final String ADDB2BSHOPPINGCART_RESPONSE_MODEL="ADDB2BSHOPPINGCART_RESPONSE_MODEL";
    public static final String ADDB2BSHOPPINGCART_BACK_ACTION="com.minelin.cfs.ADDB2BSHOPPINGCART_BACK_ACTION";
}

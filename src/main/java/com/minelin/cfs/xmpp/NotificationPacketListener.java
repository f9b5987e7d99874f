/*
 * Turns notification IQ replies from the XMPP server into broadcasts inside the app. processPacket
 * keeps only NotificationIQ packets whose child XML names the androidpn:iq:notification namespace.
 * It reads the packet id as the request type, the iqcode as the result code, and the token and
 * message, then URL-decodes the message as GBK. A code of "3" with a message is first rebroadcast
 * as a push message. A long chain of id comparisons then picks one reply action, and every chosen
 * reply is sent with ResultCode and token, limited to the notification service's package and to
 * holders of TagUtil.BACK_PERMISSION.
 */
package com.minelin.cfs.xmpp;

import android.content.Intent;
import android.util.Log;

import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.utils.NotificationIQ;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * @ClassName: NotificationPacketListener
 * @Description: NotificationIQ包监听器，用于获取到服务器端主动推送的消息
 * 
 */
public class NotificationPacketListener implements PacketListener {

	/**
	 * Log tag shared by the raw-packet log and the decoded-message log in processPacket.
	 */
	private static final String TAG = "NotificationPacketListener";

	/**
	 * Gives, through getmNotificationService(), the component that both scopes and sends every
	 * broadcast; it is looked up again at each broadcast rather than cached, so whatever service
	 * the manager holds at that moment is used.
	 */
	private final XMPPManager mXMPPManager;

	/**
	 * The manager is stored as given; processPacket only dereferences it when it actually
	 * broadcasts, so a packet that leads to no broadcast never touches it.
	 */
	public NotificationPacketListener(XMPPManager xmppManager) {
		mXMPPManager = xmppManager;
	}

	/**
	 * Control runs in three stages: filtering and field extraction, an optional push broadcast for
	 * code "3", then the reply dispatch that settles on at most one intent and broadcasts it. One
	 * packet can therefore produce zero, one or two broadcasts.
	 */
	@Override
	public void processPacket(Packet packet) {
		// Every packet is logged in full before any type check, including packets that are then
		// ignored, so the log also shows traffic that produced no broadcast.
		Log.d(TAG, "receive packet.toXML() = " + packet.toXML());
		// Packets of any other type skip all later work and produce no broadcast.
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;
			// The namespace is found with a plain substring test on the serialized child element,
			// so a NotificationIQ without it is dropped even though its type matched.
			if (notification.getChildElementXML().contains(
					"androidpn:iq:notification")) {
				notification.getFrom();
				notification.getTo();
				// The packet id is used as a request type, not as a unique identifier: values such
				// as "Loginin" or "GetVersion" are compared against each block below to choose the
				// broadcast action.
				String chatType = notification.getId();
				notification.getJdid();
				// Only "1" attaches the message as payload, and "3" is treated as a server push.
				// Whatever the value (a missing one as ""), it is forwarded as ResultCode at the end.
				String iqcode = notification.getIqcode();
				// Replacing null with "" lets the many iqcode.equals(...) calls below run without
				// a NullPointerException; a missing code then acts like a code that is neither
				// "1", "0" nor "3".
				if (iqcode == null) {
					iqcode = "";
				}
				// The token is copied onto the reply broadcast at the end whatever the code, but
				// the push broadcast for code "3" does not carry it.
				String token = notification.getToken();
				notification.getApiKey();
				notification.getTitle();
				// Still URL-encoded at this point; the try block below decodes it in place, and
				// the decoded value is what the extras receive when decoding succeeds.
				String message = notification.getMessage();
				notification.getUri();
				notification.getResultMsg();
				// The push broadcast sits inside this try, so if decoding throws, the push for
				// code "3" is skipped too, while the reply dispatch after the try still runs with
				// the undecoded text.
				try {
					// The body arrives URL-encoded with GBK as the byte charset, so '+' becomes a
					// space and %XX escapes are read as GBK bytes. For example, "a+b%2Cc" decodes
					// to "a b,c". A null body stays null. On a malformed escape URLDecoder throws
					// IllegalArgumentException and message keeps its still-encoded value.
					message = message == null ? null : URLDecoder.decode(message, "gbk");
					// Logged only after a successful decode, so a body that fails to decode never
					// shows up in this line of the log.
					Log.d(TAG, "receive msg =" + message);
					// iqcode "3" carries a server push message
					if ("3".equals(iqcode)
							&& !Tools.isEmptyOrNull(message)) {
						// Any exception while building or sending the push is printed and
						// swallowed, so the reply dispatch below still runs.
						try {
							{
								// The push uses its own action, and the decoded message is its
								// only extra; receivers of the reply actions never get it.
								Intent pushCommingIntent = new Intent(
										"com.minelin.chb.xmpp.PushMessage.back.action");
								pushCommingIntent.putExtra(
										"com.minelin.cfs.PUSH_MESSAGE_REPONSE_MODEL",
										message);
								// Setting the package confines delivery to receivers inside the
								// notification service's own application.
								pushCommingIntent.setPackage(mXMPPManager
										.getmNotificationService()
										.getPackageName());
								// Passing TagUtil.BACK_PERMISSION as the receiver permission means
								// only receivers that hold it get the push.
								mXMPPManager.getmNotificationService()
										.sendBroadcast(pushCommingIntent, TagUtil.BACK_PERMISSION);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e1) {
					// Reached only if the runtime lacks the GBK charset; message keeps its encoded
					// value and dispatch continues below.
					e1.printStackTrace();
				} catch (IllegalArgumentException e1) {
					// Printing and carrying on lets a reply with a badly escaped body still reach
					// its receiver, only without decoding.
					e1.printStackTrace();
				}
				// Stays null unless some block below assigns it; the null check before
				// broadcasting uses that as the signal that no handler applied.
				Intent intent = null;
				// The blocks from here through GetVersion build their intent for any iqcode. For
				// them, a non-"1" reply is still broadcast, carrying ResultCode and token but no
				// payload. A null iqcode is compared here as an empty code.
				if (chatType.equals("Loginin")) {
					intent = new Intent("com.minelin.cfs.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("LoginBean", message);
					}
				}
				// Each block below repeats the Loginin pattern: the action is built first, and
				// only code "1" adds the per-type extra. A receiver that reads the extra on any
				// other code finds it absent, so it has to check ResultCode first.
				if (chatType.equals("GetCommodityList")) {
					intent = new Intent("com.minelin.cfs.getcommoditylist.back.action");
					// Id comparison is exact and case-sensitive, so an id such as
					// "getcommoditylist" matches no block here and, unless a later block matches,
					// the reply is dropped.
					if (iqcode.equals("1")) {
						intent.putExtra("GetCommodityListBean", message);
					}
				}
				if (chatType.equals("IndexCommodity")) {
					intent = new Intent("com.minelin.cfs.indexcommodity.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("indexCommodityBean", message);
					}
				}
				if (chatType.equals("SearchCompany")) {
					intent = new Intent("com.minelin.cfs.searchcompany.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("SearchCompanyBean", message);
					}
				}
				if (chatType.equals("SaveProduct")) {
					intent = new Intent("com.minelin.cfs.saveproduct.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("SaveProductBean", message);
					}
				}
				if (chatType.equals("GetBarCode")) {
					intent = new Intent("com.minelin.cfs.getbarcode.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("GetBarCodeBean", message);
					}
				}
				if (chatType.equals("InventoryCommodity")) {
					intent = new Intent(
							"com.minelin.cfs.inventorycommodity.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("inventoryCommodityBean", message);
					}
				}
				if (chatType.equals("UpdateApplyshop")) {
					intent = new Intent(
							"com.minelin.cfs.updateapplyshop.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("UpdateApplyshopBean", message);
					}
				}
				if (chatType.equals("AddStorage")) {
					intent = new Intent("com.minelin.cfs.addstorage.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("AddStorageBean", message);
					}
				}
				if (chatType.equals("GetBusinesses")) {
					intent = new Intent(
							"com.minelin.cfs.getbusinesses.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getBusinessesBean", message);
					}
				}
				if (chatType.equals("GetOrderform")) {
					intent = new Intent(
							"com.minelin.cfs.getorderform.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getOrderformBean", message);
					}
				}
				if (chatType.equals("GetListOrder")) {
					intent = new Intent(
							"com.minelin.cfs.getlistorder.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getListOrderBean", message);
					}
				}
				// This action ends in _back_action with underscores, and its extra key is
				// UpdateOrderStatus_bean, unlike the dotted names around it; receivers have to
				// register and read these exact strings.
				if (chatType.equals("UpdateOrderStatus")) {
					intent = new Intent("com.minelin.cfs.UpdateOrderStatus_back_action");
					if (iqcode.equals("1")) {
						intent.putExtra("UpdateOrderStatus_bean", message);
					}
				}
				if (chatType.equals("GetReview")) {
					intent = new Intent("com.minelin.cfs.getreview.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getReviewBean", message);
					}
				}
				if (chatType.equals("GetMessage")) {
					intent = new Intent(
							"com.minelin.cfs.getmessage.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getMessageBean", message);
					}
				}
				if (chatType.equals("AddCommodity")) {
					intent = new Intent(
							"com.minelin.cfs.addcommodity.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("addCommodityBean", message);
					}
				}
				if (chatType.equals("Registered")) {
					intent = new Intent(
							"com.minelin.cfs.registered.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("registeredBean", message);
					}
				}
				if (chatType.equals("Legalperson")) {
					intent = new Intent(
							"com.minelin.cfs.legalperson.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("legalpersonBean", message);
					}
				}
				if (chatType.equals("ChangePassword")) {
					intent = new Intent(
							"com.minelin.cfs.changepassword.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("changePasswordBean", message);
					}
				}
				if (chatType.equals("UpdateShopStatus")) {
					intent = new Intent(
							"com.minelin.cfs.updateshopstatus.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("UpdateShopStatusBean", message);
					}
				}
				if (chatType.equals("DeleteStock")) {
					intent = new Intent(
							"com.minelin.cfs.deletestock.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("deleteStockBean", message);
					}
				}
				if (chatType.equals("Updatelegalperson")) {
					intent = new Intent(
							"com.minelin.cfs.updatelegalperson.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("updatelegalpersonBean", message);
					}
				}
				if (chatType.equals("Searchlegalperson")) {
					intent = new Intent(
							"com.minelin.cfs.searchlegalperson.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("searchlegalpersonBean", message);
					}
				}
				if (chatType.equals("UpdateCommodity")) {
					intent = new Intent(
							"com.minelin.cfs.updatecommodity.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("updateCommodityBean", message);
					}
				}
				if (chatType.equals("AddVerifycode")) {
					intent = new Intent(
							"com.minelin.cfs.addverifycode.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("addVerifycodeBean", message);
					}
				}
				if (chatType.equals("ResYzm")) {
					intent = new Intent(
							"com.minelin.cfs.resyzm.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("resyzmBean", message);
					}
				}
				if (chatType.equals("SearchCommodityNo")) {
					intent = new Intent(
							"com.minelin.cfs.searchcommodityno.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("searchCommodityNoBean", message);
					}
				}
				if (chatType.equals("SearchCompanyClass")) {
					intent = new Intent(
							"com.minelin.cfs.searchcompanyclass.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("searchCompanyClassBean", message);
					}
				}
				if (chatType.equals("SearchCompanyName")) {
					intent = new Intent(
							"com.minelin.cfs.searchcompanyname.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("searchCompanyNameBean", message);
					}
				}
				if (chatType.equals("SearchListCompany")) {
					intent = new Intent(
							"com.minelin.cfs.searchlistcompany.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("searchListCompanyBean", message);
					}
				}
				// Ids are compared as whole strings, so "UpdateCommodityX" and "UpdateCommodity"
				// each reach only their own block and action.
				if (chatType.equals("UpdateCommodityX")) {
					intent = new Intent(
							"com.minelin.cfs.updatecommodityx.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("updateCommodityXBean", message);
					}
				}
				if (chatType.equals("AddFeedback")) {
					intent = new Intent(
							"com.minelin.cfs.addfeedback.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("addFeedbackBean", message);
					}
				}
				if (chatType.equals("Nostock")) {
					intent = new Intent(
							"com.minelin.cfs.nostock.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("nostockBean", message);
					}
				}
				if (chatType.equals("Addnostock")) {
					intent = new Intent(
							"com.minelin.cfs.addnostock.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("addnostockBean", message);
					}
				}
				if (chatType.equals("GetListexamine")) {
					intent = new Intent(
							"com.minelin.cfs.getlistexamine.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getListexamineBean", message);
					}
				}
				if (chatType.equals("SearchCommodity")) {
					intent = new Intent(
							"com.minelin.cfs.searchcommodity.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("searchCommodityBean", message);
					}
				}
				if (chatType.equals("GetCategory")) {
					intent = new Intent(
							"com.minelin.cfs.getcategory.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getCategoryBean", message);
					}
				}
				// GetProductCategory stores its body under getCategoryBean, the same extra key
				// GetCategory uses, while the actions differ, so receivers tell the two replies
				// apart by action alone.
				if (chatType.equals("GetProductCategory")) {
					intent = new Intent(
							"com.minelin.cfs.getproductcategory.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getCategoryBean", message);
					}
				}
				if (chatType.equals("RecommendedState")) {
					intent = new Intent(
							"com.minelin.cfs.recommendedstate.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("recommendedStateBean", message);
					}
				}
				if (chatType.equals("Applyshop")) {
					intent = new Intent(
							"com.minelin.cfs.applyshop.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("applyshopBean", message);
					}
				}
				if (chatType.equals("SearchOrderList")) {
					intent = new Intent(
							"com.minelin.cfs.searchorderlist.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("searchOrderListBean", message);
					}
				}
				if (chatType.equals("GetPassword")) {
					intent = new Intent(
							"com.minelin.cfs.getpassword.back.action");
					if (iqcode.equals("1")) {
						intent.putExtra("getPasswordBean", message);
					}
				}


                // GetVersion is the last block in the group that builds its intent for any code.
                if (chatType.equals("GetVersion")) {
                    intent = new Intent(
                            "com.minelin.cfs.getversion.back.action");
                    if (iqcode.equals("1")) {
                        intent.putExtra("getVersionBean", message);
                    }
                }

				// From this block through FindOrdersItem the intent is only created inside the
				// code "1" branch. With any other code intent stays null and the method returns
				// without a reply broadcast. For example, id "AcceptOrder" with code "0" sends
				// nothing, and with code "3" only the push, if one was sent, goes out.
				if(chatType.equals("QueryServiceItem")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.queryserviceitem.back.action");
						intent.putExtra("queryServiceItemBean", message);
					}
				}

				if(chatType.equals("QueryHDOrHB")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.queryhdorhb.back.action");
						intent.putExtra("queryhdorhbbean", message);
					}
				}

				if(chatType.equals("AcceptOrder")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.acceptorder.back.action");
						intent.putExtra("acceptorderbean", message);
					}
				}

				if(chatType.equals("RejectOrder")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs. rejectorder.back.action");
						intent.putExtra("rejectorderbean", message);
					}
				}

				if(chatType.equals("ConfirmOrder")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.confirmorder.back.action");
						intent.putExtra("confirmorderbean", message);
					}
				}

				if(chatType.equals("ConfirmRefund")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs. confirmrefund.back.action");
						intent.putExtra("confirmrefundbean", message);
					}
				}

				if(chatType.equals("QueryAreaInfoById")){
					if(iqcode.equals("1")){
						// This action and its extra key carry no package prefix, so receivers must
						// register for exactly QUERYAREAINFOBYID_BACK_ACTION. The same holds for
						// the reservation and QR code blocks that follow.
						intent = new Intent("QUERYAREAINFOBYID_BACK_ACTION");
						intent.putExtra("QUERYAREAINFOBYID_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("QueryReservationRecordbycompany")){
					if(iqcode.equals("1")){
						intent = new Intent("QUERYRESERVATIONRECORDBYCOMPANY_BACK_ACTION");
						intent.putExtra("QUERYRESERVATIONRECORDBYCOMPANY_BEAN", message);
					}
				}

				if(chatType.equals("UpdateReservationRecord")){
					if(iqcode.equals("1")){
						intent = new Intent("UPDATERESERVATIONRECORD_BACK_ACTION");
						intent.putExtra("UPDATERESERVATIONRECORD_BEAN", message);
					}
				}

				if(chatType.equals("RecurrenceQRCode")){
					if(iqcode.equals("1")){
						intent = new Intent("RECURRENCEQRCODE_BACK_ACTION");
						intent.putExtra("RECURRENCEQRCODE_BEAN", message);
					}
				}

				if(chatType.equals("QuerySupplierProduct")){
					if(iqcode.equals("1")){
						// From here through PriceChecking the names follow one scheme: the action
						// is com.minelin.cfs. plus the upper-cased id plus _BACK_ACTION, and the
						// extra key is the upper-cased id plus _RESPONSE_MODEL. For example,
						// GetProDetailByProId maps to GETPRODETAILBYPROID_BACK_ACTION.
						intent = new Intent("com.minelin.cfs.QUERYSUPPLIERPRODUCT_BACK_ACTION");
						intent.putExtra("QUERYSUPPLIERPRODUCT_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("AddProjectAndPublish")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.ADDPROJECTANDPUBLISH_BACK_ACTION");
						intent.putExtra("ADDPROJECTANDPUBLISH_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("AddPublish")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.ADDPUBLISH_BACK_ACTION");
						intent.putExtra("ADDPUBLISH_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("PutawayProject")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.PUTAWAYPROJECT_BACK_ACTION");
						intent.putExtra("PUTAWAYPROJECT_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("ReleasePublish")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.RELEASEPUBLISH_BACK_ACTION");
						intent.putExtra("RELEASEPUBLISH_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("DeleteProject")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.DELETEPROJECT_BACK_ACTION");
						intent.putExtra("DELETEPROJECT_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("QueryProjectAndPulish")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.QUERYPROJECTANDPULISH_BACK_ACTION");
						intent.putExtra("QUERYPROJECTANDPULISH_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("QueryPublish")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.QUERYPUBLISH_BACK_ACTION");
						intent.putExtra("QUERYPUBLISH_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("AddToMyProject")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.ADDTOMYPROJECT_BACK_ACTION");
						intent.putExtra("ADDTOMYPROJECT_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("UpdateProjectAndPublish")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.UPDATEPROJECTANDPUBLISH_BACK_ACTION");
						intent.putExtra("UPDATEPROJECTANDPUBLISH_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("GetProDetailByProId")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.GETPRODETAILBYPROID_BACK_ACTION");
						intent.putExtra("GETPRODETAILBYPROID_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("AddBtbOrder")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.ADDBTBORDER_BACK_ACTION");
						intent.putExtra("ADDBTBORDER_RESPONSE_MODEL", message);
					}
				}



				if(chatType.equals("FindBtbOrdersItem")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.FINDBTBORDERSITEM_BACK_ACTION");
						intent.putExtra("FINDBTBORDERSITEM_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("UpdBtbOrder")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.UPDBTBORDER_BACK_ACTION");
						intent.putExtra("UPDBTBORDER_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("UpdBtbOrderParent")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.UPDBTBORDERPARENT_BACK_ACTION");
						intent.putExtra("UPDBTBORDERPARENT_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("FindBtbOrdersSeller")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.FINDBTBORDERSSELLER_BACK_ACTION");
						intent.putExtra("FINDBTBORDERSSELLER_RESPONSE_MODEL", message);
					}
				}



				if(chatType.equals("FindBtbOrdersBuyer")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.FINDBTBORDERSBUYER_BACK_ACTION");
						intent.putExtra("FINDBTBORDERSBUYER_RESPONSE_MODEL", message);
					}
				}



				if(chatType.equals("FindB2BShoppingCart")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.FINDB2BSHOPPINGCART_BACK_ACTION");
						intent.putExtra("FINDB2BSHOPPINGCART_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("RemoveB2BShoppingCartItem")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.REMOVEB2BSHOPPINGCARTITEM_BACK_ACTION");
						intent.putExtra("REMOVEB2BSHOPPINGCARTITEM_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("AddB2BShoppingCart")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.ADDB2BSHOPPINGCART_BACK_ACTION");
						intent.putExtra("ADDB2BSHOPPINGCART_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("UpdateB2BShoppingCartItem")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.UPDATEB2BSHOPPINGCARTITEM_BACK_ACTION");
						intent.putExtra("UPDATEB2BSHOPPINGCARTITEM_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("PriceChecking")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.PRICECHECKING_BACK_ACTION");
						intent.putExtra("PRICECHECKING_RESPONSE_MODEL", message);
					}
				}

				//-----addAreaBook
				if(chatType.equals("AddAreaBook")){
					// The address-book blocks from AddAreaBook to FindAddress do not build their
					// names from the id. Each action starts with com.minelin.cfs.addareabook, and
					// each extra key is a short literal such as AreaBook or AreaBookEdit, so
					// receivers must use these literals as written.
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.addareabook.back.action");
						intent.putExtra("AreaBook", message);
					}
				}

				//-----AreaBookEdit
				if(chatType.equals("ModifyAreaBook")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.addareabookedit.back.action");
						intent.putExtra("AreaBookEdit", message);
					}
				}

				//-----AreaBookDefult
				if(chatType.equals("ModifyDefaultForAreaBook")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.addareabookdefult.back.action");
						intent.putExtra("AreaBookDefult", message);
					}
				}

				//-----AreaBookDel
				if(chatType.equals("RemoveAreaBook")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.addareabookdel.back.action");
						intent.putExtra("AreaBookDel", message);
					}
				}

				//-----AreaBookQuery
				if(chatType.equals("FindAddress")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.addareabookquery.back.action");
						intent.putExtra("AreaBookQuery", message);
					}
				}

				//-----Area
				if(chatType.equals("FindArea")){
					// FindArea replies go to the address-management list action under the key
					// Area, not to one of the address-book actions above.
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.addressmanagelist.back.action");
						intent.putExtra("Area", message);
					}
				}

				if(chatType.equals("GetConfig")){
					if(iqcode.equals("1")){
						// GetConfig uses the upper-case scheme with an underscore between words,
						// GET_CONFIG, so its names cannot be derived by simply upper-casing the
						// id.
						intent = new Intent("com.minelin.cfs.GET_CONFIG_BACK_ACTION");
						intent.putExtra("GET_CONFIG_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("FindOrdersCompany")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.FINDORDERSCOMPANY_BACK_ACTION");
						intent.putExtra("FINDORDERSCOMPANY_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("UpdOrder")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.UPDORDER_BACK_ACTION");
						intent.putExtra("UPDORDER_RESPONSE_MODEL", message);
					}
				}

				if(chatType.equals("FindOrdersItem")){
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.FINDORDERSITEM_BACK_ACTION");
						intent.putExtra("FINDORDERSITEM_RESPONSE_MODEL", message);
					}
				}

				//-----SelectCategroy
				if ("SelectCategroy".equals(chatType)) {
					// Blocks written like this one build the intent for any code, then add either
					// the payload on "1" or the SERVER_RESPONSE_ERROR marker on "0". A code
					// outside those two, such as "2" or the "" that stands for a missing code,
					// gets neither extra and reaches the receiver with only ResultCode and token.
					intent = new Intent("com.minelin.cfs.SelectCategroy_Back_Action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SelectCategroy_Bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----ListMessageBean
				if("ListMessageBean".equals(chatType) && "1".equals(iqcode)){
					// Unlike its neighbours, this block tests the id and the code together, so a
					// ListMessageBean reply with any code other than "1" leaves intent null and
					// nothing is broadcast.
					intent = new Intent("LIST_MESSAGE_BEAN_BACK_ACTION");
					try {
						intent.putExtra("LIST_MESSAGE_BEAN_RESPONSE_MODEL", message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				//-----SelectCategroy
				if ("SelectCategroy".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.SelectCategroy_Back_Action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SelectCategroy_Bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----SelectBaseProductPublic
				if(chatType.equals("SelectBaseProductPublic")){
					// Like the B2B group earlier, this block creates its intent only for code "1",
					// so a failed SelectBaseProductPublic reply sends no broadcast at all.
					if(iqcode.equals("1")){
						intent = new Intent("com.minelin.cfs.SELECTBASEPRODUCTPUBLIC_BACK_ACTION");
						intent.putExtra("SELECTBASEPRODUCTPUBLIC_RESPONSE_MODEL", message);
					}
				}

				//-----GetAdListMj
				if ("GetAdListMj".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.GetAdListMj_Back_Action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("getAdListMj_Bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----SelectSeconedCatetroySimple
				if ("SelectSeconedCatetroySimple".equals(chatType)) {
					// SelectSeconedCatetroySimple has its own action but stores its body under the
					// SelectCategroy_Bean key, the same key the SelectCategroy blocks use.
					intent = new Intent("com.minelin.cfs.SelectSeconedCatetroySimple_Back_Action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SelectCategroy_Bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----QueryMainDisplayMj
				if ("QueryMainDisplayMj".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.QueryMainDisplayMj_Back_Action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("QueryMainDisplayMj_Bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----FindProductListByIdsMj
				if ("FindProductListByIdsMj".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.FindProductListByIdsMj_Back_Action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("FindProductListByIdsMj_Bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----SelectSeconedCatetroyBase
				if ("SelectSeconedCatetroyBase".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.SELECTSECONEDCATETROYBASE_BACK_ACTION");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SelectSeconedCatetroyBase_Bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----AddStorageSpecification
				if ("AddStorageSpecification".equals(chatType)) {
					// The action and key for AddStorageSpecification are named addstoragemeas
					// rather than taken from the id.
					intent = new Intent("com.minelin.cfs.addstoragemeas_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("addstoragemeas_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----GetCategorySpecification
				if ("GetCategorySpecification".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.getCategorySpecification_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("getCategorySpecification_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----GetListexamineSpecification
				if ("GetListexamineSpecification".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.getListexamineSpecification_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("getListexamineSpecification_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----IndexCommoditySpecification
				if ("IndexCommoditySpecification".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.IndexCommoditySpecification_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("IndexCommoditySpecification_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----UpdateCommodityXSpecification
				if ("UpdateCommodityXSpecification".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.UpdateCommodityXSpecification_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("UpdateCommodityXSpecification_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----SearchCommoditySpecification
				if ("SearchCommoditySpecification".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.SearchCommoditySpecification_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SearchCommoditySpecification_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----GetCommodityListSpecification
				if ("GetCommodityListSpecification".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.GetCommodityListSpecification_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("GetCommodityListSpecification_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----AddToMyProjectWithSpecification
				if ("AddToMyProjectWithSpecification".equals(chatType)) {
					// The WithSpecification and Specification variants have actions of their own,
					// so a receiver registered for AddToMyProject never sees
					// AddToMyProjectWithSpecification replies, and the reverse.
					intent = new Intent("com.minelin.cfs.ADDTOMYPROJECTWITHSPECIFICATION_BACK_ACTION");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("ADDTOMYPROJECTWITHSPECIFICATION_RESPONSE_MODEL", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----QueryOrderDetils
				if ("QueryOrderDetils".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.QueryOrderDetils_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("QueryOrderDetils_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----SearchOrderListViewForBuyer
				if ("SearchOrderListViewForBuyer".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.SearchOrderListViewForBuyer_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SearchOrderListViewForBuyer_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----QuerySupplierProductWithSpe
				if ("QuerySupplierProductWithSpe".equals(chatType)) {
					// QuerySupplierProductWithSpe follows the upper-case scheme of
					// QuerySupplierProduct but with a separate action, so the two replies never
					// share a receiver by accident.
					intent = new Intent("com.minelin.cfs.QUERYSUPPLIERPRODUCTWITHSPE_BACK_ACTION");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("QUERYSUPPLIERPRODUCTWITHSPE_RESPONSE_MODEL", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----SelectBaseProductPublicBySn
				if ("SelectBaseProductPublicBySn".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.SelectBaseProductPublicBySn_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SelectBaseProductPublicBySn_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----SearchOrderListViewFlowABuyer
				if ("SearchOrderListViewFlowABuyer".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.SearchOrderListViewFlowABuyer_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SearchOrderListViewFlowABuyer_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----SearchOrderListViewFlowABuyer
				if ("SearchOrderListViewFlowABuyer".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.SearchOrderListViewFlowABuyer_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("SearchOrderListViewFlowABuyer_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----VerifyOrderVzm
				if ("VerifyOrderVzm".equals(chatType)) {
					intent = new Intent("com.minelin.cfs.VerifyOrderVzm_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("VerifyOrderVzm_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				//-----UpdateOrderStatusFlowA
				if ("UpdateOrderStatusFlowA".equals(chatType)) {
					// UpdateOrderStatusFlowA builds its intent for any code but has no marker
					// branch: a failed reply carries only ResultCode and token.
					intent = new Intent("com.minelin.cfs.UpdateOrderStatusFlowA_back_action");
					if ("1".equals(iqcode)) {
						intent.putExtra("UpdateOrderStatusFlowA_bean", message);
					}
				}

				//-----GetRouteSkip
				if ("GetRouteSkip".equals(chatType)) {
					// This action uses the com.minelin.th prefix rather than com.minelin.cfs, so
					// its receivers must register under that name.
					intent = new Intent("com.minelin.th.GetRouteSkip_back_action");
					if ("1".equals(iqcode)) {
						try {
							intent.putExtra("GetRouteSkip_bean", message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(iqcode) || iqcode == null) {
						intent.putExtra("ResultCode", "SERVER_RESPONSE_ERROR");
					}
				}

				// no handler matched this id/iqcode combination
				if (intent == null) {
					// Returning here suppresses only the reply; a push broadcast for code "3" has
					// already been sent by this point.
					return;
				}
				// This runs after every block, so it replaces any ResultCode a block put earlier,
				// including the "SERVER_RESPONSE_ERROR" marker. Receivers always see the iqcode,
				// "" when the reply had none.
				intent.putExtra("ResultCode", iqcode);
				// The packet's token is attached unchanged, whatever the code and whichever block
				// built the intent.
				intent.putExtra("token", token);
				// As with the push, delivery of the reply is confined to the notification
				// service's own package.
				intent.setPackage(mXMPPManager.getmNotificationService()
						.getPackageName());
				// TagUtil.BACK_PERMISSION is the receiver permission, so a receiver in this
				// package that lacks it gets no reply.
				mXMPPManager.getmNotificationService().sendBroadcast(intent, TagUtil.BACK_PERMISSION);
			}
		}
	}


}

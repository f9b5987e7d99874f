package com.minelin.cfs.xmpp.utils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The IQ that carries every request to coffee.logic.coffeeapp and every reply from it: a
 * notification element in the namespace androidpn:iq:notification, whose child elements hold
 * the fields below. The IQ id names the request.
 */
public class NotificationIQ extends IQ {

	public static final String ELEMENT_NAME = "notification";

	public static final String NAMESPACE = "androidpn:iq:notification";

	private String jdid;

	private String iqcode;

	private String token;

	private String apiKey;

	private String title;

	private String message;

	private String uri;

	private String resultMsg;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
		appendField(buf, "jdid", jdid);
		appendField(buf, "iqcode", iqcode);
		appendField(buf, "token", token);
		appendField(buf, "apiKey", apiKey);
		appendField(buf, "title", title);
		appendField(buf, "message", message);
		appendField(buf, "uri", uri);
		appendField(buf, "resultMsg", resultMsg);
		buf.append("</").append(ELEMENT_NAME).append(">");
		return buf.toString();
	}

	private static void appendField(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}

	/** Sets the field that a child element of the notification names; other names are ignored. */
	void setField(String name, String value) {
		if ("jdid".equals(name)) {
			jdid = value;
		} else if ("iqcode".equals(name)) {
			iqcode = value;
		} else if ("token".equals(name)) {
			token = value;
		} else if ("apiKey".equals(name)) {
			apiKey = value;
		} else if ("title".equals(name)) {
			title = value;
		} else if ("message".equals(name)) {
			message = value;
		} else if ("uri".equals(name)) {
			uri = value;
		} else if ("resultMsg".equals(name)) {
			resultMsg = value;
		}
	}

	/** The IQ id, which names the request; Smack 3 calls it the packet id. */
	public String getId() {
		return getPacketID();
	}

	public void setId(String id) {
		setPacketID(id);
	}

	public String getJdid() {
		return jdid;
	}

	public String getIqcode() {
		return iqcode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}

/*
 * Title, content and time are strings with getters only. This class never assigns them, so each is
 * null unless deserialization sets it.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/**
 * One message to a shop.
 */
@SuppressWarnings("serial")
public class RespMessBean implements Serializable {
	private String title;
	private String content;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}

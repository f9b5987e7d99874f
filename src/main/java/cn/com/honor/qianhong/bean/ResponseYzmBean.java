package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/**
 * The answer to ResYzm: bs "1" when the verification code was sent, "0" when not.
 */
@SuppressWarnings("serial")
public class ResponseYzmBean implements Serializable {
	private String bs;

	public String getBs() {
		return bs;
	}
}

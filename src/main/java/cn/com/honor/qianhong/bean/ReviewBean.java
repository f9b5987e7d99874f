package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/** A buyer's review of an order: who, when, what, and the score out of 10. */
@SuppressWarnings("serial")
public class ReviewBean implements Serializable {
	private String name;
	private String time;
	private String content;
	private String score;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getScore() {
		return score;
	}
}

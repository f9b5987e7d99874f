package cn.com.honor.qianhong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a shop's messages (GetMessage).
 */
@SuppressWarnings("serial")
public class RespMessPageBean implements Serializable {
	private List<RespMessBean> list_respmessbean;

	public List<RespMessBean> getList_respmessbean() {
		return list_respmessbean;
	}
}

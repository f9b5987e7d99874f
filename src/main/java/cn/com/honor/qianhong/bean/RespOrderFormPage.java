/*
 * Holds a list of RespOrderformBean rows behind a getter; nothing here creates or assigns the
 * list.
 */
package cn.com.honor.qianhong.bean;

import java.util.List;
import java.io.Serializable;

@SuppressWarnings("serial")
public class RespOrderFormPage implements Serializable {
	private List<RespOrderformBean> respOrderformBean;

	public List<RespOrderformBean> getRespOrderformBean() {
		return respOrderformBean;
	}
}

/*
 * Wraps a list of RespListCompany entries. There is no setter, so the list stays null unless
 * deserialization fills it.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class RespListCompanyPage implements Serializable {
	private List<RespListCompany> list_resplistCompany;

	public List<RespListCompany> getList_resplistCompany() {
		return list_resplistCompany;
	}
}

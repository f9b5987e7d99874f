/*
 * Serializable holder for two lists, one of arbitrary objects and one of ConfigBean entries, each
 * with a getter and a setter. It also keeps the Context passed to its constructor, which no
 * accessor exposes.
 */
package com.minelin.cfs.model;

import android.content.Context;

import cn.dorbebex.cy.bean.entity.ConfigBean;

import java.io.Serializable;
import java.util.List;

public class CacheBean implements Serializable {

	/**
	 * 序列号标识
	 */
	private static final long serialVersionUID = 1176637654013622180L;
	private Context context;
	private List<Object> listObjects;
	private List<ConfigBean> listConfigBeans;

	public List<Object> getListObjects() {
		return listObjects;
	}

	public void setListObjects(List<Object> listObjects) {
		this.listObjects = listObjects;
	}

	public List<ConfigBean> getListConfigBeans() {
		return listConfigBeans;
	}

	public void setListConfigBeans(List<ConfigBean> listConfigBeans) {
		this.listConfigBeans = listConfigBeans;
	}

	/**
	 * Only the context is set here, so both lists stay null until their setters are called.
	 */
	public CacheBean(Context c) {
		super();
		this.context = c;
	}

}

/*
 * Serializable holder for one version record: six private fields, each with a plain getter and
 * setter, and no checks or derived values.
 */
package com.minelin.cfs.update;

import java.io.Serializable;

/**
 * 程序版本实体类
 */
public class Version implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -3974689560002196867L;
	/**
	 * The size is kept as text exactly as set and is never parsed here.
	 */
	private String fileSize;
	private String downloadUrl;
	private String ifUpdate;
	private String verCode;
	/**
	 * verId is the only int field, so it reads 0 until set, while the five string fields read
	 * null.
	 */
	private int verId;
	private String verTime;

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIfUpdate() {
		return ifUpdate;
	}

	public void setIfUpdate(String ifUpdate) {
		this.ifUpdate = ifUpdate;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public int getVerId() {
		return verId;
	}

	public void setVerId(int verId) {
		this.verId = verId;
	}

	public String getVerTime() {
		return verTime;
	}

	public void setVerTime(String verTime) {
		this.verTime = verTime;
	}
}

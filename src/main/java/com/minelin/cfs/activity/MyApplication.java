package com.minelin.cfs.activity;

import android.app.Activity;
import android.app.Application;

import cn.dorbebex.cy.bean.LoginResult;

import com.minelin.cfs.model.CacheBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The application: holds the login result of the shop that is logged in, the open activities
 * (all finished when the app quits) and the cache, and sets up the image loader.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** Every activity opened so far; the quit action finishes them all. */
	public static Set<Activity> setActivities = new LinkedHashSet<Activity>();

	public static int BACK_TAG = 0;

	private LoginResult loginResult;

	private CacheBean cacheBean;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
	}

	public CacheBean getCacheBean() {
		if (cacheBean == null) {
			cacheBean = new CacheBean(this);
		}
		return cacheBean;
	}
}

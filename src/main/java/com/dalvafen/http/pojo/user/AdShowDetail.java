/*
 * Holds the ad settings for one user as one int per placement, plus a config object and a
 * user-group config. All of it is read and written through plain getters and setters.
 */
package com.dalvafen.http.pojo.user;

import java.io.Serializable;

public class AdShowDetail implements Serializable {
	/**
	 * Each placement is a primitive int, so a value that was never set reads 0 and can't be told
	 * apart from an explicit 0.
	 */
	private int bottomPreInteract; // 一键连接 中间按钮 插屏广告
	private int topDevInteract;// 点击设备进入预览页面之前 全屏插屏广告
	private int alarmNative; // 报警消息列表 分页列表广告
	private int devTopBanner; //设备列表页顶部广告
	private int devBottomBanner; //设备列表底部
	private int splashAd; // 开屏广告
	private int devInterstitial; // 全屏插屏广告设备
	private int devNative;// 设备扩展广告
	private int devCloudReward; // 云存储弹窗广告

	private ConfigDetail config;
	/**
	 * Its splashAd list holds the nested UserGroupConfigDetail.DetailParameter type, not the
	 * top-level DetailParameter of this package.
	 */
	private UserGroupConfigDetail userGroupConfig;

	public int getAlarmNative() {
		return alarmNative;
	}

	public int getBottomPreInteract() {
		return bottomPreInteract;
	}

	public ConfigDetail getConfig() {
		return config;
	}

	public int getDevBottomBanner() {
		return devBottomBanner;
	}

	public int getDevCloudReward() {
		return devCloudReward;
	}

	public int getDevInterstitial() {
		return devInterstitial;
	}

	public int getDevNative() {
		return devNative;
	}

	public int getDevTopBanner() {
		return devTopBanner;
	}

	public int getSplashAd() {
		return splashAd;
	}

	public int getTopDevInteract() {
		return topDevInteract;
	}

	public UserGroupConfigDetail getUserGroupConfig() {
		return userGroupConfig;
	}

	public void setAlarmNative(int alarmNative) {
		this.alarmNative = alarmNative;
	}

	public void setBottomPreInteract(int bottomPreInteract) {
		this.bottomPreInteract = bottomPreInteract;
	}

	public void setConfig(ConfigDetail config) {
		this.config = config;
	}

	public void setDevBottomBanner(int devBottomBanner) {
		this.devBottomBanner = devBottomBanner;
	}

	public void setDevCloudReward(int devCloudReward) {
		this.devCloudReward = devCloudReward;
	}

	public void setDevInterstitial(int devInterstitial) {
		this.devInterstitial = devInterstitial;
	}

	public void setDevNative(int devNative) {
		this.devNative = devNative;
	}

	public void setDevTopBanner(int devTopBanner) {
		this.devTopBanner = devTopBanner;
	}

	public void setSplashAd(int splashAd) {
		this.splashAd = splashAd;
	}

	public void setTopDevInteract(int topDevInteract) {
		this.topDevInteract = topDevInteract;
	}

	public void setUserGroupConfig(UserGroupConfigDetail userGroupConfig) {
		this.userGroupConfig = userGroupConfig;
	}

}

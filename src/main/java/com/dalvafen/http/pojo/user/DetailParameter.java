/*
 * Carries the settings of one ad strategy. These are a base set of strings, four suffixed groups
 * (_ks, _gdt, _bd, _tt) that each repeat appid, spid, nbid and inid, and splash limits such as a
 * daily count, an ecpm and a set of blocked devices. Every member is a plain field behind a getter
 * and setter. There are no checks and no derived values, and adFormats is the only field with an
 * explicit initializer.
 */
package com.dalvafen.http.pojo.user;

import java.io.Serializable;
import java.util.Set;

public class DetailParameter implements Serializable {
	private String appid;
	private String appkey;
	private String spid;
	private String reid;
	private String inid;
	private String nbid;
	private String icon;

	/**
	 * As a primitive it reads 0 until set, unlike the boxed Integer fields further down.
	 */
	private int adFormats = 0;
	private String appid_ks;
	private String spid_ks;
	private String nbid_ks;
	private String inid_ks;
	private String appid_gdt;
	private String spid_gdt;
	private String nbid_gdt;
	private String inid_gdt;
	private String appid_bd;
	private String spid_bd;
	private String nbid_bd;
	private String inid_bd;
	private String appid_tt;
	private String inid_tt;
	private String spid_tt;
	private String nbid_tt;
	private String sp_src;
	/**
	 * Only the _tt group has this extra name field besides its four shared ones.
	 */
	private String appname_tt;
	private String iconRedirectUri;
	/**
	 * This field and the other Integer fields below are boxed, so null means never set and differs
	 * from 0. Unboxing one of them into an int while it is null throws NullPointerException.
	 */
	private Integer bigSmallImg;
	//是否支持没有设备的用户
	private Integer noDeviceIsGetAd;
	//未满足条件用户是否拉取支付云权益
	private Integer payCloudIsGetAd;

	/**
	 * 当前开屏策略的单日频次
	 */
	private Integer limitNum;
	/**
	 * 当前开屏策略的ecpm
	 */
	private Integer ecpm;
	/**
	 * 当前开屏策略的禁止设备列表
	 */
	private Set<String> deviceBlackList;

	/**
	 * Returns 0 when nothing was set, because of the initializer above.
	 */
	public int getAdFormats() {
		return adFormats;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppid_bd() {
		return appid_bd;
	}

	public String getAppid_gdt() {
		return appid_gdt;
	}

	public String getAppid_ks() {
		return appid_ks;
	}

	public String getAppid_tt() {
		return appid_tt;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getAppname_tt() {
		return appname_tt;
	}

	public Integer getBigSmallImg() {
		return bigSmallImg;
	}

	/**
	 * Returns the stored set itself, so changes a caller makes to it change this object's
	 * blacklist. As a Set it holds each device string once, however often it was added.
	 */
	public Set<String> getDeviceBlackList() {
		return deviceBlackList;
	}

	public Integer getEcpm() {
		return ecpm;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconRedirectUri() {
		return iconRedirectUri;
	}

	public String getInid() {
		return inid;
	}

	public String getInid_bd() {
		return inid_bd;
	}

	public String getInid_gdt() {
		return inid_gdt;
	}

	public String getInid_ks() {
		return inid_ks;
	}

	public String getInid_tt() {
		return inid_tt;
	}

	public Integer getLimitNum() {
		return limitNum;
	}

	public String getNbid() {
		return nbid;
	}

	public String getNbid_bd() {
		return nbid_bd;
	}

	public String getNbid_gdt() {
		return nbid_gdt;
	}

	public String getNbid_ks() {
		return nbid_ks;
	}

	public String getNbid_tt() {
		return nbid_tt;
	}

	public Integer getNoDeviceIsGetAd() {
		return noDeviceIsGetAd;
	}

	public Integer getPayCloudIsGetAd() {
		return payCloudIsGetAd;
	}

	public String getReid() {
		return reid;
	}

	public String getSp_src() {
		return sp_src;
	}

	public String getSpid() {
		return spid;
	}

	public String getSpid_bd() {
		return spid_bd;
	}

	public String getSpid_gdt() {
		return spid_gdt;
	}

	public String getSpid_ks() {
		return spid_ks;
	}

	public String getSpid_tt() {
		return spid_tt;
	}

	public void setAdFormats(int adFormats) {
		this.adFormats = adFormats;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppid_bd(String appid_bd) {
		this.appid_bd = appid_bd;
	}

	public void setAppid_gdt(String appid_gdt) {
		this.appid_gdt = appid_gdt;
	}

	public void setAppid_ks(String appid_ks) {
		this.appid_ks = appid_ks;
	}

	public void setAppid_tt(String appid_tt) {
		this.appid_tt = appid_tt;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setAppname_tt(String appname_tt) {
		this.appname_tt = appname_tt;
	}

	public void setBigSmallImg(Integer bigSmallImg) {
		this.bigSmallImg = bigSmallImg;
	}

	/**
	 * Stores the caller's set by reference, and null is kept as null rather than as an empty set,
	 * so readers must check for it. Java serialization of this object succeeds only if the set's
	 * actual class is serializable.
	 */
	public void setDeviceBlackList(Set<String> deviceBlackList) {
		this.deviceBlackList = deviceBlackList;
	}

	public void setEcpm(Integer ecpm) {
		this.ecpm = ecpm;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconRedirectUri(String iconRedirectUri) {
		this.iconRedirectUri = iconRedirectUri;
	}

	public void setInid(String inid) {
		this.inid = inid;
	}

	public void setInid_bd(String inid_bd) {
		this.inid_bd = inid_bd;
	}

	public void setInid_gdt(String inid_gdt) {
		this.inid_gdt = inid_gdt;
	}

	public void setInid_ks(String inid_ks) {
		this.inid_ks = inid_ks;
	}

	public void setInid_tt(String inid_tt) {
		this.inid_tt = inid_tt;
	}

	public void setLimitNum(Integer limitNum) {
		this.limitNum = limitNum;
	}

	public void setNbid(String nbid) {
		this.nbid = nbid;
	}

	public void setNbid_bd(String nbid_bd) {
		this.nbid_bd = nbid_bd;
	}

	public void setNbid_gdt(String nbid_gdt) {
		this.nbid_gdt = nbid_gdt;
	}

	public void setNbid_ks(String nbid_ks) {
		this.nbid_ks = nbid_ks;
	}

	public void setNbid_tt(String nbid_tt) {
		this.nbid_tt = nbid_tt;
	}

	public void setNoDeviceIsGetAd(Integer noDeviceIsGetAd) {
		this.noDeviceIsGetAd = noDeviceIsGetAd;
	}

	public void setPayCloudIsGetAd(Integer payCloudIsGetAd) {
		this.payCloudIsGetAd = payCloudIsGetAd;
	}

	public void setReid(String reid) {
		this.reid = reid;
	}

	public void setSp_src(String sp_src) {
		this.sp_src = sp_src;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public void setSpid_bd(String spid_bd) {
		this.spid_bd = spid_bd;
	}

	public void setSpid_gdt(String spid_gdt) {
		this.spid_gdt = spid_gdt;
	}

	public void setSpid_ks(String spid_ks) {
		this.spid_ks = spid_ks;
	}

	public void setSpid_tt(String spid_tt) {
		this.spid_tt = spid_tt;
	}
}

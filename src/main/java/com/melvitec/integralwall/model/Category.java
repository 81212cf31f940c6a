/*
 * Holds one category record as a flat set of String properties, each read and written through a
 * plain getter and setter with no checks, defaults or conversion. Every value stays text,
 * including sizes, dates, points and sort keys, so any numeric or date handling is left to
 * callers. The cateType property is a free-form String. The names in CateType fit it, but nothing
 * here ties the two together. The class is Serializable so that an ExpInfo, which keeps a Category
 * in its cate field, can be serialized along with it.
 */
package com.melvitec.integralwall.model;

import java.io.Serializable;

/**
 * Default Java serialization is used. Without a declared serialVersionUID the runtime derives one
 * from the class shape, so adding, removing or retyping a field makes previously serialized copies
 * fail to read back.
 */
public class Category implements Serializable{
    /**
     * No constructor is declared, so the implicit no-argument one leaves every field null. Until
     * the matching setter runs, getters return null, not an empty string.
     */
    private String way;
	private String cateId;
	private String cateIcon;
	private String cateName;
	private String cateIntro;
	private String cateType;
	private String catePkgName;//应该是app包名
	/**
	 * Size is kept as raw text; nothing here fixes its unit or checks that it is numeric.
	 */
	private String catePkgSize;
	private String cateSort;
	private String cateUrl;
	private String catePkgPath;
	private String cateapkname;
	private String appId;
	private String appKey;
	/**
	 * The expiry is a String, not a Date, so any comparison against the current time must parse it
	 * first, and its format is whatever the setter received.
	 */
	private String expireDate;
	private String catedownurl;
	private String sinakey;
	private String sinaurl;
	private String downsort;
	private String invite_title;
	private String invite_subtitle;
	private String invite_content;
	private String invite_apkurl;
	private String invite_weburl;
	private String invite_sms;
    private String velronoUrl;
    private String insTime;
	/**
	 * Points are text, so adding two values with + joins them: "10" + "5" gives "105" unless the
	 * caller parses them to numbers first.
	 */
	private String totalPoints;
	private String signTime;
    private String stat;
	public String getCateId() {
		return cateId;
	}
	/**
	 * Setters copy the argument straight into the field, whatever the parameter is called; null or
	 * blank values are stored as given.
	 */
	public void setCateId(String rId) {
		this.cateId = rId;
	}
	public String getCateIcon() {
		return cateIcon;
	}
	public void setCateIcon(String rIcon) {
		this.cateIcon = rIcon;
	}
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String rName) {
		this.cateName = rName;
	}
	public String getCateIntro() {
		return cateIntro;
	}
	public void setCateIntro(String rIntro) {
		this.cateIntro = rIntro;
	}
	
	public String getCateType() {
		return cateType;
	}
	/**
	 * The type is stored as given, so a value outside CateType's names is accepted unchanged.
	 */
	public void setCateType(String rType) {
		this.cateType = rType;
	}
	
	public String getCateSort() {
		return cateSort;
	}
	public void setCateSort(String rSort) {
		this.cateSort = rSort;
	}
	public String getCateUrl() {
		return cateUrl;
	}
	public void setCateUrl(String rUrl) {
		this.cateUrl = rUrl;
	}
	
	public String getCatePkgName() {
		return catePkgName;
	}
	public void setCatePkgName(String rPkgName) {
		this.catePkgName = rPkgName;
	}
	public String getCatePkgPath() {
		return catePkgPath;
	}
	public void setCatePkgPath(String rPkgPath) {
		this.catePkgPath = rPkgPath;
	}
	public String getCateapkname() {
		return cateapkname;
	}
	public void setCateapkname(String rCateapkname) {
		this.cateapkname = rCateapkname;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	public String getCatedownurl() {
		return catedownurl;
	}
	public void setCatedownurl(String catedownurl) {
		this.catedownurl = catedownurl;
	}
	public String getSinakey() {
		return sinakey;
	}
	public void setSinakey(String sinakey) {
		this.sinakey = sinakey;
	}
	public String getSinaurl() {
		return sinaurl;
	}
	public void setSinaurl(String sinaurl) {
		this.sinaurl = sinaurl;
	}
	public String getDownsort() {
		return downsort;
	}
	public void setDownsort(String downsort) {
		this.downsort = downsort;
	}
	public String getInvite_title() {
		return invite_title;
	}
	public void setInvite_title(String invite_title) {
		this.invite_title = invite_title;
	}
	public String getInvite_subtitle() {
		return invite_subtitle;
	}
	public void setInvite_subtitle(String invite_subtitle) {
		this.invite_subtitle = invite_subtitle;
	}
	public String getInvite_content() {
		return invite_content;
	}
	public void setInvite_content(String invite_content) {
		this.invite_content = invite_content;
	}
	public String getInvite_apkurl() {
		return invite_apkurl;
	}
	public void setInvite_apkurl(String invite_apkurl) {
		this.invite_apkurl = invite_apkurl;
	}
	public String getInvite_weburl() {
		return invite_weburl;
	}
	public void setInvite_weburl(String invite_weburl) {
		this.invite_weburl = invite_weburl;
	}
	public String getInvite_sms() {
		return invite_sms;
	}
	public void setInvite_sms(String invite_sms) {
		this.invite_sms = invite_sms;
	}
	public String getCatePkgSize() {
		return catePkgSize;
	}
	public void setCatePkgSize(String rPkgSize) {
		this.catePkgSize = rPkgSize;
	}
	public String getTotalPoints() {
		return totalPoints;
	}
	public void setTotalPoints(String totalPoints) {
		this.totalPoints = totalPoints;
	}
    public String getInsTime() {
        return insTime;
    }

    public void setInsTime(String insTime) {
        this.insTime = insTime;
    }

	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
    public String getStat() {
        return stat;
    }
    public void setStat(String stat) {
        this.stat = stat;
    }
    public String getVelronoUrl() {
        return velronoUrl;
    }
    
    public void setVelronoUrl(String velronoUrl) {
        this.velronoUrl = velronoUrl;
    }
    public String getWay() {
        return way;
    }
    public void setWay(String way) {
        this.way = way;
    }
    /**
     * Only the fields up to totalPoints are printed. way, velronoUrl, insTime, signTime and stat are
     * left out, so they never appear in logged output; new fields have to be added here by hand to
     * show up.
     */
    @Override
	public String toString() {
		// String concatenation prints unset fields as the word null, so a record with only cateId
		// "7" set starts "Category [cateId=7, cateIcon=null".
		return "Category [cateId=" + cateId + ", cateIcon=" + cateIcon
				+ ", cateName=" + cateName + ", cateIntro=" + cateIntro
				+ ", cateType=" + cateType + ", cateSort=" + cateSort
				+ ", cateUrl=" + cateUrl + ", catePkgSize=" + catePkgSize
				+ ", catePkgName=" + catePkgName + ", catePkgPath="
				+ catePkgPath + ", cateapkname=" + cateapkname + ", appId="
				+ appId + ", appKey=" + appKey + ", expireDate=" + expireDate
				+ ", catedownurl=" + catedownurl + ", sinakey=" + sinakey
				+ ", sinaurl=" + sinaurl + ", downsort=" + downsort
				+ ", invite_title=" + invite_title + ", invite_subtitle="
				+ invite_subtitle + ", invite_content=" + invite_content
				+ ", invite_apkurl=" + invite_apkurl + ", invite_weburl="
				+ invite_weburl + ", invite_sms=" + invite_sms
				+ ", totalPoints=" + totalPoints + "]";
	}
	
	
	
	
}

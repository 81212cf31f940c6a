/*
 * Holds one timed session for a package and process. GetExpInfo parses a URL's query parameters
 * into the package name, process name and sign count, and the full constructor stamps starttime
 * with the moment of creation. periodOftime starts at zero and grows through setPeriodOftime,
 * while endtime stays null until its setter is called.
 */
package com.melvitec.integralwall.model;

import android.net.Uri;

import java.io.Serializable;
import java.util.Date;

public class ExpInfo implements Serializable{
	private String pgname;
	private String process_name;
	private int signtimes;
	private String cate_url;
	private Date starttime;
	private Date endtime;
	private int periodOftime;
	private Category cate;
	
	/**
	 * Leaves starttime null and periodOftime at zero; only the other constructor records a start
	 * time.
	 */
	public ExpInfo() {
	}
	
	public ExpInfo(String pgname, String process_name, int signtimes,
			String cate_url, int periodOftime,Category cate) {
		super();
		this.pgname = pgname;
		this.process_name = process_name;
		this.signtimes = signtimes;
		this.cate_url = cate_url;
		this.periodOftime = periodOftime;
		this.starttime = new Date();//进程启动时间
	    this.cate = cate;
	}
	
	public static ExpInfo GetExpInfo(String str,Category cate){
		Uri	uri =	Uri.parse(str);
		String pgname = uri.getQueryParameter("pgname");//得到app包名
		String process_name = uri.getQueryParameter("process_name");// 两者是标识一个是包名一个是上报的进程
		String signtimes = uri.getQueryParameter("signtimes");
		return new ExpInfo(pgname,process_name,Integer.valueOf(signtimes),str,0,cate);
	}
	
	public String getPgname() {
		return pgname;
	}
	public void setPgname(String pgname) {
		this.pgname = pgname;
	}
	public String getProcess_name() {
		return process_name;
	}
	public void setProcess_name(String process_name) {
		this.process_name = process_name;
	}
	public int getSigntimes() {
		return signtimes;
	}
	public void setSigntimes(int signtimes) {
		this.signtimes = signtimes;
	}
	public String getCate_url() {
		return cate_url;
	}
	public void setCate_url(String cate_url) {
		this.cate_url = cate_url;
	}
	public int getPeriodOftime() {
		return periodOftime;
	}
	public void setPeriodOftime(int periodOftime) {
		// Adds to the stored total rather than replacing it, so calls with 5 and then 7 leave
		// periodOftime at 12.
		this.periodOftime+=periodOftime;
	}
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public Date getEndtime() {
		return endtime;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	public Category getCate() {
		return cate;
	}
	public void setCate(Category cate) {
		this.cate = cate;
	}
	
}

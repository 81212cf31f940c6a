package com.melvitec.integralwall.model;

/**
 * 推送消息（表integralwall_messsage的一行）
 */
public class Message {
	private String id;
	private String createtime;
	private String date;
	private String msgcontent;
	private String msgtitle;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}
}

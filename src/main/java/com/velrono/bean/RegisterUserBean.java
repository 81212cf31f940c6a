/*
 * Response holder for one user: obj is a single object, not a list, with nineteen string fields,
 * among them several coin amounts and flags such as isread and issign.
 */
package com.velrono.bean;

public class RegisterUserBean {

	public String success;
	public String msg;
	public RegisterUser obj;
	
	public class RegisterUser{
		
		
		public String phone;
		public String image;
		public String qq;
		public String id;
		public String username;
		public String coin;
		public String yqm;
		public String realname;
		public String otheryqm;
		public String idcard;
		public String card;
		public String fanlicoin;
		public String lockP;
		public String isread;
		public String yaoqincoin;
		public String issign;
		public String signcoin;
		public String idcardname;
		public String idcardtype;
	}

	
	
}

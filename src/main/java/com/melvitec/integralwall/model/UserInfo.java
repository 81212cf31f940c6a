/*
 * Exposes one private SharedPreferences file, named by Profile.sp, as getter and setter pairs for
 * stored user fields. Each getter reads its key from the preferences on every call, so nothing is
 * cached in the object and separate instances see the same values. Each setter opens an editor,
 * writes one key and commits it before returning. Missing string keys read as an empty string,
 * while the two boolean flags read as true.
 */
package com.melvitec.integralwall.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melvitec.integralwall.utils.Profile;

public class UserInfo {

	private Context context;
	private SharedPreferences sp;

	/**
	 * The preferences handle is fetched once here and reused by every accessor.
	 */
	public UserInfo(Context context) {
		super();
		this.context = context;

		// MODE_PRIVATE limits the file to this app. Any other code in the app that opens the same
		// Profile.sp name reads and writes these same keys.
		sp = context.getSharedPreferences(Profile.sp, Context.MODE_PRIVATE);
	}

	public String getId() {
		// Because of the empty-string default, an id that was never stored cannot be told apart
		// from one stored as "".
		return sp.getString("id", "");
	}

	public void setId(String id) {
		// Calling putString with a null value removes the key, after which the getter returns ""
		// again.
		Editor editor = sp.edit();
		editor.putString("id", id);
		// commit() writes to storage synchronously before returning, so a read from any instance
		// right after this call sees the new value. Every setter below follows the same pattern
		// with its own key.
		editor.commit();
	}

	public String getUser_id() {
		return sp.getString("user_id", "");
	}

	public void setUser_id(String user_id) {
		Editor editor = sp.edit();
		editor.putString("user_id", user_id);
		editor.commit();
	}

	public String getSession_id() {
		return sp.getString("session_id", "");
	}

	public void setSession_id(String session_id) {
		Editor editor = sp.edit();
		editor.putString("session_id", session_id);
		editor.commit();
	}

	public String getUser_account_balance() {
		// The balance is kept as text and never converted here, so any arithmetic on it needs
		// parsing by the caller.
		return sp.getString("user_account_balance", "");
	}

	public void setUser_account_balance(String user_account_balance) {
		Editor editor = sp.edit();
		editor.putString("user_account_balance", user_account_balance);
		editor.commit();
	}

	public String getUser_nickname() {
		return sp.getString("user_nickname", "");
	}

	public void setUser_nickname(String user_nickname) {
		Editor editor = sp.edit();
		editor.putString("user_nickname", user_nickname);
		editor.commit();
	}

	public String getUser_phone() {
		return sp.getString("user_phone", "");
	}

	public void setUser_phone(String user_phone) {
		Editor editor = sp.edit();
		editor.putString("user_phone", user_phone);
		editor.commit();
	}

	public String getUser_email() {
		return sp.getString("user_email", "");
	}

	public void setUser_email(String user_email) {
		Editor editor = sp.edit();
		editor.putString("user_email", user_email);
		editor.commit();
	}

	public String getUser_qq() {
		return sp.getString("user_qq", "");
	}

	public void setUser_qq(String user_qq) {
		Editor editor = sp.edit();
		editor.putString("user_qq", user_qq);
		editor.commit();
	}

	public String getUser_alipay() {
		return sp.getString("user_alipay", "");
	}

	public void setUser_alipay(String user_alipay) {
		Editor editor = sp.edit();
		editor.putString("user_alipay", user_alipay);
		editor.commit();
	}

	public String getUser_tennum() {
		return sp.getString("user_tennum", "");
	}

	public void setUser_tennum(String user_tennum) {
		Editor editor = sp.edit();
		editor.putString("user_tennum", user_tennum);
		editor.commit();
	}

	public String getUser_key() {
		return sp.getString("user_key", "");
	}

	public void setUser_key(String user_key) {
		Editor editor = sp.edit();
		editor.putString("user_key", user_key);
		editor.commit();
	}
	
	public String getUserisexchengeone() {
		return sp.getString("userisexchengeone", "");
	}
	public void setUserisexchengeone(String userisexchengeone) {
		Editor editor = sp.edit();
		editor.putString("userisexchengeone", userisexchengeone);
		editor.commit();
	}
	public String getUsersigned() {
		return sp.getString("usersigned", "");
	}
	public void setUsersigned(String usersigned) {
		Editor editor = sp.edit();
		editor.putString("usersigned", usersigned);
		editor.commit();
	}
	
	public String getUsersigndays() {
		return sp.getString("usersigndays", "");
	}
	public void setUsersigndays(String usersigndays) {
		Editor editor = sp.edit();
		editor.putString("usersigndays", usersigndays);
		editor.commit();
	}
	/**
	 * Flags such as this one are stored as strings, and no boolean conversion happens here, so
	 * callers must agree on the exact text they write and compare.
	 */
	public String getIsfrist() {
		return sp.getString("isfrist", "");
	}
	public void setIsfrist(String isfrist) {
		Editor editor = sp.edit();
		editor.putString("isfrist", isfrist);
		editor.commit();
	}
	public String getNewuser() {
		return sp.getString("newuser", "");
	}
	public void setNewuser(String newuser) {
		Editor editor = sp.edit();
		editor.putString("newuser", newuser);
		editor.commit();
	}
	
	public String getReceivemsg() {
		return sp.getString("receivemsg", "");
	}
	public void setReceivemsg(String receivemsg) {
		Editor editor = sp.edit();
		editor.putString("receivemsg", receivemsg);
		editor.commit();
	}
	public String getFristdown() {
		return sp.getString("fristdown", "");
	}
	public void setFristdown(String value) {
		Editor editor = sp.edit();
		editor.putString("fristdown", value);
		editor.commit();
	} 
	public String getDowncount() {
		return sp.getString("downcount", "");
	}
	public void setDowncount(String value) {
		Editor editor = sp.edit();
		editor.putString("downcount", value);
		editor.commit();
	}
	public String getPassword() {
		return sp.getString("password", "");
	}
	public void setPassword(String value) {
		Editor editor = sp.edit();
		editor.putString("password", value);
		editor.commit();
	}
	
	public String getStatus() {
		return sp.getString("status", "");
	}
	public void setStatus(String value) {
		Editor editor = sp.edit();
		editor.putString("status", value);
		editor.commit();
	}
	
	public String getSignFlag() {
		return sp.getString("signflag", "");
	}
	public void setSignFlag(String value) {
		Editor editor = sp.edit();
		editor.putString("signflag", value);
		editor.commit();
	}
   public String getPushId() {
        return sp.getString("pushid", "");
    }
    public void setPushId(String value) {
        Editor editor = sp.edit();
        editor.putString("pushid", value);
        editor.commit();
    }
    
    public String getFromId() {
        // The stored key is "formid", not "fromid". The key strings are the on-disk names, so
        // changing one here would make previously saved values unreadable.
        return sp.getString("formid", "");
    }
    public void setFromId(String value) {
        Editor editor = sp.edit();
        editor.putString("formid", value);
        editor.commit();
    }
	
    public String getAddr() {
        return sp.getString("addr", "");
    }
    public void setAddr(String value) {
        Editor editor = sp.edit();
        editor.putString("addr", value);
        editor.commit();
    }
	
	public boolean getPushToggle() {
		// Defaults to true, so on a fresh install push reads as enabled until setPushToggle(false)
		// is stored.
		return sp.getBoolean("pushtoggle",true);
	}
	public void setPushToggle(boolean value) {
		Editor editor = sp.edit();
		editor.putBoolean("pushtoggle", value);
		editor.commit();
	}
	
	
	  public String getuserImg() {
          return sp.getString("userimg", "");
      }
      public void setuserImg(String value) {
          Editor editor = sp.edit();
          editor.putString("userimg", value);
          editor.commit();
      }
      public boolean getisIntegral() {
          // Also defaults to true when the key has never been written.
          return sp.getBoolean("isintegral",true);
      }
      public void setisIntegral(boolean value) {
          Editor editor = sp.edit();
          editor.putBoolean("isintegral", value);
          editor.commit();
      }
	
}

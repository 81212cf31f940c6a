/*
 * Listens for newly installed packages and, when DbOperation's query with "0" returns a URL for
 * the package, hands that URL to AfterInstall.
 */
package com.melvitec.integralwall.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvitec.integralwall.config.DbOperation;

public class InstallReceiver extends BroadcastReceiver {
	private Context context;
	private static final String tag = "IntegralWall";
    private String action;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		action = intent.getAction();
		
		// Every other broadcast action is ignored.
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// A package-added intent carries a "package:" URI whose scheme-specific part is the
			// package name.
			String pkgname =intent.getData().getSchemeSpecificPart(); 

			DbOperation dbOperation = new DbOperation(context);
			String cateurl = dbOperation.DoQuery(pkgname,"0");
			// Null or empty means the package has no recorded URL, so nothing is updated.
			if (cateurl != null && cateurl.length()>0) {
		      dbOperation.AfterInstall(cateurl);
			}
		}
	}
}

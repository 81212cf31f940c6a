/*
 * Keeps a process-wide list of app trials and, one second after another, checks each one for
 * completion on a single background thread. AddList wraps a URL and Category in an ExpInfo and
 * starts the thread on first use. On each tick every entry's elapsed time is updated, and once it
 * reaches the entry's signtimes the entry is dropped. If a running process then matches the
 * entry's process name or package name, a check broadcast is sent to this app only, carrying the
 * URL, category, start time and end time.
 */
package com.melvitec.integralwall.backend;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melvitec.integralwall.model.Category;
import com.melvitec.integralwall.model.ExpInfo;
import com.melvitec.integralwall.utils.Profile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 开启软件体验赚钱管理线程
 * 
 *
 */
public class Experience {

	private Context context;
	private List list;
	/**
	 * Passed to setPeriodOftime for every entry on every one-second tick.
	 */
	private final int expPeriod = 1;
	private static Experience experience;
	private ActivityManager activityManager;
	/**
	 * A Thread object can be started only once; AddList starts it the first time, when it is not
	 * yet alive.
	 */
	private Thread expManage = new ExpManage();
		
	private Experience(Context ctx) {
		context = ctx;
		// Synchronized because AddList runs on the caller's thread while ExpManage reads and
		// removes entries; each call is locked on its own, not the whole loop.
		list = Collections.synchronizedList(new ArrayList<ExpInfo>());
		activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE); 
		expManage.setPriority(Thread.MAX_PRIORITY);
	}

	/**
	 * Lazy singleton: the context from the first call is kept for the process lifetime and later
	 * contexts are ignored.
	 */
	public static Experience experience(Context ctx) {
		if (experience == null) {
			experience = new Experience(ctx);
		}
		return experience;
	}
	
	public void AddList(String cateUrl,Category cate) {
	    list.add(ExpInfo.GetExpInfo(cateUrl,cate));
	    
	    if(!expManage.isAlive())
	    	expManage.start();
	}
	
	class ExpManage extends Thread {

        public void run() {

            try {
                while (true) {
                    Thread.sleep(1000);
                    for (int i = 0; i < list.size(); i++) {
                        ExpInfo expInfo = (ExpInfo)list.get(i);
                        expInfo.setPeriodOftime(expPeriod);
                        // Equivalent to elapsed >= signtimes; with signtimes 30 the entry
                        // completes once getPeriodOftime reaches 30.
                        if (!(expInfo.getPeriodOftime() < expInfo.getSigntimes())) {
                        	list.remove(expInfo);
                        	// Removal shifts later entries down one index, so i is stepped back to
                        	// avoid skipping the next one.
                        	i--;
                            // The entry has already been removed, so if no matching process is
                            // running, no broadcast is ever sent for it.
                            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                            for (ActivityManager.RunningAppProcessInfo process : processes) {
    							if (process.processName.equals(expInfo.getProcess_name()) || process.processName.equals(expInfo.getPgname())) {
    								Intent intent = new Intent();
    								intent.setAction(Profile.checkboradcast);
    								// Restricting the package keeps the broadcast inside this app.
    								intent.setPackage(context.getPackageName());
    								intent.putExtra("url",expInfo.getCate_url());
    								intent.putExtra("cate", expInfo.getCate());
    								//接收日期和时间格式
    								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    								intent.putExtra("starttime", df.format(expInfo.getStarttime()));
    								intent.putExtra("endtime", df.format(new Date()));
    								
    								context.sendBroadcast(intent);
    							}
    						}
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interruption ends the loop for good; this thread object cannot be restarted.
                Log.i("ExpManage","error");
            }
        }

    }
}

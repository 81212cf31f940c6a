/*
 * Renders a list of Category rows and turns row and button taps into navigation, downloads,
 * installs or timed app trials. For each row, getView picks the button label from the row's way
 * and from the download and install state. That label is later read back as the only key for what
 * a button tap does. The row's Category goes on the button's tag and its position on the
 * ViewHolder, so click handlers read current data rather than values captured when the row was
 * first built. Row taps on "app" items also post a click report on a background thread.
 */
package com.melvitec.integralwall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitec.integralwall.action.CateClickAction;
import com.melvitec.integralwall.action.WebClickAction;
import com.melvitec.integralwall.activity.YyitemActivity;
import com.melvitec.integralwall.backend.Experience;
import com.melvitec.integralwall.backend.IntegralExperience;
import com.melvitec.integralwall.config.DbOperation;
import com.melvitec.integralwall.layout.Zqb_cate_item;
import com.melvitec.integralwall.model.Category;
import com.melvitec.integralwall.model.UserInfo;
import com.melvitec.integralwall.utils.DownLoadAsyncTask;
import com.melvitec.integralwall.utils.ImageLoader;
import com.melvitec.integralwall.utils.Profile;
import com.melvitec.integralwall.utils.UserDefine;
import com.melvitec.integralwall.utils.Utils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 *定任务适配器
 *
 */
public class ZqzxAdapter extends BaseAdapter {

	/**
	 * Shared by every getView call and reassigned on each one; listeners never read this field,
	 * they fetch their own holder or category from view tags.
	 */
	private LayoutInflater mInflater;
	private List catelist;
	private ViewHolder holder;
	public ImageLoader imageLoader;
	private Context context;
	private Category cate;

	/**
	 * The list is stored as given, so getCount and getView follow any later change to it.
	 */
	public ZqzxAdapter(Activity activity,Context ctx,List catelist) {

		context = ctx;
		this.catelist = catelist;
		mInflater = LayoutInflater.from(ctx);
		imageLoader = new ImageLoader(ctx);
	}
	
	
	@Override
	public int getCount() {
	
		return catelist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every element must be a Category, or this cast throws ClassCastException.
		cate = (Category) catelist.get(position);
		
		// A new row caches its subviews in a ViewHolder kept as the view's tag; recycled rows skip
		// the lookups and reuse that holder.
		if(null == convertView){
			Zqb_cate_item cate_item=new Zqb_cate_item(context).getInstance();
			convertView = cate_item;
			
			holder = new ViewHolder();
			holder.cateName = cate_item.zqb_yyName;
			holder.cateIntro = cate_item.zqb_yyIntro;
			holder.cateIcon=cate_item.zqb_yylistIcon;
			holder.reward = cate_item.reward;
			holder.hotPoint = cate_item.hotPoint;
			holder.bt_call = cate_item.zqb_btn;
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// A recycled row may come from a non-app item that hid the button, so it is shown
			// again before the label is chosen.
			holder.bt_call.setVisibility(View.VISIBLE);
		}
		
		// For app items the three checks run in order and later ones override earlier ones: not
		// installed and not downloaded with sort >= 0 gives 下载, installed gives 体验赚钱 or 打开,
		// downloaded but not installed gives 下载. If none match, the button keeps the text the view
		// already had.
		if (cate.getWay().equals("app")) {

			holder.reward.setVisibility(View.GONE);

			// getCateSort must be numeric, since Integer.valueOf throws NumberFormatException
			// otherwise.
			if (Integer.valueOf(cate.getCateSort()) >= 0 && !Utils.fileExists(cate.getCatedownurl())) {
				holder.bt_call.setText("下载");
			}
			
			if (Utils.utils(context).IsInstalled(cate.getCatePkgName())) {
				// A non-empty result from DoQuery for this package with "6" selects the trial
				// label instead of the plain open label.
				String id = new DbOperation(context).DoQuery(cate.getCatePkgName(), "6");
				if (id != "") {
					holder.bt_call.setText("体验赚钱");
				}
				else {
					holder.bt_call.setText("打开");
				}
			}
			
			if (Utils.fileExists(cate.getCatedownurl()) && !Utils.utils(context).IsInstalled(cate.getCatePkgName())) {
				holder.bt_call.setText("下载");
			}
		}
		else if (cate.getWay().equals("task")) {
			// Every non-app way hides the action button and shows the reward text instead.
			holder.bt_call.setVisibility(View.GONE);
			holder.reward.setVisibility(View.VISIBLE);
		}
		else if (cate.getWay().equals("invite")) {
			holder.bt_call.setVisibility(View.GONE);
			holder.reward.setVisibility(View.VISIBLE);
		} 
		else if (cate.getWay().equals("sign")) {
			holder.bt_call.setVisibility(View.GONE);
			holder.reward.setVisibility(View.VISIBLE);
		}
		else if (cate.getWay().equals("draw")) {
			holder.bt_call.setVisibility(View.GONE);
			holder.reward.setVisibility(View.VISIBLE);
		}
		else if (cate.getWay().equals("ebuy")) {
			holder.bt_call.setVisibility(View.GONE);
			holder.reward.setVisibility(View.VISIBLE);
		}
		else if (cate.getWay().equals("web")) {
			holder.bt_call.setVisibility(View.GONE);
			holder.reward.setVisibility(View.VISIBLE);
		}
		else {
			// An unrecognised way keeps the button visible with a placeholder label that matches
			// no click branch.
			holder.bt_call.setText("unknow");
		}
		
		// A null stat hides the marker; the text is trimmed, so " 推荐 " still shows it.
		if (cate.getStat() != null && cate.getStat().trim().equals("推荐")) {
			holder.hotPoint.setVisibility(View.VISIBLE);
		}
		else {
	       holder.hotPoint.setVisibility(View.GONE);
		}
		
		holder.cateName.setText(cate.getCateName());
		// Four non-breaking spaces pad the end of the reward text, since Html.fromHtml would
		// collapse plain spaces.
		String spaces = "&nbsp;&nbsp;&nbsp;&nbsp;";
		// With 50 total points this renders a bold orange "+50" followed by Profile.money.
		holder.reward.setText(Html.fromHtml("<font color='#F16900'><b>+" + cate.getTotalPoints() + Profile.money + "</b></font>"+spaces));

		if (cate.getWay().equals("app")) {
			// App rows show reward and package size in the intro line instead of the category's
			// own intro text.
			holder.cateIntro.setText(Html.fromHtml("奖励：<font color='"+UserDefine.COLOR_STR_RED+"'>+"+cate.getTotalPoints() +Profile.money+"</font>  &nbsp;&nbsp;大小:"+cate.getCatePkgSize()));
		} else {
			holder.cateIntro.setText(cate.getCateIntro());
		}
	    
	    holder.cateIcon.setTag(position);
	    // The button tag carries the bound Category, which the button listener casts back to
	    // decide what to download, launch or install.
	    holder.bt_call.setTag(cate);
	    holder.position = position;
	    imageLoader.DisplayImage(cate.getCateIcon(), holder.cateIcon);
		
	    // A new listener is set on every bind; it reads the holder from the tapped view's tag, so
	    // a recycled row opens the item it currently shows.
	    convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder)v.getTag();
				Category cate = (Category) catelist.get(holder.position);
				
				//点击数据发送
				if (cate.getWay().equals("app")) {

					Intent yyIntent = new Intent(context, YyitemActivity.class);
					yyIntent.putExtra("cate", (Category) catelist.get(holder.position));
					// The current button label is passed on so the detail screen sees the same
					// download, open or trial state.
					yyIntent.putExtra("btn_text", holder.bt_call.getText());
					context.startActivity(yyIntent);

					// LinkedHashMap keeps the parameter order adid, action, pkgName in the built
					// string.
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

					params.put("adid", cate.getAppId());
					params.put("action", "click");

					params.put("pkgName", cate.getCatePkgName());
					String url = Utils.utils(context).GetParamString("", params);
					String act = url + "\r\n";
					// The report goes out on its own thread, one per tap, so the click handler
					// returns without waiting for the send.
					new CateClickThread(act).start();

				} 

				
			}
		});
	    
	    holder.bt_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		         // The button text is the only dispatch key, read afresh for each of these
		         // separate checks.
		         if(((Button) v).getText().equals("下载")){
		        	
		        	 // The URL is recorded through DbOperation before the async download task
		        	 // starts.
		        	 new DbOperation(context).BeforeDownload(((Category)v.getTag()).getCatedownurl());
		        	 new DownLoadAsyncTask(context, v,(Category)v.getTag()).execute();
		         }
		         
		         if (((Button) v).getText().equals("体验赚钱")) {
		        	UserInfo userInfo = new UserInfo(context);
		        	
		        	Category cate = ((Category)v.getTag());
					String url = cate.getCatedownurl();
					
					// Both values come from the download URL's query; with
					// "...?pgname=x&signtimes=30" package x is launched and the toast says 30
					// seconds. A missing parameter yields null.
					String pgname = Uri.parse(url).getQueryParameter("pgname");
					String signtimes = Uri.parse(url).getQueryParameter("signtimes");
					
					new Utils(context).StartPackage(pgname);
					
					// Users with getisIntegral() set are tracked by IntegralExperience, which polls
					// every second; others by Experience, which also polls every second.
					if (userInfo.getisIntegral()) {
						IntegralExperience.experience(context).AddList(url,cate);
					}
					else {
						Experience.experience(context).AddList(url,cate);
					}
					
					Toast t = Toast.makeText(context, "[" + cate.getCateName() + "]" + "体验" + signtimes + "秒后获得奖励", Toast.LENGTH_LONG);
					t.show();
		         }
		         if(((Button) v).getText().equals("安装赚钱")){
		        	  String url = ((Category)v.getTag()).getCatedownurl();  
		        	  // The local APK name is the pgmd5 query value plus ".apk", so pgmd5=abc
		        	  // installs "abc.apk".
		        	  String localName = Uri.parse(url).getQueryParameter("pgmd5") + ".apk";
                      new Utils(context).InstallPackage(localName);
		        	  
		         }
			}
		}); 
	    
		return convertView;
	}

	public final class ViewHolder{
		public TextView cateName;
		public TextView cateIntro;
		public ImageView cateIcon;
		public Button bt_call;
		/**
		 * Position of the item last bound to this row, used by the row click listener to look the
		 * item up in catelist.
		 */
		public int position;
		public TextView reward;
		public ImageView hotPoint;
	}
	
	/**
	 * Sends one prepared click string through CateClickAction on its own thread.
	 */
	class CateClickThread extends Thread { 

		private String act;
		public CateClickThread(String act){
			super();
			this.act = act;
		}
		
		public void run() {
			CateClickAction send = new CateClickAction(context);
			send.toSend(act);
		}
	}
	
	/**
	 * Same pattern as CateClickThread, but sends through WebClickAction.
	 */
	class WebThread extends Thread { 

		private String act;
		public WebThread(String act){
			super();
			this.act = act;
		}
		
		public void run() {
			WebClickAction send = new WebClickAction(context);
			send.toSend(act);
		}
	}
}

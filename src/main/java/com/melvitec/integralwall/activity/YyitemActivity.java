/*
 * Shows the detail page for one offer passed in the intent as a Category under "cate". The page
 * shows its icon, name, reward and size line, its intro texts and a paged gallery of screenshots.
 * The action button's label comes from the "btn_text" extra and decides what a tap does. A tap
 * either starts a download, launches the package and registers it for a timed reward, or installs
 * a local apk.
 */
package com.melvitec.integralwall.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import com.melvitec.integralwall.backend.Experience;
import com.melvitec.integralwall.config.DbOperation;
import com.melvitec.integralwall.layout.Zqb_yyitem;
import com.melvitec.integralwall.model.Category;
import com.melvitec.integralwall.utils.DensityUtil;
import com.melvitec.integralwall.utils.DownLoadAsyncTask;
import com.melvitec.integralwall.utils.ImageLoader;
import com.melvitec.integralwall.utils.ScreenshotImageLoader;
import com.melvitec.integralwall.utils.Profile;
import com.melvitec.integralwall.utils.UserDefine;
import com.melvitec.integralwall.utils.Utils;

public class YyitemActivity extends BaseActivity implements View.OnClickListener {

	private Category cate;
	private TextView zqb_cate_intro;
	private TextView zqb_invite_content;
	private ViewPager viewPager;
	private LinearLayout viewPagerContainer;
	private String[] picUrl;
	public ImageLoader imageLoader;
	public ScreenshotImageLoader screenshotLoader;
	private ImageView titleicon;
	private TextView title, titleinfo;
	private Button btn_down;
	private String btn_text;
	private ImageButton send_btn;
	private TextView zqb_cate_fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.imageLoader = new ImageLoader(this);
		this.screenshotLoader = new ScreenshotImageLoader(this);
		Zqb_yyitem instance = new Zqb_yyitem(this).getInstance();
		setContentView(instance);

		cate = (Category) (this.getIntent().getSerializableExtra("cate"));
		// A '|' separates several screenshot names; without one the whole string is a single name,
		// so picUrl has at least one entry.
		if (cate.getInvite_subtitle().contains("|")) {
			// The pipe is escaped because split takes a regular expression; "a.jpg|b.jpg" gives
			// {"a.jpg", "b.jpg"}, and trailing empty pieces are dropped.
			picUrl = ((cate.getInvite_subtitle()).split("\\|"));
		} else {
			picUrl = new String[] { cate.getInvite_subtitle() };
		}
		
		//图片容器适应屏幕
		int width = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度    
		int height = getResources().getDisplayMetrics().heightPixels;// 屏幕高度
		// Each page is half of what is left of the screen width after 14dp, and half the screen
		// height. For example, if 14dp is 42px on a 1080px-wide screen, the width is (1080 - 42) /
		// 2 = 519px.
		int viewPagerWidth = (width - DensityUtil.dip2px(YyitemActivity.this, 14))/2;
		int viewPagerHeight = height/2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewPagerWidth, viewPagerHeight);
		viewPager = instance.view_pager;
		viewPager.setLayoutParams(layoutParams);
		viewPagerContainer = instance.pager_layout;
		//adapter
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// Keeps up to three pages on each side of the current one instantiated while paging.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(DensityUtil.dip2px(YyitemActivity.this, 2));
		//viewpager翻页事件
		MyOnPageChangeListener onPageChangeListener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(onPageChangeListener);
		//viewpager触摸事件
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			// Touches anywhere in the container are passed to the pager, so swipes beside the
			// narrower pager still turn pages.
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
		
		btn_text = (String) this.getIntent().getSerializableExtra("btn_text");
		btn_down = instance.zqb_btn_down;
		btn_down.setText(btn_text);
		btn_down.setOnClickListener(this);

		titleicon = instance.zqb_titleicon;
		imageLoader.DisplayImage(cate.getCateIcon(), titleicon);
		title = instance.zqb_invite_title;
		titleinfo = instance.zqb_titleinfo;
		title.setText(cate.getCateName());
		// The reward amount is shown in red followed by Profile.money, then the package size after
		// two non-breaking spaces.
		titleinfo.setText(Html.fromHtml("奖励：" + "<font color='" + UserDefine.COLOR_STR_RED + "'>+"
				+ cate.getTotalPoints() + Profile.money + "</font>"
				+ "  &nbsp;&nbsp;大小:" + cate.getCatePkgSize()));
		zqb_cate_intro = instance.zqb_cate_intro;
		zqb_invite_content = instance.zqb_invite_content;
		zqb_cate_intro.setText(Html.fromHtml(cate.getCateIntro()));
		zqb_invite_content.setText(Html.fromHtml(cate.getInvite_content()));

		android.view.View back = instance.zqb_button_back;
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YyitemActivity.this.finish();
			}
		});
	}
	
	//图片适配器
	class MyPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return picUrl.length;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView (YyitemActivity.this);
			// Each page gets a fresh ImageView loaded from Profile.picPath plus the screenshot
			// name. The view is returned as the page key, which isViewFromObject matches by
			// identity.
			screenshotLoader.DisplayScreenshot(Profile.picPath + picUrl[position], imageView);
			((ViewPager) container).addView(imageView);
		    return imageView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			 ((ViewPager) container).removeView((ImageView) object);
		}
	}

	//viewpager滑动事件
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		public void onPageSelected(int position) {
		}
	
		//滚动过程中调用
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(viewPagerContainer!=null){
				// Redraws the container on each scroll step while pages move.
				viewPagerContainer.invalidate();
			}
		}
		public void onPageScrollStateChanged(int state) {}
	}

	@Override
	public void onClick(View v) {
		// Labels are compared exactly, so text matching none of the three below makes a tap do
		// nothing.
		if (v == btn_down) {
			if (((Button) v).getText().equals("下载")) {
				// BeforeDownload is called with the download URL before the download task is
				// started with the button and item.
				new DbOperation(this).BeforeDownload(cate.getCatedownurl());
				new DownLoadAsyncTask(this, v, cate).execute();
			}
			if (((Button) v).getText().equals("体验赚钱")) {
				String downurl = cate.getCatedownurl();
				Uri uri = Uri.parse(downurl);
				// Package name and required seconds travel as query parameters of the download
				// URL. For example, "...?pgname=x&signtimes=30" launches x and the toast says the
				// reward comes after 30 seconds. A missing parameter yields null.
				String pgname = uri.getQueryParameter("pgname");
				String signtimes = uri.getQueryParameter("signtimes");
				Utils util = new Utils(this);
				util.StartPackage(pgname);
				Experience experience = Experience.experience(this);
				// The item is recorded with Experience under its download URL after the package
				// has been launched.
				experience.AddList(downurl, cate);
				Toast.makeText(
						YyitemActivity.this,
						"[" + cate.getCateName() + "]体验" + signtimes + "秒后获得奖励",
						Toast.LENGTH_LONG).show();
			}
			//如果是安装赚钱 根据CATEDOWNURL查出存入本地的安装包名称
			if (((Button) v).getText().equals("安装赚钱")) {
				String downurl = cate.getCatedownurl();
				Uri uri = Uri.parse(downurl);
				String pgmd5 = uri.getQueryParameter("pgmd5");
				// The local file name is the pgmd5 query value plus ".apk", with no directory, so
				// pgmd5=abc gives abc.apk.
				String localfile = pgmd5 + ".apk";
				if (new File(localfile).getName().equals(localfile)) {
					Utils util = new Utils(this);
					util.InstallPackage(localfile);
				}
			}
		}
	}
}

/*
 * Builds a screen entirely in code: a red title bar, two tabs and a ViewPager whose two pages are
 * lists of downloadable offers, one filled from "app" results and one from "game" results.
 * GetCateListTask fetches a page on a background thread, filters the parsed Category items and
 * appends them to catelist or gamelist, then refreshes the adapters. Scroll listeners request the
 * next page when a list is scrolled to its end. Four broadcast receivers are registered in
 * onCreate and released in onDestroy; they refresh the lists on installs, record a finished trial,
 * and open an offer's detail screen by id through MyAdsById.
 */
package com.melvitec.integralwall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitec.integralwall.action.GetCateListAction;
import com.melvitec.integralwall.action.GetLibAction;
import com.melvitec.integralwall.adapter.ZqzxAdapter;
import com.melvitec.integralwall.backend.InstallReceiver;
import com.melvitec.integralwall.bitmap.Draw_Back_bitmap;
import com.melvitec.integralwall.config.DbOperation;
import com.melvitec.integralwall.model.CateType;
import com.melvitec.integralwall.model.Category;
import com.melvitec.integralwall.utils.BadgeView;
import com.melvitec.integralwall.utils.DensityUtil;
import com.melvitec.integralwall.utils.JsonTools;
import com.melvitec.integralwall.utils.Profile;
import com.melvitec.integralwall.utils.UserDefine;
import com.melvitec.integralwall.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownAppActivity extends BaseActivity implements  View.OnClickListener {

    /**
     * Back-arrow view drawn by Draw_Back_bitmap; a click on it finishes the activity.
     */
    private View zqb_button_back;
		
	private TextView tv_download;
	private TextView tv_game;
	
	/**
	 * Tab labels in page order, so an index in this list is also the ViewPager page index used by
	 * onClick, toTitle and fromTitle.
	 */
	private List<TextView> tabList;
	
	private ViewPager vp_content;
	private ListView lv_content;
	private ListView game_content;
	private RelativeLayout gamePage;
	private LinearLayout ll_progress;
	private LinearLayout ll_game_progress;
	private RelativeLayout listPage;
	
	/**
	 * The two prebuilt pages handed to MyViewPagerAdapter: index 0 is listPage (app list) and
	 * index 1 is gamePage.
	 */
	private List<View> vpList;
	
	private  ZqzxAdapter cateadapter;

	
	public HashMap<String, Bitmap> localBpHashMap = new HashMap<String, Bitmap>();
	
	/**
	 * Page currently highlighted; onPageSelected uses it to reset the old tab before storing the
	 * new position.
	 */
	private int currIndex = 0;
	/**
	 * Next page to request for the app list; 0 marks that the last page has arrived and stops
	 * further load-more requests.
	 */
	public int curPage = 1;// 请求第1页数据
	/**
	 * Same paging counter for the game list, with the same meaning for 0.
	 */
	public int curgamePage = 1;// 请求第1页数据
	/**
	 * A response with fewer items than this is taken as the final page.
	 */
	private int pageSize = 10;// 每页pageSize条数据
    /**
     * Loading rows appended below each list; each is removed once its list reaches the last page.
     */
    private LinearLayout footerView;
    private LinearLayout gameFooterView;
    
    /**
     * Backing lists shared with the adapters; tasks and receivers change them and then call
     * notifyDataSetChanged.
     */
    public List<Category> catelist;
    public List<Category> gamelist;
    public ZqzxAdapter gameadapter;
    
    
    /**
     * Receivers are kept as fields so onDestroy can unregister exactly the instances registered in
     * onCreate.
     */
    InstallReceiver installReceiver;
    InstallReceiver expReceiver;
    BroadcastReceiver insoverReceiver;
    BroadcastReceiver pushReceiver;
    
    private IntentFilter packageFilter;
    private IntentFilter installFilter;
    private IntentFilter checkFilter;
    private IntentFilter pushFilter;
    
    /**
     * Count badge attached to the game tab when a type "1" request returns items.
     */
    private BadgeView bv_sign;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is a vertical column of title bar, tab strip and pager; DensityUtil converts
		// the 45 dp and 40 dp bar heights to pixels for the current screen density.
		LinearLayout ll_content=new LinearLayout(this);
    	ll_content.setOrientation(LinearLayout.VERTICAL);
    	ViewGroup.LayoutParams llc_param=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	ll_content.setLayoutParams(llc_param);
    	ll_content.setBackgroundColor(Color.WHITE);
    	
    	RelativeLayout rl = new RelativeLayout(this);
    	ViewGroup.LayoutParams rl_param=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 45));
    	rl.setLayoutParams(rl_param);
    	rl.setBackgroundColor(UserDefine.COLOR_INT_RED);
    	
    	zqb_button_back=new Draw_Back_bitmap(this);
    	TextView zqb_toptv_title=new TextView(this);
    	zqb_toptv_title.setText("APP下载挣钱");
    	zqb_toptv_title.setTextColor(Color.WHITE);
    	zqb_toptv_title.setTextSize(18);
    	RelativeLayout.LayoutParams toptv_title_param=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		toptv_title_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		zqb_toptv_title.setLayoutParams(toptv_title_param);
    	rl.addView(zqb_toptv_title);
    	// The back view is added after the title, so it is drawn above the title where the two
    	// overlap.
    	rl.addView(zqb_button_back);
    	
    	LinearLayout ll_tab = new LinearLayout(this);
    	ll_tab.setOrientation(LinearLayout.HORIZONTAL);
    	ViewGroup.LayoutParams ll_tab_param=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 40));
    	ll_tab.setLayoutParams(ll_tab_param);
    	ll_tab.setBackgroundColor(0xffa3d3d3);
    	
    	tv_download=new TextView(this);
    	tv_game=new TextView(this);
    	
    	tv_download.setText("APP下载");
    	tv_download.setTextColor(Color.BLACK);
    	tv_download.setBackgroundColor(0xffd3d3d3);
    	
    	tv_game.setText("游戏下载");
    	tv_game.setTextColor(Color.BLACK);
    	tv_game.setBackgroundColor(0xffd3d3d3);
		
    	// Both tabs get weight 2, so they split the strip equally; the 1 dp right margin on the
    	// first tab leaves a thin gap where the darker strip background shows as a divider.
    	LayoutParams ll_tab_1=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	ll_tab_1.weight=2;
    	ll_tab_1.setMargins(0, 0, DensityUtil.dip2px(this, 1), 0);
    	tv_download.setLayoutParams(ll_tab_1);
    	tv_download.setGravity(Gravity.CENTER);
    	
    	LayoutParams ll_tab_2=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	ll_tab_2.weight=2;
    	tv_game.setLayoutParams(ll_tab_2);
    	tv_game.setGravity(Gravity.CENTER);
    	
    	ll_tab.addView(tv_download);
    	ll_tab.addView(tv_game);
    	
    	vp_content = new ViewPager(this);

		ll_content.addView(rl);
		ll_content.addView(ll_tab);
		ll_content.addView(vp_content);
		this.setContentView(ll_content);
		
		// tabList must be filled before toTitle and fromTitle, which index into it; tab 0 starts
		// highlighted and tab 1 grey, matching page 0 selected below.
		tabList = new ArrayList<TextView>(2);
		tabList.add(tv_download);
		tabList.add(tv_game);

		toTitle(0);
		fromTitle(1);
		
		vpList = new ArrayList<View>();
		
		listPage = new RelativeLayout(this);
		lv_content = new ListView(this);
		lv_content.setDividerHeight(0);
		game_content = new ListView(this);
		game_content.setDividerHeight(0);
		
		// Centered spinner overlay for the app page; it stays hidden until onPreExecute of a
		// first-mode type "0" request shows it.
		ll_progress = new LinearLayout(this);
		LinearLayout progressGroup=new LinearLayout(this);
		LayoutParams progressGroup_param=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressGroup.setLayoutParams(progressGroup_param);
		ProgressBar pg=new ProgressBar(this,null,android.R.attr.progressBarStyleSmall);
		TextView pgtext=new TextView(this);
		pgtext.setText("加载中...");
		LayoutParams pg_param=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pg.setLayoutParams(pg_param);
		pgtext.setLayoutParams(pg_param);
		progressGroup.addView(pg);
		progressGroup.addView(pgtext);
		ll_progress.addView(progressGroup);
		
		ll_game_progress = new LinearLayout(this);
		LinearLayout progressGroup_game=new LinearLayout(this);
		progressGroup_game.setLayoutParams(progressGroup_param);
		ProgressBar pg_game=new ProgressBar(this,null,android.R.attr.progressBarStyleSmall);
		TextView pgtext_game=new TextView(this);
		pgtext_game.setText("加载中...");
		pg_game.setLayoutParams(pg_param);
		pgtext_game.setLayoutParams(pg_param);
		progressGroup_game.addView(pg_game);
		progressGroup_game.addView(pgtext_game);
		ll_game_progress.addView(progressGroup_game);

		// One RelativeLayout params object, centered in its parent, is applied to both progress
		// overlays.
		RelativeLayout.LayoutParams ll_progress_param=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_progress_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_progress.setLayoutParams(ll_progress_param);
		ll_progress.setVisibility(View.GONE);
		
		ll_progress_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_game_progress.setLayoutParams(ll_progress_param);
		ll_game_progress.setVisibility(View.GONE);
		// Add the progressbar to the list page
		listPage.addView(lv_content);
		listPage.addView(ll_progress);
		
		gamePage = new RelativeLayout(this);
		gamePage.addView(game_content);
		gamePage.addView(ll_game_progress);
		
		// Each ListView gets its own footer instance because a View can have only one parent;
		// footers are added before setAdapter, which older Android versions require.
		footerView=newFooterView();
		gameFooterView=newFooterView();
		
		lv_content.addFooterView(footerView);
		game_content.addFooterView(gameFooterView);

		// catelist and gamelist are public and may already be set; only a null list is replaced,
		// so the adapters always wrap a non-null list.
		if (catelist == null) {
			catelist = new ArrayList<Category>();
		}
		if (gamelist == null) {
			gamelist = new ArrayList<Category>();
		}
		cateadapter = new ZqzxAdapter(this, this, catelist);
		gameadapter = new ZqzxAdapter(this, this, gamelist);

		lv_content.setAdapter(cateadapter);
		game_content.setAdapter(gameadapter);
        
		vpList.add(listPage);
		vpList.add(gamePage);

		// Page 0 is shown first; the page-change listener then keeps the tab colours in step with
		// swipes.
		vp_content.setAdapter(new MyViewPagerAdapter(vpList));
		vp_content.setCurrentItem(0);
		vp_content.setOnPageChangeListener(new MyOnPageChangeListener());

		tv_download.setOnClickListener(this);
		tv_game.setOnClickListener(this);
		
		zqb_button_back.setOnClickListener(this);

		
		// Separate listeners let each list advance its own page counter.
		lv_content.setOnScrollListener(new lvScroll());
		game_content.setOnScrollListener(new gameScroll());
		
		//注册广播
		packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED is sent with a package: URI, so the filter needs this data scheme
		// for the broadcast to match.
		packageFilter.addDataScheme("package");
		installReceiver = new InsReceiver(this);
		registerReceiver(installReceiver, packageFilter);
		
		// Three more receivers listen for custom actions named in Profile; each one is also
		// unregistered in onDestroy, so adding or removing a receiver here needs the matching
		// change there.
		installFilter = new IntentFilter(Profile.installboradcast);
		insoverReceiver = new InsOverReceiver(this);
		registerReceiver(insoverReceiver, installFilter);
		
		checkFilter = new IntentFilter();
		checkFilter.addAction(Profile.checkboradcast);
		expReceiver = new ExpReceiver(this);
		registerReceiver(expReceiver, checkFilter);
	
		pushFilter= new IntentFilter();
		pushFilter.addAction(Profile.openpushmsgboradcast);
		pushReceiver = new NotifyOpenReceiver();
		registerReceiver(pushReceiver, pushFilter);
	
		// 检查SD地址
		this.checkAndCreateDirectory(Profile.MYFOLDER);
		
		// Two initial loads, one per list, both with type "0" and mode "first"; each reads its
		// page counter, still 1 here, when it runs.
		new GetCateListTask(getBaseContext(),"first","0","app").execute();
		new GetCateListTask(getBaseContext(),"first","0","game").execute();
		
	}

	/**
	 * 列表底部的“加载中...”行；应用和游戏两个列表各用一个
	 */
	private LinearLayout newFooterView() {
		LinearLayout footer=new LinearLayout(this);
		AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		footer.setLayoutParams(footerParams);
		
		ProgressBar footerProgress = new ProgressBar(this,null,android.R.attr.progressBarStyleSmall);
		TextView footerText=new TextView(this);
		footerText.setText("加载中...");
		LinearLayout.LayoutParams footerTextParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footerTextParams.gravity=Gravity.CENTER_HORIZONTAL;
		footerProgress.setLayoutParams(footerTextParams);
		footerText.setLayoutParams(footerTextParams);
		LinearLayout footerGroup=new LinearLayout(this);
		LayoutParams footerGroupParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerGroup.setLayoutParams(footerGroupParams);
		footerGroup.addView(footerProgress);
		footerGroup.addView(footerText);
		footer.addView(footerGroup);
		return footer;
	}

	
	@Override
	public void onClick(View v) {
		    // A tab click selects the page at that tab's index in tabList; a click on the back
		    // view finishes the activity.
		    vp_content.setCurrentItem(tabList.indexOf(v));
		
			if (v == tv_game) {
				vp_content.setCurrentItem(1);
			}
			if (v == zqb_button_back) {
				this.finish();
			}
	}
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Order matters: fromTitle must see the old index before currIndex is overwritten,
			// otherwise the previous tab would stay red.
			fromTitle(currIndex);
			currIndex = position;
			toTitle(position);
		}

	}
	
	
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * The adapter never creates views; it adds and removes the same prebuilt page views as the
		 * pager asks.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	
	
	/**
	 * Selection is shown by text colour alone: red for the selected tab, black for the other.
	 */
	private void toTitle(int index) {
		tabList.get(index).setTextColor(UserDefine.COLOR_INT_RED);
	}

	private void fromTitle(int index) {
		tabList.get(index).setTextColor(Color.BLACK);
	}
	
	
	
	
	

	/**
	 * 
	 * 检查并创建对应目录
	 * 
	 * @param pathName
	 *            ：在SD下创建的路径名称
	 */
	public void checkAndCreateDirectory(String pathName) {
		// Profile.SD_DIR and pathName are joined without a separator, so one of them must supply
		// it.
		File new_dir = new File(Profile.SD_DIR + pathName);
		Log.i("IntegralWall" ,new_dir.toString());
		if (!new_dir.exists()) {
			Log.i("IntegralWall" ,new_dir.toString());
			// mkdirs also creates any missing parent directories.
			new_dir.mkdirs();
		}
	}
	
	
	class lvScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only when scrolling has stopped, the last row (the footer while
			// it is attached) is visible, and curPage is not 0. Example: with curPage 1 and the
			// list at its end, curPage becomes 2 and a loadmore request for page 2 starts.
			if (curPage != 0
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
				// 当前为第curPage页，请求下一页数据
				++curPage;
				new GetCateListTask(getBaseContext(),"loadmore","0","app").execute();
		    }
		}
    }
	
	class gameScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Same rule for the game list through curgamePage; once a short page sets it to 0,
			// scrolling to the end no longer requests anything.
			if (curgamePage != 0
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				// 当前为第curPage页，请求下一页数据
				++curgamePage;
				new GetCateListTask(getBaseContext(),"loadmore","0","game").execute();
		    }
		}
    }
	
	/**
	 * Loads one page. Mode "loadmore" skips the full-page spinner, type "0" is the normal filtered
	 * list load, type "1" appends to the game list and badges the tab, and act picks "app" or
	 * "game".
	 */
	class GetCateListTask extends AsyncTask<Integer , String , String> {

        private Context context;
        private String mode;
        private String type;
        private String act;
        /**
         * Copied from the matching counter in doInBackground, so the page requested is whatever
         * the counter holds when the task runs, not when it was created.
         */
        private int page;

        public GetCateListTask(Context context , String mode , String type ,String act) {
                this.context = context;
                this.mode = mode;
                this.type = type;
                this.act = act;
        }
        @Override
        protected String doInBackground(Integer... params) {
        		if (act.equals("app")) {
        			page= curPage;
        		}
                
        		if (act.equals("game")) {
        			page= curgamePage;
        		}
                
                // The returned string goes to onPostExecute, which parses it with JsonTools on the
                // main thread.
                return new GetCateListAction(context).GetCateList(type, act, page);
        }

        @Override
        protected void onPostExecute(String jsonstring) {
			// list stays null when act is neither "app" nor "game".
			List<?> list=null;
			
			if(act.equals("app")){
				list= JsonTools.getCategorys("app", jsonstring); 
			}else if(act.equals("game")){
				list= JsonTools.getCategorys("game", jsonstring); 
			}
			
        	if (type.equals("0")) {
        		// An empty or short page ends paging. With pageSize 10, a page of 7 items removes
        		// the footer, shows the "no more data" toast and sets the counter to 0 so the
        		// scroll listener stops. A full page of 10 keeps both.
        		if (list == null || list.size() == 0 || list.size()< pageSize) {
					// 清除List footer
					if (act.equals("game")) {
						game_content.removeFooterView(gameFooterView);
					} else {
						lv_content.removeFooterView(footerView);
					}
					// 所有数据请求完毕

					// 弹出Toast消息
					Toast toast = Toast.makeText(
							getApplicationContext(),
							"没有更多的数据了！",
							Toast.LENGTH_SHORT);
					toast.show();
					// 改变请求页标识
					if (act.equals("app")) {
		    			curPage = 0;
		        	}
					
		        	if (act.equals("game")) {
		        		curgamePage = 0;
		        	}
				}

        		for (int i = 0; i < list.size(); i++) {
					    Category tmpcate = (Category)list.get(i);
					    // An item is kept when its package is not installed, or when DoQuery for
					    // it with "6" returns anything other than an empty string; items whose
					    // getWay is not "app" are dropped either way, and the rest go to the list
					    // matching act.
					    if((!Utils.utils(context).IsInstalled(tmpcate.getCatePkgName())) ||  !"".equals(new DbOperation(context).DoQuery(tmpcate.getCatePkgName(), "6"))){
						if(tmpcate.getWay().equals("app")){
					       if(act.equals("app")){
			                  catelist.add(tmpcate);
					       }else if(act.equals("game")){
					    	  gamelist.add(tmpcate);
					       }
						}
					    }
					
				}

				// Both adapters are refreshed whichever list changed.
				cateadapter.notifyDataSetChanged();
				gameadapter.notifyDataSetChanged();

			// Only a first load undoes onPreExecute, showing the app list again and hiding its
			// spinner.
			if (!mode.equals("loadmore")) {
				lv_content.setVisibility(View.VISIBLE);
				ll_progress.setVisibility(View.GONE);
			}
		}
        	
        	
        	        		
        	
        	// Adds every parsed item to gamelist without the install filter, then shows the count
        	// on the game tab when it is not zero.
        	if (type.equals("1")) {
        	   for (int i = 0; i < list.size(); i++) {
					    Category tmpcate = (Category)list.get(i);
					    gamelist.add(tmpcate);
       			}	
        	   		
        			gameadapter.notifyDataSetChanged();
        			
        			// A new BadgeView is created for each such result.
        			bv_sign = new BadgeView(DownAppActivity.this, tv_game);
        			if(list.size()!=0){
        			bv_sign.setText("" + list.size());
        			bv_sign.show();
        			}
        	}
        	
        	// An "ads" extra in the launching intent opens that offer once: the extra is removed
        	// before MyAdsById starts, so the second initial load, also type "0", finds it gone.
        	if (type.equals("0") && getIntent().hasExtra("ads")) {
    			String id = getIntent().getStringExtra("ads");
    			getIntent().removeExtra("ads");
    			new MyAdsById(id).execute();
    		}
        		
	}
        @Override
        protected void onPreExecute()
        {
        	
        	// For a first type "0" load, the app list is hidden behind the spinner until
        	// onPostExecute shows it again.
        	if (type.equals("0")) {
        		if (!mode.equals("loadmore")) {
        			lv_content.setVisibility(View.GONE);
        			ll_progress.setVisibility(View.VISIBLE);
				}
			}
        }
        
	}
	
	/**
	 * Handles Profile.checkboradcast, which carries a Category, a URL whose query holds pgname,
	 * appname and apptype, and start and end times.
	 */
	class ExpReceiver extends InstallReceiver {
		ExpReceiver(DownAppActivity activity) {
		}

		public void onReceive(Context context, Intent intent) {
			DbOperation dbOperation = new DbOperation(DownAppActivity.this);
			
			if (intent.getAction().equals(Profile.checkboradcast)) {
				Category cate_exp = (Category) intent.getSerializableExtra("cate");
				String url = intent.getStringExtra("url");
				String starttime = intent.getStringExtra("starttime");
				String endtime = intent.getStringExtra("endtime");

			
				Uri uri = Uri.parse(url);
				String pgname = uri.getQueryParameter("pgname");
				String appname = uri.getQueryParameter("appname");
				String apptype = uri.getQueryParameter("apptype");
				
				// The trial is recorded only when DbOperation holds neither a "1" nor a "2" record
				// for the package, so a repeat broadcast for a recorded pgname does nothing.
				if((!dbOperation.DoQueryBool(pgname, "1") && !dbOperation.DoQueryBool(pgname, "2")) ){
					dbOperation.AfterExperience(url);
					
					// ExpPost runs on a background thread through MyExpTask with starttime and
					// endtime as its two arguments.
					new MyExpTask().execute(starttime,endtime);
					
					// Offers with the matching package name are dropped from the app list only;
					// gamelist is left as it is.
					for (int i = 0; i < catelist.size(); i++) {
						if (catelist.get(i).getCatePkgName()!= null
							&& catelist.get(i).getCatePkgName().equals(cate_exp.getCatePkgName())) {
							catelist.remove(catelist.get(i));
						}
					}
					cateadapter.notifyDataSetChanged();
					
					OffersManager.oInterface.IsInstalled(true);
			        // The toast appears only for a null apptype or the install and webinstall
			        // types; other types return without a message.
			        if(apptype == null || apptype.equals(CateType.install) || apptype.equals(CateType.webinstall)){
			        Toast.makeText(DownAppActivity.this, "恭喜！["+appname+"]安装成功，稍后我们将通知您的到账情况", Toast.LENGTH_LONG).show();
			        } else{
			        	return;
			        }
				}else{
					return;
				}

			}
		}
	}

	/**
	 * On any package install both lists are only redrawn; no item is removed here.
	 */
	class InsReceiver extends InstallReceiver {
		InsReceiver(DownAppActivity activity) {
		}

		public void onReceive(Context context, Intent intent) {
			cateadapter.notifyDataSetChanged();
			gameadapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same redraw when the broadcast named by Profile.installboradcast arrives.
	 */
	class InsOverReceiver extends BroadcastReceiver {
		InsOverReceiver(DownAppActivity activity) {
		}

		public void onReceive(Context context, Intent intent) {
			cateadapter.notifyDataSetChanged();
			gameadapter.notifyDataSetChanged();
		}
	}
	
/**
 * A push message carrying "ads" opens that offer's detail screen through MyAdsById.
 */
class NotifyOpenReceiver extends BroadcastReceiver {
		
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("ads")) {
    			String id = intent.getStringExtra("ads");
    			new MyAdsById(id).execute();
    		}
		}
	}
	
	/**
	 * Posts the trial start and end times through DbOperation.ExpPost off the main thread; the
	 * task's result is unused.
	 */
	private class MyExpTask extends AsyncTask<String , String , String> {
        public MyExpTask() {
        }

        @Override
        protected String doInBackground(String... params) {
        	DbOperation dbOperation = new DbOperation(DownAppActivity.this);
        	dbOperation.ExpPost(params[0], params[1]);
                return null;
        }
    }
	
	
	protected void onStart()
    {
    	super.onStart();
    }
    
    protected void onDestroy()
    {

    	// Every receiver registered in onCreate is released here, so none stays registered after
    	// the activity is destroyed.
    	unregisterReceiver(installReceiver);
    	unregisterReceiver(insoverReceiver);
    	unregisterReceiver(expReceiver);
    	unregisterReceiver(pushReceiver);

        super.onDestroy();
    }
	
	/**
	 * Fetches a Category by id in the background, then opens YyitemActivity with it and the button
	 * text "下载" (download).
	 */
	private class MyAdsById extends AsyncTask<String, String, Category>
	{
		private String id;
		
		public MyAdsById(String id)
		{
			this.id = id;
		}
		
		@Override
		protected Category doInBackground(String... params)
		{
			return new GetLibAction(DownAppActivity.this).GetResult(id);
		}
		
		@Override
		protected void onPostExecute(Category cate)
		{
			Intent intent = new Intent(DownAppActivity.this, YyitemActivity.class);
			intent.putExtra("cate", cate);
			intent.putExtra("btn_text", "下载");
			startActivity(intent);
		}
	}
}

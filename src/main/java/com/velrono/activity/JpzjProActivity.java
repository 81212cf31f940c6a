/*
 * Shows a paged, pull-to-load product list for the category id and title passed in the starting
 * Intent, re-sorted from four tab headers. Each tab click restyles the headers, picks a flag (1 to
 * 4) and a sort direction, resets to page 1 and calls getRequest. On success getRequest clears
 * prolist, then processJpzjProCategoryData appends the parsed rows and initNetView rebinds the
 * list. Pulling from the end calls onRefresh, which advances mPage and calls getRequestmore to
 * append the next page without clearing. Both request methods share mPage, proFlag, proSort,
 * prolist and isFrist, and a load-more answer is dropped if mPage has changed since it was sent.
 */
package com.velrono.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.adapter.ProListAdapter;
import com.velrono.bean.ProlistBean;
import com.elveria.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the tab headers and the back button, and as the list's refresh
 * listener once initNetView registers it, so onClick and onRefresh both drive the shared paging
 * fields.
 */
public class JpzjProActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    private LinearLayout ll_xiaoliang, ll_zhekou, ll_jiage, ll_shangxin;
    private TextView tv_xiaoliang, tv_zhekou, tv_jiage, tv_shangxin;
    private ImageView iv_xiaoliang_sort, iv_zhekou_sort, iv_jiage_sort, iv_shangxin_sort;
    private View xiaoliang_line, zhekou_line, jiage_line, shangxin_line;
    private PullToRefreshListView listView;
    private ProListAdapter proListAdapter;
    private LinearLayout ll_loading_all;
    private String titleContent;
    private CustomProgressDialog dialog;
    /**
     * Direction toggles that onClick reads and flips. For ll_xiaoliang a true flag leads to sort 0
     * and the up icon; for ll_jiage and ll_zhekou a true flag leads to sort 1 and the down icon;
     * flagShangxin is only read.
     */
    private boolean flagXiaoliang = true;
    private boolean flagZhekou = true;
    private boolean flagjiage = true;
    private boolean flagShangxin = true;
    /**
     * 1-based page number sent as "page". Every tab change resets it to 1, only onRefresh
     * moves it forward, and a failed load-more moves it back.
     */
    private int mPage = 1;
    /**
     * Sent as "flag": 1 for ll_xiaoliang, 2 for ll_jiage, 3 for ll_zhekou and 4 for ll_shangxin.
     */
    private int proFlag = 1;
    /**
     * Sent as "sort"; onClick pairs 1 with the down_paixu icon and 0 with up_paixu.
     */
    private int proSort = 1;
    private String proId;
    /**
     * Page count taken from the last response that had rows; onRefresh loads more only while mPage
     * is below it. It stays 0 until such a response arrives, so earlier pulls only show the toast.
     */
    private int totalPage;
    /**
     * Rows behind the list. The success callback of getRequest clears it, and
     * processJpzjProCategoryData is the only place that adds to it.
     */
    private List<ProlistBean.Prolist> prolist = new ArrayList<ProlistBean.Prolist>();
    private ProlistBean.Prolist pro;
    boolean isrun = true;
    /**
     * True when the next processed response must build a new adapter and configure the list.
     * initNetView clears it, and tab clicks and onDestroy set it again.
     */
    private boolean isFrist = true;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_xiaoliang:
            tv_xiaoliang.setTextColor(getResources().getColor(R.color.app_theme));
            tv_jiage.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_zhekou.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_shangxin.setTextColor(getResources().getColor(R.color.font_light_black));
            xiaoliang_line.setVisibility(View.VISIBLE);
            jiage_line.setVisibility(View.GONE);
            zhekou_line.setVisibility(View.GONE);
            shangxin_line.setVisibility(View.GONE);
            iv_xiaoliang_sort.setVisibility(View.VISIBLE);
            iv_jiage_sort.setImageResource(R.drawable.default_paixu);
            iv_zhekou_sort.setImageResource(R.drawable.default_paixu);
            // The dialog opens before the request; processJpzjProCategoryData or onFailure
            // dismisses it.
            dialog.show();
            // A false flag here gives the down icon and sort 1. The flag starts true, so the first
            // click of this tab asks for sort 0.
            if (!this.flagXiaoliang)
            {
                iv_xiaoliang_sort.setImageResource(R.drawable.down_paixu);
                proFlag = 1;
                proSort = 1;
                // The new order replaces the list, so paging restarts at 1 and isFrist makes
                // initNetView build a fresh adapter.
                mPage = 1;
                isFrist = true;
                getRequest();
                flagXiaoliang = true;
            }
            else
            {
                iv_xiaoliang_sort.setImageResource(R.drawable.up_paixu);
                proFlag = 1;
                proSort = 0;

                mPage = 1;
                isFrist = true;
                getRequest();
                flagXiaoliang = false;
            }
            break;
        case R.id.ll_jiage:
            tv_xiaoliang.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_jiage.setTextColor(getResources().getColor(R.color.app_theme));
            tv_zhekou.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_shangxin.setTextColor(getResources().getColor(R.color.font_light_black));
            xiaoliang_line.setVisibility(View.GONE);
            jiage_line.setVisibility(View.VISIBLE);
            zhekou_line.setVisibility(View.GONE);
            shangxin_line.setVisibility(View.GONE);
            iv_jiage_sort.setVisibility(View.VISIBLE);
            iv_zhekou_sort.setImageResource(R.drawable.default_paixu);
            iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
            dialog.show();
            if (this.flagjiage)
            {
                iv_jiage_sort.setImageResource(R.drawable.down_paixu);
                proFlag = 2;
                proSort = 1;
                mPage = 1;
                isFrist = true;
                getRequest();
                flagjiage = false;
            }
            else
            {
                iv_jiage_sort.setImageResource(R.drawable.up_paixu);
                proFlag = 2;
                proSort = 0;
                mPage = 1;
                isFrist = true;
                getRequest();
                flagjiage = true;
            }
            break;
        case R.id.ll_zhekou:
            tv_xiaoliang.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_jiage.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_zhekou.setTextColor(getResources().getColor(R.color.app_theme));
            tv_shangxin.setTextColor(getResources().getColor(R.color.font_light_black));
            xiaoliang_line.setVisibility(View.GONE);
            jiage_line.setVisibility(View.GONE);
            zhekou_line.setVisibility(View.VISIBLE);
            shangxin_line.setVisibility(View.GONE);
            iv_zhekou_sort.setVisibility(View.VISIBLE);
            iv_jiage_sort.setImageResource(R.drawable.default_paixu);
            iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
            dialog.show();
            if (this.flagZhekou)
            {
                iv_zhekou_sort.setImageResource(R.drawable.down_paixu);
                proFlag = 3;
                proSort = 1;
                mPage = 1;
                isFrist = true;
                getRequest();
                flagZhekou = false;
            }
            else
            {
                iv_zhekou_sort.setImageResource(R.drawable.up_paixu);
                proFlag = 3;
                proSort = 0;
                mPage = 1;
                isFrist = true;
                getRequest();
                flagZhekou = true;
            }
            break;
        case R.id.ll_shangxin:
            tv_xiaoliang.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_jiage.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_zhekou.setTextColor(getResources().getColor(R.color.font_light_black));
            tv_shangxin.setTextColor(getResources().getColor(R.color.app_theme));
            xiaoliang_line.setVisibility(View.GONE);
            jiage_line.setVisibility(View.GONE);
            zhekou_line.setVisibility(View.GONE);
            shangxin_line.setVisibility(View.VISIBLE);
            iv_shangxin_sort.setVisibility(View.VISIBLE);
            iv_jiage_sort.setImageResource(R.drawable.default_paixu);
            iv_zhekou_sort.setImageResource(R.drawable.default_paixu);
            iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
            dialog.show();
            // flagShangxin never changes, so every click of this tab reloads with flag 4 and sort
            // 1 and leaves its icon image as it is.
            if (this.flagShangxin)
            {
                proFlag = 4;
                proSort = 1;
                mPage = 1;
                isFrist = true;
                getRequest();
            }
            break;
        // The back button finishes the activity without any request.
        case R.id.ll_back:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void setContentView()
    {
        // The name and id extras are read here, before initTitle shows titleContent and getRequest
        // sends proId; a missing extra leaves the field null.
        setContentView(R.layout.jpzj_pro_layout);
        Intent intent = getIntent();
        titleContent = intent.getStringExtra("name");
        proId = intent.getStringExtra("id");

    }

    /**
     * Views are looked up in initId, which initTitle calls, so nothing is done here.
     */
    @Override
    protected void initView()
    {

    }

    @Override
    protected void initTitle()
    {
        TextView title_content = (TextView)findViewById(R.id.title_content);
        title_content.setText(titleContent);
        LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        // initId needs the layout set in setContentView, and it starts the first load.
        initId();
    }

    private void initId()
    {
        // The dialog is created here before any click can happen, because onClick and both request
        // callbacks use it.
        dialog = new CustomProgressDialog(JpzjProActivity.this, "正在为您精选...", R.anim.dialog_run);
        dialog.show();
        ll_xiaoliang = (LinearLayout)findViewById(R.id.ll_xiaoliang);
        ll_zhekou = (LinearLayout)findViewById(R.id.ll_zhekou);
        ll_jiage = (LinearLayout)findViewById(R.id.ll_jiage);
        ll_shangxin = (LinearLayout)findViewById(R.id.ll_shangxin);
        ll_xiaoliang.setOnClickListener(this);
        ll_zhekou.setOnClickListener(this);
        ll_shangxin.setOnClickListener(this);
        ll_jiage.setOnClickListener(this);
        tv_xiaoliang = (TextView)findViewById(R.id.tv_xiaoliang);
        tv_zhekou = (TextView)findViewById(R.id.tv_zhekou);
        tv_jiage = (TextView)findViewById(R.id.tv_jiage);
        tv_shangxin = (TextView)findViewById(R.id.tv_shangxin);
        iv_xiaoliang_sort = (ImageView)findViewById(R.id.iv_xiaoliang_sort);
        iv_zhekou_sort = (ImageView)findViewById(R.id.iv_zhekou_sort);
        iv_jiage_sort = (ImageView)findViewById(R.id.iv_jiage_sort);
        iv_shangxin_sort = (ImageView)findViewById(R.id.iv_shangxin_sort);
        xiaoliang_line = findViewById(R.id.xiaoliang_line);
        zhekou_line = findViewById(R.id.zhekou_line);
        jiage_line = findViewById(R.id.jiage_line);
        shangxin_line = findViewById(R.id.shangxin_line);
        listView = (PullToRefreshListView)findViewById(R.id.PullToRefresh_listview);

        // The first load uses flag 1, sort 1 and page 1, the field defaults, while isFrist is
        // still true, so its answer builds the adapter.
        proFlag = 1;
        proSort = 1;
        getRequest();

    }

    protected void processJpzjProCategoryData(String result)
    {
        Gson gson = new Gson();
        // Dismissed before parsing, so the dialog also closes when no rows come back.
        dialog.dismiss();
        ProlistBean prolistBean = gson.fromJson(result, ProlistBean.class);
        // With obj or datas missing or empty, prolist and totalPage stay as they were, but
        // initNetView still runs. After getRequest has cleared the list, that shows an empty list.
        if (prolistBean.obj != null && prolistBean.obj.datas != null && prolistBean.obj.datas.size() > 0)
        {
            List<ProlistBean.Prolist> newList = prolistBean.obj.datas;
            // Example: totalrecord "75" gives 75 / 30 = 2.5, which rounds up to 3 pages.
            String recordString = prolistBean.obj.totalrecord;
            // 30 rows per page, matching the "rows" request parameter
            totalPage = (int)Math.ceil(Double.parseDouble(recordString) / 30);
            for (int i = 0; i < newList.size(); i++)
            {
                pro = newList.get(i);
                prolist.add(pro);
            }
        }
        initNetView();

    }

    private void initNetView()
    {
        // The first branch follows the initial load or a tab change, when no pull is running. The
        // else branch follows a load-more and ends the pull indicator 500 ms later.
        if (isFrist)
        {
            proListAdapter = new ProListAdapter(prolist, JpzjProActivity.this);
            listView.setAdapter(proListAdapter);
            listView.setOnRefreshListener(this);
            // Only pulling from the end is enabled, so each onRefresh call means loading the next
            // page.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

            isFrist = false;
        }
        else
        {
            proListAdapter.notifyDataSetChanged();
            listView.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    listView.onRefreshComplete();
                }
            }, 500);
        }
        // The click listener is set again after every load. It reads prolist when an item is
        // tapped, so it sees the rows current at that time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // positions are shifted by one for the pull-to-refresh header; the last one is the footer
                if (position != prolist.size() + 1)
                {
                    // For isinfo "0" the row's own url is passed on, and for "1" a product page
                    // address is built from the row id. Any other value opens nothing.
                    if (prolist.get(position - 1).isinfo.equals("0"))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("id", prolist.get(position - 1).id);
                        intent.putExtra("url", prolist.get(position - 1).url);
                        intent.putExtra("name", prolist.get(position - 1).name);
                        intent.putExtra("img", prolist.get(position - 1).fanlipic);
                        intent.setClass(JpzjProActivity.this, OutNetActivity.class);
                        startActivity(intent);

                    }
                    else if (prolist.get(position - 1).isinfo.equals("1"))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("id", prolist.get(position - 1).id);
                        intent.putExtra("url",
                            "http://www.store.example/app/productinfo/" + prolist.get(position - 1).id);
                        intent.putExtra("name", prolist.get(position - 1).name);
                        intent.putExtra("img", prolist.get(position - 1).fanlipic);
                        intent.setClass(JpzjProActivity.this, OutNetActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void getRequest()
    {
        // Builds the query for a fresh load: 30 rows, the current proFlag, proSort and mPage,
        // which every caller has set to 1.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", proId);
        // This fixed value is sent unchanged by both request methods.
        params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b206ba10003");
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("rows", "30");
        params.addQueryStringParameter("flag", proFlag + "");
        params.addQueryStringParameter("sort", proSort + "");
        params.addQueryStringParameter("page", mPage + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.store.example/app/prolist", params,
            new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // The dismiss and onRefreshComplete calls below end whichever of the dialog and
                // the pull indicator is showing.
                Toast.makeText(JpzjProActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                listView.onRefreshComplete();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Clearing first makes the new tab's rows replace the old ones. No page check is
                // made, so answers are applied in the order they arrive.
                prolist.clear();
                processJpzjProCategoryData(responseInfo.result);
            }
        });
    }

    /**
     * Loads page mPage and appends its rows to the current list. It does not clear, unlike
     * getRequest. An answer that arrives after a tab change has restarted at page 1 is dropped.
     */
    private void getRequestmore()
    {
        // Records which page this request is for; both callbacks compare it with mPage to detect a
        // tab change or a later pull.
        final int page = mPage;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", proId);
        params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b206ba10003");
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("rows", "30");
        params.addQueryStringParameter("flag", proFlag + "");
        params.addQueryStringParameter("sort", proSort + "");
        params.addQueryStringParameter("page", mPage + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.store.example/app/prolist", params,
            new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg)
            {
                Toast.makeText(JpzjProActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                listView.onRefreshComplete();
                // The failed page is asked for again on the next pull.
                if (page == mPage)
                {
                    // Example: onRefresh moved mPage from 2 to 3 and page 3 fails, so mPage
                    // returns to 2 and the next pull asks for 3 again.
                    mPage--;
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Example: page 3 was sent, then a tab click reset mPage to 1. Since 3 != 1, the
                // rows are not appended to the new tab's list, and only the pull indicator is
                // ended.
                if (page != mPage)
                {
                    listView.onRefreshComplete();
                    return;
                }
                processJpzjProCategoryData(responseInfo.result);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After the base teardown, empties prolist and sets isFrist back to true.
        prolist.clear();
        isFrist = true;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Example: with totalPage 3 and mPage 1, 1 < 3, so mPage becomes 2 and page 2 is
        // requested. At mPage 3 the else branch shows the toast instead.
        if (mPage < totalPage)
        {
            // mPage moves forward before the request is answered. A failed load-more moves it
            // back, so the next pull asks for that page again.
            mPage++;
            getRequestmore();

            String label =
                DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            // The label is the current date and time, abbreviated and formatted by DateUtils for
            // the device's locale.
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        else
        {
            Toast.makeText(this, "没有更多了，亲", Toast.LENGTH_SHORT).show();
            // The pull indicator is ended after 500 ms rather than at once, the same delay used in
            // initNetView.
            listView.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    listView.onRefreshComplete();
                }
            }, 500);
        }
    }

}

/*
 * Shows a two-tab product category screen: a category list on the side and a product grid, both
 * filled from HTTP GET responses parsed with Gson. First creation and each tab click load a
 * category list (getNetData → processData → init) and a first product page (getProductData →
 * getNetDatas → processDatas → initProView). MainImp callers such as selectCategory and
 * goToJingpin store a pending name, and processData replays that selection and clears it when the
 * next category response arrives. While any name is pending, getProductData sends nothing. The
 * sort popup reorders list in place and flips a per-key flag, so repeated clicks alternate
 * direction.
 */
package com.velrono.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.activity.OutNetActivity;
import com.velrono.adapter.FirstListAdapter;
import com.velrono.bean.CategoryJkjBean;
import com.velrono.bean.ProlistBean;
import com.velrono.imp.MainImp;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.velrono.wight.CToast;
import com.elveria.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The single onClick here is the listener for rb_paixu and for both tab buttons, and it routes by
 * view id.
 */
public class NewFragmentMainCategorys extends BaseFragment implements MainImp{

    /**
     * Root view inflated in onCreateView; initProView, processData and init look up their widgets
     * in it, so none of them may run before onCreateView.
     */
    private View view;

    private RadioButton rb_jiukuaijiu;
    private RadioButton rb_jingpingzhijia;

    private ListView lv_first_category;

    /**
     * Replaced by a fresh ProductListAdapter on every initProView call, wrapping whatever list
     * holds at that moment.
     */
    private ProductListAdapter adapter;

    /**
     * Created in onCreateView and stopped in onDestroy; only getCollectPro uses it, while category
     * and product requests go through separate HttpUtils instances.
     */
    private RequestQueue mQueue;

    private FirstListAdapter firstListAdapter;

    /**
     * Holds the last parsed getCollectPro response; showCollectMsg reads its msg.
     */
    private CategoryJkjBean categoryJkjBean;

    private GridView gridView;


    private RadioGroup rg_categorybar;

    /**
     * Rebuilt by initPop on every rb_paixu click rather than reused.
     */
    private PopupWindow popPaixu;
    private RadioButton rb_paixu;
    /**
     * One direction flag per sort key: true means the next click sorts ascending and the popup
     * shows up_sort; each click flips only its own flag.
     */
    private ImageView iv_xiaoliang_paixu;
    private boolean flagXiaoliang = true;
    private ImageView iv_jiage_paixu;
    private boolean flagJiage = true;
    private ImageView iv_zhekou_paixu;
    private boolean flagZhekou = true;
    private ImageView iv_shangxin_paixu;
    private boolean flagShangxin = true;
    /**
     * Side-list rows; processData swaps in the parsed obj, and init must run afterwards because
     * FirstListAdapter keeps the reference current when it is built. Starts empty, so a
     * selectCategory call before the first response matches nothing and only leaves its name
     * pending.
     */
    List<CategoryJkjBean.CategoryDatas> categoryDates = new ArrayList<>();

    /**
     * Current products, null until the first product response with a non-null msg; the sort
     * listeners reorder it in place, and the grid's click handlers read this same reference.
     */
    private List<ProlistBean.Prolist> list;
    private int currentPostion = -1;



    /**
     * Pending selections from MainImp callers; each stays non-empty until processData consumes it
     * on the next category response, and while any is non-empty getProductData sends no request.
     */
    private String selectName = "";
    private String selectJkjName = "";
    private String homejingpinName = "";
    private String homeJkjName = "";

    @Override
    public void onClick(View v) {
        // A RadioButton click has already checked the button before this listener runs, so
        // getProductData reads the new tab when it picks chnnleId.
        switch (v.getId()) {
            case R.id.rb_paixu:
                // initPop builds a new popup each time, so its arrow icons always match the
                // current flags.
                initPop();
                popPaixu.showAtLocation(rb_paixu, Gravity.TOP, 0, 0);
                break;
            case R.id.rb_jiukuaijiu:
                // Reloads this tab's category list and first product page; the two requests are
                // independent and may answer in either order.
                getNetData("https://www.shop.example/app/jkjCategory", null);

                getProductData();
                break;
            case R.id.rb_jingpingzhijia:
                getNetData("https://www.shop.example/app/jpzjCategory", null);

                getProductData();
                break;
        }
    }

    /**
     * Sends a GET through mQueue with userid (from SpUtils) and proid appended as query
     * parameters, then shows the response's msg; a failure shows a short toast instead.
     */
    public void getCollectPro(String url, String proid){

        // Plain concatenation without encoding, so proid must already be URL-safe and url must not
        // already carry a query string.
        url = url + "?userid=" + SpUtils.getString(getActivity(), "userId", null) + "&proid=" + proid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("test", "response -> " + response);
                        processCollectData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
        };
        // mQueue is created in onCreateView, so this method needs the view to exist first.
        mQueue.add(stringRequest);
    }

    /**
     * The response is read with the CategoryJkjBean shape, and only its msg is used; nothing is
     * shown when Gson yields null.
     */
    private void processCollectData(String response) {
        Gson gson = new Gson();
        categoryJkjBean =  gson.fromJson(response, CategoryJkjBean.class);
        if(categoryJkjBean != null){
            showCollectMsg();
        }
    }

    private void showCollectMsg() {
        // 1000 is passed as CToast's duration argument.
        CToast.makeText(getActivity(), categoryJkjBean.msg, 1000).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the tabs are wired before any request because getProductData
        // reads rg_categorybar's checked id.
        view = inflater.inflate(R.layout.all_shangping, null);
        mQueue = Volley.newRequestQueue(getActivity());
        initView(view);
        TextView title = (TextView) view.findViewById(R.id.title_content);
        title.setText("商品分类");


        rb_paixu = (RadioButton) view.findViewById(R.id.rb_paixu);
        rb_paixu.setOnClickListener(this);
        LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setVisibility(View.GONE);

        // The first load matches the tab initView checked: the rb_jingpingzhijia category list
        // plus its products.
        getNetData("https://www.shop.example/app/jpzjCategory", null);

        getProductData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only the Volley queue; the HttpUtils requests for categories and products are not
        // tied to it.
        mQueue.stop();
    }

    /**
     * Builds the full-screen sort popup from ll_paixu_layout, sets each arrow from its flag and
     * attaches one reordering listener per sort key.
     */
    private void initPop() {
        popPaixu = Tool.getFullPopView(getActivity(), R.layout.ll_paixu_layout);
        View view = popPaixu.getContentView();
        RelativeLayout rl_zhonghe = (RelativeLayout) view.findViewById(R.id.rl_zhonghe);
        RelativeLayout rl_xiaoliang = (RelativeLayout) view.findViewById(R.id.rl_xiaoliang);
        RelativeLayout rl_jiage = (RelativeLayout) view.findViewById(R.id.rl_jiage);
        RelativeLayout rl_zhekou = (RelativeLayout) view.findViewById(R.id.rl_zhekou);
        RelativeLayout rl_shangxin = (RelativeLayout) view.findViewById(R.id.rl_shangxin);
        iv_jiage_paixu = (ImageView) view.findViewById(R.id.iv_jiage_paixu);
        iv_zhekou_paixu = (ImageView) view.findViewById(R.id.iv_zhekou_paixu);
        iv_xiaoliang_paixu = (ImageView) view.findViewById(R.id.iv_xiaoliang_paixu);
        iv_shangxin_paixu = (ImageView) view.findViewById(R.id.iv_shangxin_paixu);
        // Each arrow shows up_sort while its flag is true and down_sort otherwise, hinting at the
        // direction of the next click.
        if(flagShangxin){
            iv_shangxin_paixu.setImageResource(R.drawable.up_sort);
        }else{
            iv_shangxin_paixu.setImageResource(R.drawable.down_sort);
        }
        if(flagXiaoliang){
            iv_xiaoliang_paixu.setImageResource(R.drawable.up_sort);
        }else{
            iv_xiaoliang_paixu.setImageResource(R.drawable.down_sort);
        }
        if(flagJiage){
            iv_jiage_paixu.setImageResource(R.drawable.up_sort);
        }else{
            iv_jiage_paixu.setImageResource(R.drawable.down_sort);
        }
        if(flagZhekou){
            iv_zhekou_paixu.setImageResource(R.drawable.up_sort);
        }else{
            iv_zhekou_paixu.setImageResource(R.drawable.down_sort);
        }
        // Reorders list by createtime using String.compareTo, so ordering is lexical rather than
        // by parsed time.
        rl_shangxin.setOnClickListener(new View.OnClickListener() {
                                           private ProlistBean.Prolist temp = null;
                                           private ProlistBean.Prolist first = null;
                                           private ProlistBean.Prolist second = null;

                                           @Override
                                           public void onClick(View v) {
                                               // Bubble sort: list.size() passes, each comparing
                                               // neighbours j-1 and j and swapping when the left is
                                               // not smaller, so larger values drift right and the
                                               // list ends ascending. Example: ["b","a","c"] swaps
                                               // b,a to give ["a","b","c"], then b vs c stays.
                                               // Equal neighbours are swapped too, so ties do not
                                               // keep their order.
                                               if(flagShangxin){
                                                   for (int i = 0; list != null && i < list.size()&&list.size()>0; i++) {
                                                       for (int j = 0; j < list.size(); j++) {
                                                           if(j != 0){
                                                               first = list.get(j -1); second = list.get(j);
                                                               if(first.createtime.compareTo(second.createtime)>=0){
                                                                   // After the three assignments temp and second hold
                                                                   // the old left item and first holds the old right
                                                                   // one; slot j then receives temp and slot j-1
                                                                   // receives first, completing the swap in the list.
                                                                   temp = first;
                                                                   first = second;
                                                                   second = temp;
                                                                   if(list.get(j)!=null){
                                                                       list.remove(j);
                                                                       list.add(j, temp);
                                                                   }
                                                                   if(list.get(j -1)!=null){
                                                                       list.remove(j -1);
                                                                       list.add(j-1, first);
                                                                   }
                                                               }
                                                           }
                                                       }
                                                   }
                                                   // Flipping the flag makes the next click sort
                                                   // descending; initProView rebuilds the grid from the
                                                   // reordered list before the popup closes.
                                                   flagShangxin = false;
                                                   initProView();
                                                   popPaixu.dismiss();
                                               }else{
                                                   // Same passes with the test reversed: swap only when
                                                   // the left value is strictly smaller, so the list
                                                   // ends descending and equal neighbours stay in
                                                   // place.
                                                   for (int i = 0; list != null && i < list.size()&&list.size()>0; i++) {
                                                       for (int j = 0; j < list.size(); j++) {
                                                           if(j != 0){
                                                               first = list.get(j -1); second = list.get(j);
                                                               if(first.createtime.compareTo(second.createtime)<0){
                                                                   temp = first;
                                                                   first = second;
                                                                   second = temp;
                                                                   if(list.get(j)!=null){
                                                                       list.remove(j);
                                                                       list.add(j, temp);
                                                                   }
                                                                   if(list.get(j -1)!=null){
                                                                       list.remove(j -1);
                                                                       list.add(j-1, first);
                                                                   }
                                                               }
                                                           }
                                                       }
                                                   }
                                                   flagShangxin = true;
                                                   initProView();
                                                   popPaixu.dismiss();
                                               }
                                           }
                                       }
        );
        // Reorders by sales, which must parse as an int or Integer.parseInt throws
        // NumberFormatException out of the click.
        rl_xiaoliang.setOnClickListener(new View.OnClickListener() {
                                            private ProlistBean.Prolist temp = null;
                                            private ProlistBean.Prolist first = null;
                                            private ProlistBean.Prolist second = null;

                                            @Override
                                            public void onClick(View v) {

                                                if(flagXiaoliang){
                                                    for (int i = 0; list != null && i < list.size()&&list.size()>0; i++) {
                                                        for (int j = 0; j < list.size(); j++) {
                                                            if(j != 0){
                                                                first = list.get(j -1); second = list.get(j);
                                                                // Example: sales "5" then "3" gives 5 - 3 = 2, which
                                                                // is at least 0, so they swap to "3","5", moving
                                                                // toward ascending.
                                                                if(Integer.parseInt(first.sales)-Integer.parseInt(second.sales)>=0){
                                                                    temp = first;
                                                                    first = second;
                                                                    second = temp;
                                                                    if(list.get(j)!=null){
                                                                        list.remove(j);
                                                                        list.add(j, temp);
                                                                    }
                                                                    if(list.get(j -1)!=null){
                                                                        list.remove(j -1);
                                                                        list.add(j-1, first);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Rebuilding before flipping the flag is harmless,
                                                    // because initProView reads only list.
                                                    initProView();
                                                    flagXiaoliang = false;
                                                    popPaixu.dismiss();
                                                }else{
                                                    for (int i = 0; list != null && i < list.size()&&list.size()>0; i++) {
                                                        for (int j = 0; j < list.size(); j++) {
                                                            if(j != 0){
                                                                first = list.get(j -1); second = list.get(j);
                                                                // Swap only when left sales are strictly lower, e.g.
                                                                // "3","5" gives -2 and becomes "5","3", so the list
                                                                // ends descending.
                                                                if(Integer.parseInt(first.sales)-Integer.parseInt(second.sales)<0){
                                                                    temp = first;
                                                                    first = second;
                                                                    second = temp;
                                                                    if(list.get(j)!=null){
                                                                        list.remove(j);
                                                                        list.add(j, temp);
                                                                    }
                                                                    if(list.get(j -1)!=null){
                                                                        list.remove(j -1);
                                                                        list.add(j-1, first);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    initProView();
                                                    flagXiaoliang = true;
                                                    popPaixu.dismiss();
                                                }
                                            }
                                        }
        );

        // Reorders by salesprice parsed as float; a non-numeric value throws
        // NumberFormatException.
        rl_jiage.setOnClickListener(new View.OnClickListener() {
                                        private ProlistBean.Prolist temp = null;
                                        private ProlistBean.Prolist first = null;
                                        private ProlistBean.Prolist second = null;

                                        @Override
                                        public void onClick(View v) {
                                            if(flagJiage){//单价由低到高
                                                for (int i = 0; list != null && i < list.size()&&list.size()>0; i++) {
                                                    for (int j = 0; j < list.size(); j++) {
                                                        if(j != 0){
                                                            first = list.get(j -1); second = list.get(j);
                                                            // Example: "9.9" then "4.5" gives a difference of
                                                            // about 5.4, which is at least 0, so they swap and
                                                            // the lower price moves left.
                                                            if(Float.parseFloat(first.salesprice)-Float.parseFloat(second.salesprice)>=0){
                                                                temp = first;
                                                                first = second;
                                                                second = temp;
                                                                if(list.get(j)!=null){
                                                                    list.remove(j);
                                                                    list.add(j, temp);
                                                                }
                                                                if(list.get(j -1)!=null){
                                                                    list.remove(j -1);
                                                                    list.add(j-1, first);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                initProView();
                                                flagJiage = false;
                                                popPaixu.dismiss();
                                            }else{//单价由高到低
                                                for (int i = 0; list != null && i < list.size()&&list.size()>0; i++) {
                                                    for (int j = 0; j < list.size(); j++) {
                                                        if(j != 0){
                                                            first = list.get(j -1); second = list.get(j);
                                                            // Swap only when the left price is strictly lower,
                                                            // so the list ends with the highest salesprice
                                                            // first.
                                                            if(Float.parseFloat(first.salesprice)-Float.parseFloat(second.salesprice)<0){
                                                                temp = first;
                                                                first = second;
                                                                second = temp;
                                                                if(list.get(j)!=null){
                                                                    list.remove(j);
                                                                    list.add(j, temp);
                                                                }
                                                                if(list.get(j -1)!=null){
                                                                    list.remove(j -1);
                                                                    list.add(j-1, first);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                initProView();
                                                flagJiage = true;
                                                popPaixu.dismiss();
                                            }
                                        }

                                    }
        );
        // Reorders by maxbebo parsed as float, in the same two-direction pattern as the other
        // keys.
        rl_zhekou.setOnClickListener(new View.OnClickListener() {
                                         private ProlistBean.Prolist temp = null;
                                         private ProlistBean.Prolist first = null;
                                         private ProlistBean.Prolist second = null;

                                         @Override
                                         public void onClick(View v) {
                                             if(flagZhekou){
                                                 for (int i = 0; list != null && i < list.size()&&list.size()>0; i++) {
                                                     for (int j = 0; j < list.size(); j++) {
                                                         if(j != 0){
                                                             first = list.get(j -1); second = list.get(j);
                                                             // Example: "8" then "6" gives 2, which is at least
                                                             // 0, so they swap and the smaller maxbebo moves
                                                             // left.
                                                             if(Float.parseFloat(first.maxbebo)-Float.parseFloat(second.maxbebo)>=0){
                                                                 temp = first;
                                                                 first = second;
                                                                 second = temp;
                                                                 if(list.get(j)!=null){
                                                                     list.remove(j);
                                                                     list.add(j, temp);
                                                                 }
                                                                 if(list.get(j -1)!=null){
                                                                     list.remove(j -1);
                                                                     list.add(j-1, first);
                                                                 }
                                                             }
                                                         }
                                                     }
                                                 }
                                                 initProView();
                                                 flagZhekou = false;
                                                 popPaixu.dismiss();
                                             }else{
                                                 for (int i = 0; list != null && i < list.size()&&list.size()>0; i++) {
                                                     for (int j = 0; j < list.size(); j++) {
                                                         if(j != 0){
                                                             first = list.get(j -1); second = list.get(j);
                                                             // Swap only when the left maxbebo is strictly
                                                             // smaller, so the list ends descending.
                                                             if(Float.parseFloat(first.maxbebo)-Float.parseFloat(second.maxbebo)<0){
                                                                 temp = first;
                                                                 first = second;
                                                                 second = temp;
                                                                 if(list.get(j)!=null){
                                                                     list.remove(j);
                                                                     list.add(j, temp);
                                                                 }
                                                                 if(list.get(j -1)!=null){
                                                                     list.remove(j -1);
                                                                     list.add(j-1, first);
                                                                 }
                                                             }
                                                         }
                                                     }
                                                 }
                                                 initProView();
                                                 flagZhekou = true;
                                                 popPaixu.dismiss();
                                             }
                                         }
                                     }
        );
    }

    /**
     * 精品，九块九针对商品数据的请求
     */
    private void getProductData() {
        // Skipped while any pending name is set, because processData's replay requests products
        // for that selection instead. If neither tab is checked, no chnnleId is sent. Only page 1
        // with 30 rows is ever asked for.
        if("".equals(selectName) && "".equals(selectJkjName) && "".equals(homeJkjName) && "".equals(homejingpinName)){
            RequestParams params = new RequestParams();
            if(rg_categorybar.getCheckedRadioButtonId() == R.id.rb_jingpingzhijia){
                params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b206ba10003");
            }else if(rg_categorybar.getCheckedRadioButtonId() == R.id.rb_jiukuaijiu){
                params.addQueryStringParameter("chnnleId","402881694d7b1c14014d7b20f8b20004");
            }
            params.addQueryStringParameter("type", "0");
            params.addQueryStringParameter("rows", "30");
            params.addQueryStringParameter("page", "1");

            getNetDatas("https://www.shop.example/app/prolist", params);
        }

    }


    private void getNetDatas(String url, RequestParams params) {

        // A new HttpUtils per call; each success overwrites list in processDatas, so when requests
        // overlap the last response to arrive decides what the grid shows.
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                processDatas(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 精品和九块九
     * @param result
     */
    private void processDatas(String result) {
        // Expects obj.datas under the parsed bean; when msg is null, list keeps its previous
        // products but the grid is still rebuilt.
        Gson gson = new Gson();
        ProlistBean prolistBean = gson.fromJson(result, ProlistBean.class);
        if (prolistBean.msg != null) {
            list = prolistBean.obj.datas;
        }
        initProView();
    }

    private void initProView() {
        // The grid is looked up again and given a new adapter on every call, so sorting and new
        // responses both go through here.
        gridView = (GridView) view.findViewById(R.id.gv_qbsp);
        adapter = new ProductListAdapter(list);
        gridView.setAdapter(adapter);

        // The handler reads the field list at tap time, which is the same list the adapter was
        // built with until the next rebuild.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                System.out.println("+++++++++++++++++++++++++++++++++++++++");
                Intent intent = new Intent();
                // OutNetActivity receives the tapped product's url, name and fanlipic as extras.
                intent.putExtra("url", list.get(position).url);
                intent.putExtra("name", list.get(position).name);
                intent.putExtra("img", list.get(position).fanlipic);
                intent.setClass(getActivity(), OutNetActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getNetData(String url, RequestParams params) {
        // Loads a category list; success goes to processData, and failure only shows a toast,
        // leaving the progress bar visible.
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                processData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 精品和九块九
     */
    private void processData(String result) {
        // Hides the progress bar on the first category response; later responses leave it hidden.
        ProgressBar pb_show = (ProgressBar) view.findViewById(R.id.pb_show);
        pb_show.setVisibility(View.GONE);
        Gson gson = new Gson();
        CategoryJkjBean categorys = gson.fromJson(result, CategoryJkjBean.class);
        // When msg is null the previous categories are kept; otherwise the old list is cleared and
        // the reference replaced with the parsed obj.
        if (categorys.msg != null) {
            categoryDates.clear();
            categoryDates = categorys.obj;
        }
        // The side list is rebuilt before the replays, because selectCategory and
        // selectJkjCategory use lv_first_category and firstListAdapter.
        init(view);
        if(!"".equals(selectName)){
            selectCategory(selectName);
            // Clearing after the replay stops the same selection repeating on later category
            // responses and lets getProductData send requests again.
            selectName = "";
        }
        if(!"".equals(selectJkjName)){
            selectJkjCategory(selectJkjName);
            selectJkjName = "";
        }if(!"".equals(homeJkjName)){
            // goToJkj stores "oter" in homeJkjName and starts another category load; clearing the
            // name right after keeps that second response from replaying again. "oter" matters
            // only as a non-empty marker.
            goToJkj("oter");
            rb_jingpingzhijia.setChecked(false);
            rb_jiukuaijiu.setChecked(true);
            homeJkjName = "";
        }if(!"".equals(homejingpinName)){
            goToJingpin("oter");
            rb_jingpingzhijia.setChecked(true);
            rb_jiukuaijiu.setChecked(false);
            homejingpinName = "";
        }
    }

    /**
     * Checks rb_jingpingzhijia before the first product request, so the initial chnnleId comes
     * from that tab.
     */
    private void initView(View view) {
        rg_categorybar = (RadioGroup) view.findViewById(R.id.rg_categorybar);
        rb_jiukuaijiu = (RadioButton) view.findViewById(R.id.rb_jiukuaijiu);
        rb_jingpingzhijia = (RadioButton) view.findViewById(R.id.rb_jingpingzhijia);
        rb_jingpingzhijia.setChecked(true);
        rb_jingpingzhijia.setOnClickListener(this);
        rb_jiukuaijiu.setOnClickListener(this);
    }
    private void init(View view) {

        lv_first_category = (ListView) view.findViewById(R.id.lv_first_category);
        // A new FirstListAdapter per category response, built over the categoryDates reference
        // processData just set.
        firstListAdapter = new FirstListAdapter(categoryDates, getActivity());

        lv_first_category.setAdapter(firstListAdapter);

        lv_first_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Marks the tapped row and invalidates the list so the highlight is redrawn.
                firstListAdapter.setSelectItem(position);
                firstListAdapter.notifyDataSetInvalidated();
                RequestParams params = new RequestParams();
                // Requests products for the tapped category's id, using the chnnleId of the
                // currently checked tab and 30 rows.
                params.addQueryStringParameter("id", categoryDates.get(position).id);
                if(rg_categorybar.getCheckedRadioButtonId() == R.id.rb_jingpingzhijia){
                    params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b206ba10003");
                }else if(rg_categorybar.getCheckedRadioButtonId() == R.id.rb_jiukuaijiu){
                    params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b20f8b20004");
                }

                params.addQueryStringParameter("type", "0");
                params.addQueryStringParameter("rows", "30");
                params.addQueryStringParameter("page", "1");

                getNetDatas("https://www.shop.example/app/prolist", params);

            }
        });
    }


    /**
     * 通过过来的值做数据请求
     * @param name
     */
    @Override
    public void selectCategory(String name) {
        // Stores name as pending, then for each category whose name equals it, scrolls to and
        // highlights the row, requests its products with the rb_jingpingzhijia chnnleId and 20
        // rows, and checks that tab. Duplicate names send one request each, and the last match
        // stays highlighted. Before categories load nothing matches, and processData replays the
        // call later.
        selectName = name;
        if(categoryDates != null){
            for(int i = 0;i < categoryDates.size();i++){
                if(categoryDates.get(i).name.equals(name)){
                    //设置被点击的效果
                    lv_first_category.setSelection(i);
                    firstListAdapter.setSelectItem(i);
                    firstListAdapter.notifyDataSetChanged();
                    //商品数据请求
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("id", categoryDates.get(i).id);
                    params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b206ba10003");
                    params.addQueryStringParameter("type", "0");
                    params.addQueryStringParameter("rows", "20");
                    params.addQueryStringParameter("page", "1");
                    getNetDatas("https://www.shop.example/app/prolist", params);
                    rb_jingpingzhijia.setChecked(true);
                    rb_jiukuaijiu.setChecked(false);
                }
            }
        }

    }


    /**
     * Same as selectCategory but with the rb_jiukuaijiu chnnleId, and it checks that tab; its name
     * stays pending in selectJkjName until the next category response.
     */
    public void selectJkjCategory(String name) {
        selectJkjName = name;
        if(categoryDates != null){
            for(int i = 0;i < categoryDates.size();i++){
                if(categoryDates.get(i).name.equals(name)){
                    //设置被点击的效果
                    lv_first_category.setSelection(i);
                    firstListAdapter.setSelectItem(i);
                    firstListAdapter.notifyDataSetChanged();
                    //商品数据请求
                    System.out.println("???============================-------");
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("id", categoryDates.get(i).id);
                    params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b20f8b20004");
                    params.addQueryStringParameter("type", "0");
                    params.addQueryStringParameter("rows", "20");
                    params.addQueryStringParameter("page", "1");
                    getNetDatas("https://www.shop.example/app/prolist", params);
                    rb_jingpingzhijia.setChecked(false);
                    rb_jiukuaijiu.setChecked(true);
                }
            }
        }

    }


    /**
     * 去精品
     * @param name
     */
    @Override
    public void goToJingpin(String name) {
        // Marks a pending switch, loads the rb_jingpingzhijia category list and requests its
        // products without a category id. When that list arrives, processData calls this again, so
        // one outside call yields two category loads and two product requests.
        homejingpinName = name;
        getNetData("https://www.shop.example/app/jpzjCategory", null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b206ba10003");
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("rows", "20");
        params.addQueryStringParameter("page", "1");
        getNetDatas("https://www.shop.example/app/prolist", params);
    }

    public void goToJkj(String name){
        // Mirror of goToJingpin for the rb_jiukuaijiu chnnleId; processData replays it once and
        // then clears homeJkjName.
        homeJkjName = name;
        getNetData("https://www.shop.example/app/jkjCategory", null);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("chnnleId", "402881694d7b1c14014d7b20f8b20004");
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("rows", "20");
        params.addQueryStringParameter("page", "1");
        getNetDatas("https://www.shop.example/app/prolist", params);
    }


    /*
     * adapter适配器
     */
    private class ProductListAdapter extends BaseAdapter {
        /**
         * Shares the list passed by initProView, so in-place sorts change what it reports.
         */
        private List<ProlistBean.Prolist> proList;

        ProductListAdapter(List<ProlistBean.Prolist> proList){
            this.proList = proList;
        }
        @Override
        public int getCount() {
            // A null list, as before any product response, gives an empty grid instead of an
            // exception.
            return proList == null ? 0 : proList.size();
        }

        @Override
        public Object getItem(int position) {
            return proList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup root) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.all_shangping_list, null);
            }

            ImageView iv_item = (ImageView) convertView.findViewById(R.id.iv_item);

            //商品点击事件
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", list.get(position).url);
                    intent.putExtra("name", list.get(position).name);
                    intent.putExtra("img", list.get(position).fanlipic);
                    intent.setClass(getActivity(), OutNetActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }


}

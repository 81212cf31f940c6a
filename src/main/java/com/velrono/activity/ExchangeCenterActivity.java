/*
 * Lists exchangeable virtual products by category and walks the user through redeeming one. Each
 * category radio button, and the first layout pass with the first button checked, sends a GET for
 * up to 30 products of one type. The JSON reply is parsed into virtualproductList and bound to the
 * list through ExchangeAdapter. A row's button checks the bound account and coin balance saved in
 * preferences, requests an SMS code, and opens a code dialog whose confirm button submits the
 * exchange. Network callbacks update the views directly, so the views found in initBaseView must
 * exist before any request is sent.
 */
package com.velrono.activity;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.adapter.FragmentAdapter;
import com.velrono.bean.InnerLetterBean;
import com.velrono.bean.ProlistBean;
import com.velrono.bean.VirtualProductBean;
import com.velrono.bean.VirtualProductBean.VirtualProductData.VirtualProduct;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.velrono.wight.CToast;
import com.velrono.wight.XListView;
import com.elveria.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换中心类，用于兑换各种虚拟的币
 */
public class ExchangeCenterActivity extends BaseActivity {
	private RadioButton qq_money;
	private RadioButton take_money;
	private RadioButton phone_money;
	private ViewPager viewpager;
	private FragmentAdapter adapter;
	private List<Fragment> datas =new ArrayList<Fragment>();
	private XListView exchangeListView;
	public static final int QQ_MONEY=0;
	public static final int PHONE_MONEY=2;
	public static final int TAKE_MONEY=1;
	/**
	 * Products of the latest listing reply to arrive. Each reply replaces this list, and
	 * initVirtualView reads it.
	 */
	private List<VirtualProduct> virtualproductList;
	/**
	 * Rebuilt by every initPop call; the row click handlers show it right after building it.
	 */
	private PopupWindow pop;
	private TextView pop_no_bind;
	private TextView pop_aplay;
	private LinearLayout ll_loading;
	private boolean flag = false;
	
	
	@Override
	public void onClick(View v) {
		// Each category button hides the list and shows the loading view, then requests page 1
		// with 30 rows. processVirtualData or onFailure later undoes the loading state.
		RequestParams params=null;
		//界面点击处理
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
			
		case R.id.qq_money:
			//进入加载页面
			ll_loading.setVisibility(View.VISIBLE);
			exchangeListView.setVisibility(View.GONE);
			params=new RequestParams();
			params.addQueryStringParameter("rows", "30");
			params.addQueryStringParameter("page","1");
			params.addQueryStringParameter("type", "0");
			getVirtualPro("https://www.rebate-shop.example/app/virtualproduct", params);
			break;
		case R.id.take_money:
			//进入加载页面
			ll_loading.setVisibility(View.VISIBLE);
			exchangeListView.setVisibility(View.GONE);
			params=new RequestParams();
			params.addQueryStringParameter("rows", "30");
			params.addQueryStringParameter("page","1");
			// take_money sends type 2, the same code the confirm dialog sends for product names
			// containing 支付宝.
			params.addQueryStringParameter("type", "2");
			getVirtualPro("https://www.rebate-shop.example/app/virtualproduct", params);
			break;
		case R.id.phone_money:
			//进入加载页面
			ll_loading.setVisibility(View.VISIBLE);
			exchangeListView.setVisibility(View.GONE);
			params=new RequestParams();
			params.addQueryStringParameter("rows", "30");
			params.addQueryStringParameter("page","1");
			// phone_money sends type 1, matching the code the confirm dialog sends for 话费
			// products.
			params.addQueryStringParameter("type", "1");
			getVirtualPro("https://www.rebate-shop.example/app/virtualproduct", params);
			break;


		default:
			break;
		}
	}

	@Override
	protected void setContentView() {
		// The layout must be set before initBaseView, because that method looks up views and at
		// once fires the first request, whose callbacks touch them.
		setContentView(R.layout.activity_exchange_center);
		
		initBaseView();
	}

	/**
	 * 初始化基本的布局，将要显示的内容，加载进来
	 */
	private void initBaseView() {
		adapter = new FragmentAdapter(getSupportFragmentManager());
		qq_money = (RadioButton) findViewById(R.id.qq_money);
		take_money = (RadioButton) findViewById(R.id.take_money);
		phone_money = (RadioButton) findViewById(R.id.phone_money);
		exchangeListView=(XListView) findViewById(R.id.listview);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		
		
		phone_money.setOnClickListener(this);
		qq_money.setOnClickListener(this);
		take_money.setOnClickListener(this);

		// Checking qq_money in code does not run its click listener, so the first category's
		// request (type 0) is sent explicitly below.
		qq_money.setChecked(true);
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("rows", "30");
		params.addQueryStringParameter("page","1");
		params.addQueryStringParameter("type", "0");
		getVirtualPro("https://www.rebate-shop.example/app/virtualproduct", params);
	}


	@Override
	protected void initTitle() {
		
		TextView tv_title = (TextView) findViewById(R.id.title_content);
		tv_title.setText("我要兑换");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

	}
	
	@Override
	protected void initView() {

	}
	
	/**
	 * 初始化pop弹出框
	 */
	private void initPop(String textContent) {
		//获取自定义view，pop显示的自定义的view
		pop = Tool.getFullPopView(this,R.layout.no_bind_pop);
		// The popup's content comes from no_bind_pop. Its text is set to the message passed in,
		// and its button only dismisses it.
		View view = pop.getContentView();
		
		pop_no_bind = (TextView) view.findViewById(R.id.pop_no_bind);
		pop_aplay = (TextView) view.findViewById(R.id.pop_aplay);
		//需要显示的内容
		pop_no_bind.setText(textContent);
		//set事件
		pop_aplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				pop.dismiss();
			}
		});
	}

	
	/**
	 * 获取兑换的虚拟商品
	 * @param url
	 * @param params
	 */
	private void getVirtualPro(String url,RequestParams params){
		HttpUtils httpUtils=new HttpUtils();
		// On failure the loading view is hidden but the list stays GONE, so the area stays blank
		// until another category is tapped.
		httpUtils.send(HttpRequest.HttpMethod.GET,url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				//隐藏进度条，提示网络错误
				ll_loading.setVisibility(View.GONE);
				Toast.makeText(ExchangeCenterActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				processVirtualData(responseInfo.result);
			}
		});
	}
	
	/**
	 * 处理virtualPro返回数据
	 * @param result
	 */
	private void processVirtualData(String result) {
		    //解析返回的数据
			Gson gson=new Gson();
			// A null bean, or a bean without obj, is treated below as an empty result.
			VirtualProductBean virtualProductBean=gson.fromJson(result, VirtualProductBean.class);


			//隐藏进度条
			ll_loading.setVisibility(View.GONE);
			//显示listview
			exchangeListView.setVisibility(View.VISIBLE);
			//获取数据
			virtualproductList = virtualProductBean == null || virtualProductBean.obj == null ? null : virtualProductBean.obj.	datas;
			// For example, a reply whose obj.datas holds 12 products binds a fresh adapter. An
			// empty array or a missing obj clears the adapter, so the previous category's rows
			// disappear.
			if(virtualproductList!=null && virtualproductList.size()>0){
				//显示数据
				initVirtualView();
			}else{
				//没有数据时不再显示上一个标签的商品
				exchangeListView.setAdapter(null);
			}
	}

	/**
	 * 显示兑换的商品数据
	 */
	private void initVirtualView() {
		//隐藏进度条
		ll_loading.setVisibility(View.GONE);

		// A new adapter is built for each reply and keeps the list reference it was given, so a
		// later reassignment of virtualproductList does not change rows already shown.
		ExchangeAdapter exchangeadapter=new ExchangeAdapter(virtualproductList);
		//加载数据到listview
		exchangeListView.setAdapter(exchangeadapter);
	}
	//配置listview的adapter
	class ExchangeAdapter extends BaseAdapter{
		/**
		 * Rows are bound from this list by position, and the positions captured by the click
		 * handlers index into it.
		 */
		List<VirtualProduct> data;
		/**
		 * Dialog from the most recent initDialog call; processProData dismisses it after a
		 * successful exchange.
		 */
		private AlertDialog mAlertDialog;
		private TextView tv_memo;


		public ExchangeAdapter(List<VirtualProduct> data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * These view fields are reassigned on every getView call, so outside getView they refer
		 * only to the last row bound. The click handlers read products by position instead.
		 */
		private TextView tv_nametext;
		private TextView tv_requiretext;
		private Button bt_get;
		private ImageView iv_exchangimg;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is a recycled row when not null. It is inflated without a parent, so the
			// item root's layout params are not applied.
			if(convertView==null){
				convertView=LayoutInflater.from(ExchangeCenterActivity.this).inflate(R.layout.exchange_item, null);
			}
			//复用的行也要重新绑定当前位置的数据
			tv_nametext=(TextView) convertView.findViewById(R.id.tv_nametext);
			tv_requiretext=(TextView) convertView.findViewById(R.id.tv_requiretext);
			tv_memo=(TextView) convertView.findViewById(R.id.tv_memo);
			// A null or empty memo clears the text, so a recycled row never keeps the previous
			// product's memo.
			if(TextUtils.isEmpty(data.get(position).memo)){
				tv_memo.setText("");
			}else{
				tv_memo.setText(data.get(position).memo);
			}
			bt_get=(Button) convertView.findViewById(R.id.bt_get);
			iv_exchangimg=(ImageView) convertView.findViewById(R.id.iv_exchangeimg);

			//显示数据
			tv_nametext.setText(data.get(position).name);
			// require is a numeric string. It is shown here with the coin suffix and parsed with
			// Integer.parseInt for the balance check.
			tv_requiretext.setText(data.get(position).require+"钱宝币");
			ImageLoader.getInstance().displayImage(data.get(position).imagepath, iv_exchangimg);
			//点击事件
			bt_get.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//判断名字若是Q币,返利账户里面未绑定qq号,弹窗绑定；
					//判断名字若是支付宝，返利账户里面未绑定支付宝账号，弹窗绑定
					//判断名字若是电话号码话费，返利账户里面未绑定电话号码，弹窗绑定
					//判断兑换所需钱宝币大于钱宝币余额，弹窗提醒
					if(data.get(position).name.contains("Q币")){
						if(TextUtils.isEmpty( SpUtils.getString(ExchangeCenterActivity.this,"qq", null))){
							initPop("您还未绑定QQ号");
							// The popup is anchored to qq_money only to obtain the window, and is
							// placed at the top.
							pop.showAtLocation(qq_money, Gravity.TOP, 0, 0);
						}else if(SpUtils.getInt(ExchangeCenterActivity.this, "cion", 0)<Integer.parseInt(data.get(position).require)){
							//提示余额不足
							CToast.makeText(ExchangeCenterActivity.this, "帐户余额不足！", 1000).show();
						}else{
							RequestParams params=new RequestParams();
							// Type 2 is sent here for every product; the product's category goes
							// only with the later confirm request.
							params.addQueryStringParameter("type","2");
							params.addQueryStringParameter("phone",SpUtils.getString(ExchangeCenterActivity.this, "phone", null));
							params.addQueryStringParameter("userid",SpUtils.getString(ExchangeCenterActivity.this, "userId", null));
							getValidateNumber("https://www.rebate-shop.example/app/getPhoneCode", params);
							initDialog(position);
						}
					}

					if(data.get(position).name.contains("支付宝")){
						// Alipay products check the account saved under "card".
						if(TextUtils.isEmpty( SpUtils.getString(ExchangeCenterActivity.this,"card", null))){
							initPop("您还未绑定支付宝号");
							pop.showAtLocation(qq_money, Gravity.TOP, 0, 0);
						}else if(SpUtils.getInt(ExchangeCenterActivity.this, "cion", 0)<Integer.parseInt(data.get(position).require)){
							//提示余额不足
							CToast.makeText(ExchangeCenterActivity.this, "帐户余额不足！", 1000).show();
						}else{
							RequestParams params=new RequestParams();
							params.addQueryStringParameter("type","2");
							params.addQueryStringParameter("phone",SpUtils.getString(ExchangeCenterActivity.this, "phone", null));
							params.addQueryStringParameter("userid",SpUtils.getString(ExchangeCenterActivity.this, "userId", null));
							getValidateNumber("https://www.rebate-shop.example/app/getPhoneCode", params);
							initDialog(position);
						}
					}

					if(data.get(position).name.contains("话费")){
						// Phone-credit products need a saved phone, which is also the number the
						// code is sent to.
						if(TextUtils.isEmpty( SpUtils.getString(ExchangeCenterActivity.this,"phone", null))){
							initPop("您还未绑定手机号");
							pop.showAtLocation(qq_money, Gravity.TOP, 0, 0);
						}else if(SpUtils.getInt(ExchangeCenterActivity.this, "cion", 0)<Integer.parseInt(data.get(position).require)){
							//提示余额不足
							CToast.makeText(ExchangeCenterActivity.this, "帐户余额不足！", 1000).show();
						}else{
							RequestParams params=new RequestParams();
							params.addQueryStringParameter("type","2");
							params.addQueryStringParameter("phone",SpUtils.getString(ExchangeCenterActivity.this, "phone", null));
							params.addQueryStringParameter("userid",SpUtils.getString(ExchangeCenterActivity.this, "userId", null));
							getValidateNumber("https://www.rebate-shop.example/app/getPhoneCode", params);
							initDialog(position);
						}
					}

				}
			});
			return convertView;
		}

		/**
		 * 获取手机验证码
		 * @param url
		 * @param params
		 */
		protected void getValidateNumber(String url, RequestParams params) {
			// On failure nothing happens, so the dialog opened by the caller stays up with no code
			// sent. On success the server's msg is shown as a long toast.
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,url, params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {


				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					//解析数据
					Gson gson=new Gson();
					InnerLetterBean innerletterBean=gson.fromJson(responseInfo.result, InnerLetterBean.class);

					Toast.makeText(ExchangeCenterActivity.this, innerletterBean.msg, Toast.LENGTH_LONG).show();
				}
			});
		}

		/**
		 * 获取兑换手机话费的数据
		 * @param url
		 * @param params
		 * @param position
		 */
		protected void getExchangePhoneData(String url,RequestParams params, final int position) {
			// Asks the server about the exchange first; responExchangPhoneInfo decides from the
			// reply's message whether to go on to the code step.
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					responExchangPhoneInfo(responseInfo.result, position);
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}

		/**
		 * 处理兑换手机话费服务器返回的数据
		 * @param result
		 * @param position
		 */
		protected void responExchangPhoneInfo(String result, int position) {
			Gson gson=new Gson();
			VirtualProductBean virtualProductBean=gson.fromJson(result,VirtualProductBean.class);
			// A null bean shows nothing and ends the flow.
			if(virtualProductBean!=null){

				String msg=virtualProductBean.msg;

				Toast.makeText(ExchangeCenterActivity.this, msg, Toast.LENGTH_SHORT).show();


				//显示对话框，让用户输入验证码
				if(!msg.contains("不足")){
					//获取验证码
					RequestParams params=new RequestParams();
					params.addQueryStringParameter("type","2");
					params.addQueryStringParameter("phone",SpUtils.getString(ExchangeCenterActivity.this, "phone", null));
					params.addQueryStringParameter("userid",SpUtils.getString(ExchangeCenterActivity.this, "userId", null));
					getValidateNumber("https://www.rebate-shop.example/app/getPhoneCode", params);

					initDialog(position);
				}
			}
		}

		/**
		 * 自定义dialog弹出框
		 */
		private void initDialog(final int position) {
			//LayoutInflater创建自定义的view
			LayoutInflater inflater=LayoutInflater.from(ExchangeCenterActivity.this);
			//指定自定义view的布局
			View layout=inflater.inflate(R.layout.my_dialog, null);
			AlertDialog.Builder builder=new AlertDialog.Builder(ExchangeCenterActivity.this);
			//生成弹出框
			mAlertDialog=builder.create();
			// This view is replaced once the window's content is set to layout after show. That is
			// why the buttons and the code field are looked up in layout, not in the view inflated
			// here.
			mAlertDialog.setView(getLayoutInflater().inflate(R.layout.my_dialog, null));
			//显示弹框
			mAlertDialog.show();
			mAlertDialog.show();
			mAlertDialog.getWindow().setContentView(layout);
			// Outside touches are ignored, so the dialog closes through cancel, the back key, or a
			// successful submit.
			mAlertDialog.setCanceledOnTouchOutside(false);
			// Fixed size in pixels, 1000 wide and 380 high, whatever the screen density.
			mAlertDialog.getWindow().setLayout(1000, 380);
			//初始化控件
			Button bt_sure=(Button) layout.findViewById(R.id.bt_sure);
			Button bt_cancel=(Button) layout.findViewById(R.id.bt_cancel);
			final EditText et_code = (EditText) layout.findViewById(R.id.et_code);


			//set事件
			//确定按钮事件
			bt_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The code is trimmed, so a field holding only spaces counts as empty.
					String codeContent = et_code.getText().toString().trim();
					if(TextUtils.isEmpty(codeContent)){
						Toast.makeText(ExchangeCenterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}else{
						//发送确认请求
						RequestParams params=new RequestParams();
						params.addQueryStringParameter("id",data.get(position).id);
						System.out.println(data.get(position).id);
						params.addQueryStringParameter("userid",SpUtils.getString(ExchangeCenterActivity.this,"userId", null));
						params.addQueryStringParameter("code", et_code.getText().toString().trim());
						// The category type is sent only with this confirm request: 0 for Q币, 1
						// for 话费, 2 for 支付宝. A name containing none of these sends no type.
						if(data.get(position).name.contains("Q币")){
							params.addQueryStringParameter("type", "0");
						}if(data.get(position).name.contains("支付宝")){
							params.addQueryStringParameter("type", "2");
						}if(data.get(position).name.contains("话费")){
							params.addQueryStringParameter("type", "1");
						}
						// position is passed through so that the reply handler refers to the same
						// product.
						getProData("https://www.rebate-shop.example/app/getvirtualproduct", params,position);
					}
				}
			});


			//取消按钮事件
			bt_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
				}
			});
		}

		/**
		 * 提交兑换请求
		 * @param url
		 * @param params
		 * @param position
		 */
		protected void getProData(String url,RequestParams params, final int position) {

			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					processProData(responseInfo.result,position);
				}

				@Override
				public void onFailure(HttpException error, String msg) {

					// On failure the dialog stays open, so the user can retry with the same code.
					Toast.makeText(ExchangeCenterActivity.this, "获取验证码失败，请检查您的网络", Toast.LENGTH_SHORT).show();
				}
			});

		}

		/**
		 * 处理服务器返回数据
		 * @param result
		 * @param position
		 */
		protected void processProData(String result, int position) {
			//解析出返回数据
			Gson gson=new Gson();
			ProlistBean prolistBean=gson.fromJson(result, ProlistBean.class);
			if(prolistBean!=null){
				// success is compared as a string. "false" shows the server message and keeps the
				// dialog open for another try; "true" confirms and closes the dialog; any other
				// value does nothing.
				if(prolistBean.success.equals("false")){
					//显示提示信息
					Toast.makeText(ExchangeCenterActivity.this, prolistBean.msg, Toast.LENGTH_SHORT).show();
				}
				if(prolistBean.success.equals("true")){
					//关闭对话框
					Toast.makeText(ExchangeCenterActivity.this, "兑换请求提交已成功", Toast.LENGTH_SHORT).show();
					mAlertDialog.dismiss();
				}
			}

		}
	}

}

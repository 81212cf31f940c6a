/*
 * Shows the signed-in user's account page. Each time it resumes or becomes visible again, it
 * re-posts the stored credentials to the login endpoint, parses the JSON into RegisterUserBean,
 * caches the profile in SpUtils and redraws the balances, name and avatar from that cache. Clicks
 * on its rows all go through the single onClick, which opens other activities or shows the photo
 * popup or the code dialog. Changing the avatar is a chain of activity results: camera (request 2)
 * or gallery (1) feeds cropPhoto, and its result (3) is saved, uploaded and, on success, becomes
 * the cached image URL. initView must run before any click because it builds pop, and initNetView
 * must run before processImageData because it assigns me_logo.
 */
package com.velrono.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.activity.AppSettingActivity;
import com.velrono.activity.ExchangeCenterActivity;
import com.velrono.activity.MainActivity;
import com.velrono.activity.MyHelpActivity;
import com.velrono.activity.MyIncomeActivity;
import com.velrono.activity.MyIssueActivity;
import com.velrono.activity.MySettingActivity;
import com.velrono.activity.MySignInActivity;
import com.velrono.activity.OperationGuideActivity;
import com.velrono.bean.RegisterUserBean;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.velrono.wight.CToast;
import com.velrono.wight.CircleImageView;
import com.elveria.R;
import com.beltemex.streamfileupload.FileUploadCallback;
import com.beltemex.streamfileupload.FileUploadFacade;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FragmentMainMe extends BaseFragment {
	private View view;
	/**
	 * Balances drawn by initNetView. They are kept as the raw strings from the login response and
	 * reset to "0" before every parse.
	 */
	private String coin="0";
	private String lockp="0";
	private RelativeLayout myExchange;
	private RelativeLayout my_income,myIssue,mySetting,myHelp,myOperation;
	private CircleImageView me_logo;
	private PopupWindow pop,popCode;
	private Button bt_sure,bt_cancel;
	private EditText et_getcode;
	/**
	 * Cleared by a successful code submission and set back to true on every onResume, so this
	 * in-memory block lasts only until the next resume; after that the cached otheryqm value
	 * decides.
	 */
	boolean isYQM=true;
	/**
	 * Last bitmap returned by the crop step (request 3).
	 */
	private Bitmap head;// 源头像  
	/**
	 * Folder setPicToView writes head.jpg into. The upload copy goes elsewhere, to the mof folder
	 * used by SavePicInLocal.
	 */
	private static String path = "/sdcard/myHead/";// sd路径  
	@Override
	public void onClick(View v) {
		// Every branch needs the activity as a context, so clicks that arrive while the fragment
		// is detached are ignored.
		if(getActivity()!=null){
		// Shared intent reused by the plain navigation cases below; only its target class changes.
		Intent intent = new Intent();
		switch (v.getId()){
		case R.id.me_logo:
     // pop is built in initPop during onCreateView, so it exists before the avatar can be clicked.
     // The check keeps it from being shown twice, and my_income serves only as the anchor that
     // reaches the window.
     if(!pop.isShowing()){
     		pop.showAtLocation(my_income,Gravity.TOP, 0, 0);
     	}
			break;
		case R.id.right_setting://应用设置
			Intent intentapp = new Intent();
			intentapp.putExtra("jumpflagapp", "order");
			intentapp.putExtra("refreshapp", "true");
			intentapp.setClass(getActivity(), AppSettingActivity.class);
			startActivity(intentapp);
			break;
		case R.id.ll_yaoqing_code://填写邀请码
		    // Three outcomes. After a successful submit in this resume cycle the toast shows at
		    // once. Otherwise the cached otheryqm decides: "0" or a missing key opens the dialog,
		    // "1" shows the toast, and any other value does nothing.
		    if(isYQM){
		    	if(SpUtils.getString(getActivity(), "otheryqm", "0").equals("0")){
		    		initDialog();
		 	}else if(SpUtils.getString(getActivity(), "otheryqm", null).equals("1")){
		 		CToast.makeText(getActivity(), "已输入 "+"邀请码", 1000).show();
		 	}
		    }else{
		    	CToast.makeText(getActivity(), "已输入 "+"邀请码", 1000).show();
		    }
			break;
		case R.id.ll_sign_in://签到
			startActivity(new Intent(getActivity(), MySignInActivity.class));
			break;
		case R.id.my_exchange://兑换中心
			intent.setClass(getActivity(), ExchangeCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.my_income://我的收益
			intent.setClass(getActivity(), MyIncomeActivity.class);
			startActivity(intent);
			break;
		case R.id.my_issue://常见问题
			intent.setClass(getActivity(), MyIssueActivity.class);
			startActivity(intent);
			break;
		case R.id.my_setting://我的设置
			intent.setClass(getActivity(), MySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.my_help://帮助中心
			intent.setClass(getActivity(), MyHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.my_operation://操作细节
			intent.setClass(getActivity(), OperationGuideActivity.class);
			startActivity(intent);
			break;
		}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the view field because processLoginDatas redraws into it later, after the
		// request returns.
		view =inflater.inflate(R.layout.user_center, null);
		inittitle(view);
		initView(view);
		return view;
	}
	@Override
	public void onResume() {
		// Re-arms the code entry on each resume, so the server-backed otheryqm flag becomes the
		// authority again.
		isYQM=true;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", SpUtils.getString(getActivity(), "userNumber", null));
		params.addQueryStringParameter("password", SpUtils.getString(getActivity(), "userPassword", null));
		// Re-sends the saved userNumber and userPassword as query parameters so the page shows
		// current server totals.
		getLoginData("https://www.app-server.example/app/login",params);
		super.onResume();
	}
	private void getLoginData(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			// Failures are ignored, so the page keeps whatever it last drew.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				processLoginDatas(responseInfo.result);
			}
			
		});
	}
	
	protected void processLoginDatas(String result) {
		Gson gson = new Gson();
		RegisterUserBean registerUserBean = gson.fromJson(result, RegisterUserBean.class);
		// Reset first so that a response without obj, such as after logout, shows zero instead of
		// the previous totals.
		coin=lockp="0";//未登录（如已退出登录）时显示0钱宝币
		//存储数据到SpUtils中
		if(registerUserBean.obj!=null){
		coin=registerUserBean.obj.coin;
		lockp=registerUserBean.obj.lockP;
		saveProfile(getActivity(), registerUserBean);
		}
		// Redraws in both cases, so the zeroed balances appear even when obj is null.
		initNetView(view);
	}
	/** 保存登录返回的用户资料（登录页也用） */
	public static void saveProfile(Context context, RegisterUserBean registerUserBean) {
		// Both balances go through Integer.parseInt. A null or non-numeric value throws
		// NumberFormatException before any of the string fields below are written. The key is
		// spelled "cion" as written, and readers must use that spelling.
		SpUtils.putInt(context, "cion", Integer.parseInt(registerUserBean.obj.coin));
		SpUtils.putInt(context, "lockP", Integer.parseInt(registerUserBean.obj.lockP));
		SpUtils.putString(context, "issign", registerUserBean.obj.issign);
		SpUtils.putString(context, "image", registerUserBean.obj.image);
		SpUtils.putString(context, "username", registerUserBean.obj.username);
		SpUtils.putString(context, "realname", registerUserBean.obj.realname);
		SpUtils.putString(context, "phone", registerUserBean.obj.phone);
		SpUtils.putString(context, "qq", registerUserBean.obj.qq);
		SpUtils.putString(context, "card", registerUserBean.obj.card);
		SpUtils.putString(context, "idcardname", registerUserBean.obj.idcardname);
		SpUtils.putString(context, "yqm", registerUserBean.obj.yqm);
		// This is the flag onClick checks for "0" or "1" before opening the code dialog.
		SpUtils.putString(context, "otheryqm", registerUserBean.obj.otheryqm);
	}
	private void initNetView(View view) {
		TextView tv_account_balance = (TextView) view.findViewById(R.id.tv_account_balance);
		TextView tv_freeze_balance = (TextView) view.findViewById(R.id.tv_freeze_balance);
		// The avatar listener is attached here rather than in initView, so the avatar is clickable
		// only after the first login response has been drawn.
		me_logo = (CircleImageView) view.findViewById(R.id.me_logo);
		me_logo.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(SpUtils.getString(getActivity(), "image", null),me_logo);
	   TextView tv_realname = (TextView) view.findViewById(R.id.tv_realname);
	   // An empty or missing realname leaves the label blank.
	   if(TextUtils.isEmpty(SpUtils.getString(getActivity(), "realname", null))){
		   tv_realname.setText("");
	   }else{
		   tv_realname.setText(SpUtils.getString(getActivity(), "realname", null));
	   }
		tv_account_balance.setText(coin+"钱宝币");
		tv_freeze_balance.setText(lockp+"钱宝币");
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing or hiding a fragment in a transaction does not trigger onResume, so the same
		// refresh is repeated when the page becomes visible.
		if(!hidden){
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("username", SpUtils.getString(getActivity(), "userNumber", null));
			params.addQueryStringParameter("password", SpUtils.getString(getActivity(), "userPassword", null));
			getLoginData("https://www.app-server.example/app/login",params);
		}
		super.onHiddenChanged(hidden);
	}
	/**
	 * 初始化title
	 */
	private void inittitle(View view) {
		TextView title_content = (TextView) view.findViewById(R.id.title_content);
		title_content.setText("我的");
	}
	/*
	 * 初始化控件
	 */
	private void initView(View view) {
		ImageButton right_setting = (ImageButton) view.findViewById(R.id.right_setting);
		// The shared title bar is adapted for this page: the settings button is shown, while
		// right_bt and ll_back are hidden.
		right_setting.setVisibility(View.VISIBLE);
		right_setting.setOnClickListener(this);
		
		Button right_bt = (Button) view.findViewById(R.id.right_bt);
		right_bt.setVisibility(View.GONE);
		
		
		LinearLayout ll_yaoqing_code = (LinearLayout) view.findViewById(R.id.ll_yaoqing_code);
		ll_yaoqing_code.setOnClickListener(this);
		
		LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setVisibility(View.GONE);
		
		myExchange = (RelativeLayout) view.findViewById(R.id.my_exchange);
		my_income = (RelativeLayout) view.findViewById(R.id.my_income);
		myIssue = (RelativeLayout) view.findViewById(R.id.my_issue);
		mySetting = (RelativeLayout) view.findViewById(R.id.my_setting);
		myHelp = (RelativeLayout) view.findViewById(R.id.my_help);
		myOperation = (RelativeLayout) view.findViewById(R.id.my_operation);
		LinearLayout ll_sign_in = (LinearLayout) view.findViewById(R.id.ll_sign_in);
		ll_sign_in.setOnClickListener(this);
		
		myExchange.setOnClickListener(this);
		my_income.setOnClickListener(this);
		myIssue.setOnClickListener(this);
		mySetting.setOnClickListener(this);
		myHelp.setOnClickListener(this);
		
		myOperation.setOnClickListener(this);
		
		// Must run during view creation, because the me_logo branch of onClick uses pop without a
		// null check.
		initPop();
	}
	
	private void initPop(){
		pop = Tool.getFullPopView(getActivity(), R.layout.pop_choice_photo);
		View view = pop.getContentView();
		TextView choiseCarmar = (TextView) view.findViewById(R.id.choise_carmar);
		TextView choisePhone = (TextView) view.findViewById(R.id.choise_phone);
		TextView popCancel = (TextView) view.findViewById(R.id.pop_cannel);
		popCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		choiseCarmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The camera writes the full photo to head.jpg in the external storage root. Case
				 // 2 of onActivityResult rebuilds the same path, so the two names must stay in
				 // sync.
				 Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				    intent.putExtra(
				      MediaStore.EXTRA_OUTPUT,
				      Uri.fromFile(new File(Environment
				        .getExternalStorageDirectory(), "head.jpg")));
				    startActivityForResult(intent, 2);// 采用ForResult打开
				    pop.dismiss();
			}
		});
		
		choisePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gallery pick with request 1; the chosen image comes back as data.getData().
				Intent intent = new Intent("android.intent.action.PICK",
				  null);
				    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				      "image/*");
				    startActivityForResult(intent, 1);
				    pop.dismiss();
			}
		});
	}

	private void initDialog() {
		// The host activity is cast to MainActivity, so hosting this fragment elsewhere throws
		// ClassCastException when the dialog opens.
		LayoutInflater inflater = LayoutInflater.from((MainActivity) getActivity());
		final View layout = inflater.inflate(R.layout.my_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder((MainActivity) getActivity());
		final    AlertDialog alertDialog = builder.create();
		// This inflation is only a placeholder. Once show() has run, the window content is
		// replaced by layout, and the buttons are looked up on that copy, so it is the live one.
		alertDialog.setView(((MainActivity) getActivity()).getLayoutInflater().inflate(
				R.layout.my_dialog, null));
		 alertDialog.show();
		 alertDialog.getWindow().setContentView(layout);
		 alertDialog.setCanceledOnTouchOutside(false);
		// Fixed 300 by 150 dp, converted to pixels by Tool.dip2px.
		alertDialog.getWindow().setLayout(Tool.dip2px(getActivity(), 300),Tool. dip2px(getActivity(), 150));

		Button bt_sure = (Button) layout.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button) layout.findViewById(R.id.bt_cancel);
		final EditText et_code = (EditText) layout.findViewById(R.id.et_code);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String codeContent = et_code.getText().toString().trim();
				 // Input is trimmed, so a blank entry only shows the toast and the dialog stays
				 // open.
				 if(TextUtils.isEmpty(codeContent)){
					 Toast.makeText(getActivity(), "邀请码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
				 }else{
					//提交到服务器
					 getYqmData(codeContent);
					 // The dialog closes right away; the outcome is reported later as toasts from
					 // getYqmData's callback.
					 alertDialog.dismiss();
				 }
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		
	}
	
	/**
	 * 覆写onActivityResult返回值方法，判断返回码
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	  
		  switch (requestCode) {  
		  case 1:// 如果是直接从相册获取  
		   // RESULT_OK is the static Activity constant, read here through the instance.
		   if (getActivity().RESULT_OK == resultCode) {  
		    cropPhoto(data.getData());// 把得到的照片进行裁剪  
		   }  
		   break;  
		  case 2:// 如果是调用相机拍照时  
		   if (getActivity().RESULT_OK == resultCode) {  
		    File temp = new File(  
		      Environment.getExternalStorageDirectory()  
		        + "/head.jpg");  
		    cropPhoto(Uri.fromFile(temp));// 把得到的照片进行裁剪  
		   }  
		   break;  
		  case 3:// 取得裁剪后的图片  
		   // Crop results are checked by whether the data extras are present, not by resultCode.
		   // The bitmap arrives inline because cropPhoto sets return-data.
		   if (data != null && data.getExtras() != null) {  
		    Bundle extras = data.getExtras(); 
		    head = extras.getParcelable("data");  
		    if (head != null) {  
		     // The local save and the upload write separate files: JPEG under path here, and a new
		     // PNG in mof inside sendImageNetData.
		     setPicToView(head);// 返回的图片进行存储  
		     sendImageNetData(head);//调用网络操作
		    }  
		   }  
		   break;  
		  default:  
		   break;  
		  }  
		  super.onActivityResult(requestCode, resultCode, data);  
		 }  

private void setPicToView(Bitmap bitmap) {  
  String sdStatus = Environment.getExternalStorageState();  
  // Without mounted external storage the local copy is skipped silently, but the upload still
  // runs.
  if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  
   return;  
  }  
  FileOutputStream fos = null;  
  File file = new File(path);  
  // If mkdirs fails, FileOutputStream throws FileNotFoundException, which is caught and printed.
  file.mkdirs();// 创建文件夹  
  String fileName = path + "head.jpg";// 图片名字  
  try {  
   fos = new FileOutputStream(fileName);  
   // Quality 100 JPEG, which overwrites the previous head.jpg each time.
   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件  
  } catch (FileNotFoundException e) {  
   e.printStackTrace();  
  } finally {  
   try {  
    if (fos != null) {
     fos.flush();  
     fos.close();  
    }
   } catch (IOException e) {  
    e.printStackTrace();      
   }  
  }  
    
 }
private void sendImageNetData(Bitmap bitmap) {
	// SavePicInLocal returns an empty string when writing fails, and that path is still passed on
	// to File.
	String address=SavePicInLocal(bitmap);
	File file = new File(address);
	Map<String,String> params=new HashMap<String, String>();
	params.put("id", SpUtils.getString(getActivity(), "userId", null));
	FileUploadFacade fileUploadFacade = new FileUploadFacade();
	// The file is sent as the multipart part named "file", with the cached userId as the "id"
	// field.
	fileUploadFacade.post("https://www.app-server.example/app/editUserImage", "file", file,params, new FileUploadCallback() {
         @Override
         public void onSuccess(int statusCode, String responseString) {
        	 processImageData(responseString);
         }

         @Override
         public void onFailure(int statusCode, String responseString, Throwable throwable) {
             // On failure the server's response text is shown as the toast message.
             Toast.makeText(getActivity(), responseString, Toast.LENGTH_SHORT).show();

         }
     });	
}


protected void processImageData(String result) {
	Gson gson = new Gson();
	RegisterUserBean registerUserBean = gson.fromJson(result, RegisterUserBean.class);
	// Success is compared as the string "true". Any other value leaves the cache and avatar
	// unchanged and shows nothing.
	if(registerUserBean.success.equals("true")){
		SpUtils.putString(getActivity(), "image", registerUserBean.obj.image);
		Toast.makeText(getActivity(), registerUserBean.msg, Toast.LENGTH_SHORT).show();
		// Reloads the avatar from the URL just cached, the same source initNetView uses.
		ImageLoader.getInstance().displayImage(SpUtils.getString(getActivity(), "image", null), me_logo);
	}
}
/** 
 * 保存方法 
 */  
	public static String SavePicInLocal(Bitmap bitmap) {
		String imagePath = "";
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"mof");
		if (!appDir.exists()) {
			// mkdir creates one level only, directly under the external storage root.
			appDir.mkdir();
		}
		// The name is a millisecond timestamp, so every upload leaves a new PNG in mof; nothing
		// here deletes them.
		String fileName = System.currentTimeMillis() + ".png";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// Set only after a successful write. If an exception is caught, the method returns the
			// empty string.
			imagePath = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return imagePath;
	}

protected void getYqmData(String code) {
	RequestParams params = new RequestParams();
	// The user id and the entered code are sent as GET query parameters.
	params.addQueryStringParameter("id", SpUtils.getString(getActivity(), "userId", null));
	params.addQueryStringParameter("yqm", code);
	HttpUtils httpUtils = new HttpUtils();
	httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.app-server.example/app/yqm", params, new RequestCallBack<String>(){
	
		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(getActivity(), "邀请提交失败", Toast.LENGTH_SHORT).show();
			
		}
	
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			System.out.println(responseInfo.result);
			Gson gson=new Gson();
			RegisterUserBean registerUserBean = gson.fromJson(responseInfo.result, RegisterUserBean.class);
			if(registerUserBean.success.equals("true")){
				// Blocks the dialog until the next onResume. The cached otheryqm is not changed
				// here; the next login refresh updates it.
				isYQM=false;
				Toast.makeText(getActivity(), registerUserBean.msg, Toast.LENGTH_SHORT).show();
			}else{
				// A rejected code shows the server's msg through CToast instead of Toast.
				CToast.makeText(getActivity(), registerUserBean.msg, 1000).show();
			}
			
		}
		
	});
}
public void cropPhoto(Uri uri) {  
	  // Asks a crop activity for a square 1:1 crop scaled to 150 by 150 pixels. return-data puts
	  // the bitmap in the result's extras, which case 3 reads under "data".
	  Intent intent = new Intent("com.android.camera.action.CROP");  
	  intent.setDataAndType(uri, "image/*");  
	  intent.putExtra("crop", "true");  
	  // aspectX aspectY 是宽高的比例  
	  intent.putExtra("aspectX", 1);  
	  intent.putExtra("aspectY", 1);  
	  // outputX outputY 是裁剪图片宽高  
	  intent.putExtra("outputX", 150);  
	  intent.putExtra("outputY", 150);  
	  intent.putExtra("return-data", true);  
	  startActivityForResult(intent, 3);  
	}  
}

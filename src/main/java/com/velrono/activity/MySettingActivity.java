/*
 * Runs the signed-in user's settings screen. It shows profile values cached in shared preferences
 * and lets the user change them: the nickname and payment account through edit dialogs, and the
 * phone, QQ and real-name verification through separate screens started for a result. Changing the
 * avatar takes several steps: the popup starts the camera (request 2) or the gallery (request 1),
 * cropPhoto starts a crop (request 3), and onActivityResult then saves, uploads and shows the
 * cropped bitmap. Text edits are posted through the Volley queue, which is created in initView and
 * stopped in onDestroy. Each successful reply rewrites the cached profile keys.
 */
package com.velrono.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.bean.RegisterUserBean;
import com.velrono.dialog.EditorItemDialog;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.velrono.wight.CToast;
import com.velrono.wight.CircleImageView;
import com.elveria.R;
import com.beltemex.streamfileupload.FileUploadCallback;
import com.beltemex.streamfileupload.FileUploadFacade;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MySettingActivity extends BaseActivity {
	private LinearLayout setLogoLL,setZfbLL,setQQLL,setPhoneLL,setNameLL,setRealNameLL;
	private TextView setRealName,setZfb,setQQ,setPhone,setName,setUserName;

	private CircleImageView iv_me_logo;
	//弹框
	private PopupWindow pop;
	public static int SELECT_PICTURE = 0;
	public static int SELECT_CAMER = 1;
	/**
	 * number and qq are filled from child-screen results in onActivityResult, and initShowInfo
	 * shows a non-null field value in place of the cached preference. name is read there in the
	 * same way.
	 */
	private String name;
	private String number;
	private String qq;
	/**
	 * Holds the most recent cropped avatar bitmap taken from the crop result.
	 */
	private Bitmap head;
	int requestCode;
	private RequestQueue mQueue;

	/**
	 * Folder where setPicToView writes head.jpg. This is separate from the "mof" folder that
	 * SavePicInLocal uses for the upload copy.
	 */
	private static String path="/sdcard/myHead/";
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_setting);
	}

	@Override
	protected void initTitle() {
		TextView tv=(TextView)findViewById(R.id.title_content);
		tv.setText("我的设置");
		LinearLayout ll_back=(LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// The one queue every updateUserInfo request goes through; onDestroy stops it.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		setLogoLL=(LinearLayout)findViewById(R.id.set_logo_ll);
		setZfbLL=(LinearLayout)findViewById(R.id.set_zfb_ll);
		setQQLL=(LinearLayout)findViewById(R.id.set_qq_ll);
		setPhoneLL=(LinearLayout)findViewById(R.id.set_phone_ll);
		setNameLL=(LinearLayout)findViewById(R.id.set_name_ll);
		setRealNameLL=(LinearLayout)findViewById(R.id.set_real_name_ll);
		setRealNameLL.setOnClickListener(this);
		setZfbLL.setOnClickListener(this);
		setQQLL.setOnClickListener(this);
		setPhoneLL.setOnClickListener(this);
		setNameLL.setOnClickListener(this);
		setLogoLL.setOnClickListener(this);
		//显示的控件
		setRealName=(TextView)findViewById(R.id.set_real_name);
		setZfb=(TextView)findViewById(R.id.set_zfb);
		setQQ=(TextView)findViewById(R.id.set_qq);
		setPhone=(TextView)findViewById(R.id.set_phone);
		setName=(TextView)findViewById(R.id.set_name);
		setUserName=(TextView)findViewById(R.id.set_username);
		iv_me_logo=(CircleImageView)findViewById(R.id.iv_me_logo);
		// Must run after the lookups above, because it writes into those text views.
		initShowInfo();
		// Avatar URL cached under "image". processImageData rewrites this key after a successful
		// upload.
		ImageLoader.getInstance().displayImage(SpUtils.getString(this,"image",null),iv_me_logo);
		//弹框界面
		initPop();
	}

	/**
	 * Fills the text views from preferences. For phone, QQ and nickname, a value already held in
	 * number, qq or name wins over the cache. For example, after the QQ screen returns qq "12345",
	 * the QQ view shows 12345 even if the cache still has the old value.
	 */
	private void initShowInfo() {
		setRealName.setText(SpUtils.getString(this,"idcardname",null));
		setZfb.setText(SpUtils.getString(this,"card",null));
		setQQ.setText(SpUtils.getString(this,"qq",null));
		if (number!=null){
			setPhone.setText(number);
		}else{
			setPhone.setText(SpUtils.getString(this,"phone",null));
		}
		if (qq!=null){
			setQQ.setText(qq);
		}else{
			setQQ.setText(SpUtils.getString(this,"qq",null));
		}
		if (name!=null){
			setName.setText(name);
		}else{
			setName.setText(SpUtils.getString(this,"realname",null));
		}
		setUserName.setText(SpUtils.getString(this,"username",null));
	}

	private void initPop() {
		// Builds the photo-choice popup once and reuses it; both picker buttons dismiss it right
		// after starting their activity.
		pop= Tool.getFullPopView(this, R.layout.pop_choice_photo);
		View view=pop.getContentView();
		TextView choiseCarmar=(TextView)view.findViewById(R.id.choise_carmar);
		TextView choisePhone=(TextView)view.findViewById(R.id.choise_phone);
		TextView popCancel=(TextView)view.findViewById(R.id.pop_cannel);
		popCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		choiseCarmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到摄像机
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to head.jpg in the external storage root. Case
				// 2 of onActivityResult reads that same path, so the two names must stay in step.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
				startActivityForResult(cameraIntent, 2);
				pop.dismiss();
			}
		});
		choisePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到相册
				Intent albumIntent = new Intent(Intent.ACTION_PICK,null);
				albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 1 pairs with case 1, which hands the picked URI to cropPhoto.
				startActivityForResult(albumIntent, 1);
				pop.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.set_logo_ll:
				//弹框选择
				if(!pop.isShowing()){
					pop.showAtLocation(setZfbLL, Gravity.TOP,0,0);
				}
				break;

			case R.id.set_name_ll:
				//昵称
				final EditorItemDialog dialogName=new EditorItemDialog(this,"修改昵称号",0,setName.getText().toString());
				dialogName.show();
				dialogName.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						//更新界面
						String flagText = (String) dialogName.getReturnText();
						// A null or empty return counts as no change, so neither the view nor the
						// server is touched.
						if(!"".equals(flagText)&&flagText!=null) {
							setName.setText(flagText);
							//修改网络数据
							updateUserInfo("realname", flagText);
						}
					}
				});
				break;
			case R.id.set_phone_ll:
				//电话
				Intent intent=new Intent();
				intent.setClass(MySettingActivity.this, ReviseBindPhoneActivity.class);
				// Request code 80 pairs with case 80, which expects result 200 and a "number"
				// extra.
				startActivityForResult(intent, 80);
				break;
			case R.id.set_qq_ll:
				//qq
				Intent intentqq=new Intent();
				if(!"".equals(setQQ.getText().toString())){
					// The flag "1" is added only when a QQ number is already shown.
					intentqq.putExtra("flag","1");
				}
				intentqq.setClass(MySettingActivity.this, ReviseBindQQActivity.class);
				// Request code 20 pairs with case 20, which expects result 60 and a "qq" extra.
				startActivityForResult(intentqq, 20);
				break;
			case R.id.set_zfb_ll:
				//支付宝
				String title;
				// The dialog title depends on whether an account is shown yet.
				if("".equals(setZfb.getText().toString())){
					title="设置支付宝帐号";
				}else{
					title="修改支付宝账号";
				}
				final EditorItemDialog dialogZfb=new EditorItemDialog(this,title,0,setZfb.getText().toString());
				dialogZfb.show();
				dialogZfb.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						//修改界面
						String flagText = (String) dialogZfb.getReturnText();
						if(!"".equals(flagText)&&flagText!=null) {
							setZfb.setText(flagText);
							//请求改变网络数据
							updateUserInfo("card",flagText);
						}
					}
				});
				break;
			case R.id.set_real_name_ll:
				// Any non-null cached idcardname counts as already verified, so the verification
				// screen is not opened again.
				if (SpUtils.getString(this,"idcardname",null)!=null){
					CToast.makeText(this,"已认证，无须重复认证",1000).show();
					break;
				}
				//真实姓名
				Intent intentRealName=new Intent();
				intentRealName.setClass(this, RealNameActivity.class);
				startActivityForResult(intentRealName, 5);
				break;
			case R.id.ll_back:
				MySettingActivity.this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the user id from the "userId" preference plus the one changed key as form fields. The
	 * view has already been updated before this call, so on a network error only a toast appears
	 * and the new text stays on screen. On success the reply goes to processResponseInfo.
	 */
	protected void updateUserInfo(final String key,final String userInfo) {
		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://api.example/app/edituserinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						processResponseInfo(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MySettingActivity.this,"失败了",Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", SpUtils.getString(MySettingActivity.this,"userId",null));
				map.put(key,userInfo);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Parses the reply as RegisterUserBean. Only when success is the string "true" are all seven
	 * cached profile keys overwritten with the server's obj values; otherwise the cache is left as
	 * it was.
	 */
	protected void processResponseInfo(String response) {
		Gson gson=new Gson();
		RegisterUserBean userBean=gson.fromJson(response,RegisterUserBean.class);
		if(userBean.success.equals("true")){
			//更新用户sp的数据
			SpUtils.putString(this,"image",userBean.obj.image);
			SpUtils.putString(this,"username",userBean.obj.username);
			SpUtils.putString(this,"realname",userBean.obj.realname);
			SpUtils.putString(this,"phone",userBean.obj.phone);
			SpUtils.putString(this,"qq",userBean.obj.qq);
			SpUtils.putString(this,"card",userBean.obj.card);
			SpUtils.putString(this,"idcardname",userBean.obj.idcardname);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case 1:  //相册
				if (resultCode == RESULT_OK) {   //-1表示操作成功
					Uri uri = data.getData();
					cropPhoto(uri);
				}
				break;
			case 2:   //相机
				if (resultCode == RESULT_OK) {
					File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
					cropPhoto(Uri.fromFile(temp));//裁剪头像
				}
				break;
			case 3:   //裁剪
				// cropPhoto asks for return-data, so the cropped bitmap comes back inline under
				// "data". If the result has no extras, nothing happens.
				if (data != null && data.getExtras() != null) {
					Bundle extras = data.getExtras();
					head = extras.getParcelable("data");
					if (head != null) {
						// Order: keep a local copy, start the upload, then show the bitmap at once
						// without waiting for the server.
						setPicToView(head);//保存在SD卡中
						sendImageNetData(head);
						iv_me_logo.setImageBitmap(head);//用ImageView显示出来
					}
				}
				break;
			case 5:   //实名认证
				// The verification screen reports success with result 200 and the name in the
				// "name" extra.
				if (resultCode==200&&data!=null){
					setRealName.setText(data.getStringExtra("name"));
				}
				break;
			case 20:
				if(resultCode==60){
					if (data!=null){
						qq = data.getStringExtra("qq");
						setQQ.setText(qq);
					}
				}
				break;
			case 80:
				if (resultCode==200){
					if (data!=null){
						number=data.getStringExtra("number");
						setPhone.setText(number);
					}
				}

			default:
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue this screen created, so its dispatch threads do not outlive the
		// activity.
		mQueue.stop();
	}

	/**
	 * Writes the bitmap to a fresh PNG through SavePicInLocal and uploads it as multipart field
	 * "file", with the user id as an extra parameter. The server's reply goes to processImageData;
	 * a failure shows the callback's message in a toast.
	 */
	private void sendImageNetData(Bitmap bitmap) {
		String imageUrl=SavePicInLocal(bitmap);
		File file=new File(imageUrl);
		Map<String,String> params=new HashMap<>();
		params.put("id",SpUtils.getString(MySettingActivity.this,"userId",null));
								 //使用异步上传文件组件完成上传
		new FileUploadFacade().post("https://api.example/app/editUserImage",
								"file", file, params,
								new FileUploadCallback() {
									@Override
									public void onSuccess(int code , String result ) {
										//处理上传结果
										processImageData(result);
									}
									@Override
									public void onFailure(int code , String msg , Throwable e) {
										//提示用户上传失败
										Toast.makeText(MySettingActivity.this,msg,Toast.LENGTH_SHORT).show();
									}
								});
	}

	/**
	 * On a "true" success, caches the new image URL and loads it back into the avatar view from
	 * that key.
	 */
	protected void processImageData(String response) {
		Gson gson=new Gson();
		RegisterUserBean userBean=gson.fromJson(response,RegisterUserBean.class);
		if(userBean.success.equals("true")){
			SpUtils.putString(this,"image",userBean.obj.image);
			BitmapUtils utils=new BitmapUtils(this);
			utils.display(iv_me_logo,SpUtils.getString(this,"image",null));
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to path plus head.jpg, replacing any earlier file.
	 * mkdirs creates missing folders. When external storage is not mounted, nothing is written.
	 */
	private void setPicToView(Bitmap bitmap) {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file=new File(path);
			file.mkdirs();
			String fileName=path+"head.jpg";
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
				} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Each call makes a new file named with the current time in milliseconds plus ".png", inside
	 * the "mof" folder. It returns the absolute path, or an empty string if opening or writing the
	 * file throws.
	 */
	public static String SavePicInLocal(Bitmap bitmap) {
		File appDir = new File(Environment.getExternalStorageDirectory(), "mof");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".png";
		File file = new File(appDir, fileName);
		FileOutputStream fos;
		String filePath = "";
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			filePath = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * Requests a 1:1 crop scaled to 150 by 150 pixels and returned inline. The result arrives as
	 * request code 3.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);// 输出图片大小
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);// 裁剪图片
	}
}

/*
 * Collects real-name verification details: a name, an ID number, and an ID type chosen from a
 * popup list. It posts them with the stored userId and then closes. A tap on tv_aplay checks that
 * all three values are non-empty, shows the loading layer, sets result 200 with name and
 * cardNumber, and calls upDateUserInfoData. processUserInfoData handles a parsed reply, and
 * onErrorResponse handles a failed request. initView builds the popup through initPop, where
 * selectedCardType and initGou keep one check mark visible for the chosen row. The back arrow is
 * hidden, so tv_cancle is the visible way to leave.
 */
package com.velrono.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.bean.RegisterUserBean;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.elveria.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RealNameActivity extends BaseActivity {

	private RelativeLayout rl_card_type;
	PopupWindow pop;
	private TextView tv_card_type;
	private EditText et_name;
	private EditText et_card_number;
	/**
	 * Assigned in initTitle and also used as the popup's anchor. The popup can only open after
	 * initTitle has run.
	 */
	private TextView tv_aplay;
	/**
	 * Covers the form while a submission is in flight. A failed request hides it, and a parsed
	 * reply hides it or closes the screen.
	 */
	private LinearLayout ll_loading_all;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			finish();
			break;
		case R.id.tv_aplay:
			// 提交实名认证信息
			String name = et_name.getText().toString().trim(); // 姓名
			String cardNumber = et_card_number.getText().toString().trim();// 证件号码
			String cardType = tv_card_type.getText().toString().trim();// 证件类型
			// Because of trim, a field holding only spaces counts as empty. The card type is
			// whatever label the popup last wrote into tv_card_type.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardNumber)
					&& !TextUtils.isEmpty(cardType)) {
				ll_loading_all.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("cardNumber", cardNumber);
				// Result 200 carries name and cardNumber. It is set before the request and taken
				// back when the submission fails.
				this.setResult(200, intent);
				upDateUserInfoData(name, cardNumber, cardType);
			} else {
				Toast.makeText(RealNameActivity.this, "姓名或者证件号码不能为空", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.rl_card_type:
			// Shows the card-type list at the top of the window that holds tv_aplay.
			pop.showAtLocation(tv_aplay, Gravity.TOP, 0, 0);
			break;
		}

	}

	/**
	 * Sends id, idcardtype, idcardname and idcard as POST form fields through getParams.
	 * idcardtype carries the label text, not selectedCardType.
	 */
	private void upDateUserInfoData(final String name, final String cardNumber,
			final String cardType) {// 上传个人实名认证信息
		RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Method.POST,
				"https://api.example/app/edituserinfo", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						processUserInfoData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ll_loading_all.setVisibility(View.GONE);
						setResult(RESULT_CANCELED);
						Toast.makeText(RealNameActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id",
						SpUtils.getString(RealNameActivity.this, "userId", null));
				map.put("idcardtype", cardType);
				map.put("idcardname", name);
				map.put("idcard", cardNumber);
				return map;
			}
		};
		queue.add(stringRequest);
	}

	/**
	 * Compares success with the string "true". On success it stores idcardname and idcard from obj
	 * in SpUtils and keeps the result 200. Otherwise it changes the result to cancelled. Both
	 * branches toast the server's msg.
	 */
	protected void processUserInfoData(String response) {
		Gson gson = new Gson();
		RegisterUserBean registerUserBean = gson.fromJson(response,
				RegisterUserBean.class);
		if (registerUserBean.success.equals("true")) {
			ll_loading_all.setVisibility(View.GONE);
			SpUtils.putString(this, "idcardname", registerUserBean.obj.idcardname);
			SpUtils.putString(this, "idcard", registerUserBean.obj.idcard);
			Toast.makeText(this, registerUserBean.msg, Toast.LENGTH_SHORT).show();
		} else {
			// The loading layer stays up here because finish follows at once.
			setResult(RESULT_CANCELED);
			Toast.makeText(this, registerUserBean.msg, Toast.LENGTH_SHORT).show();
		}
		// The screen closes after every parsed reply, successful or not. If the request itself
		// fails, onErrorResponse hides the loading view and the screen stays up for another try.
		finish();

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.real_name_layout);
	}

	@Override
	protected void initTitle() {
		// The title text is fixed here and does not come from the intent.
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("实名认证");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.GONE);
		TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_aplay = (TextView) findViewById(R.id.tv_aplay);
		tv_cancle.setOnClickListener(this);
		tv_aplay.setOnClickListener(this);

	}

	@Override
	protected void initView() {
		rl_card_type = (RelativeLayout) findViewById(R.id.rl_card_type);
		rl_card_type.setOnClickListener(this);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		et_name = (EditText) findViewById(R.id.et_name);
		et_card_number = (EditText) findViewById(R.id.et_card_number);
		ll_loading_all = (LinearLayout) findViewById(R.id.ll_loading_all);
		TextView tv_loading_text = (TextView) findViewById(R.id.tv_loading_text);
		tv_loading_text.setText("数据提交中，请稍候...");
		initPop();
	}

	private void initPop() {
		// Each row sets the label, moves the check mark, and closes the popup. The close button
		// only dismisses the popup and keeps the current choice.
		pop = Tool.getFullPopView(this, R.layout.card_type_pop_layout);
		View contentView = pop.getContentView();
		final ImageView iv1 = (ImageView) contentView.findViewById(R.id.iv1);
		final ImageView iv2 = (ImageView) contentView.findViewById(R.id.iv2);
		final ImageView iv3 = (ImageView) contentView.findViewById(R.id.iv3);
		// This marks the default choice. selectedCardType is already 0 from its field initializer
		// when initPop runs.
		initGou(iv1, iv2, iv3);
		ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
		RelativeLayout rl_card1 = (RelativeLayout) contentView.findViewById(R.id.rl_card1);
		RelativeLayout rl_card2 = (RelativeLayout) contentView.findViewById(R.id.rl_card2);
		RelativeLayout rl_card3 = (RelativeLayout) contentView.findViewById(R.id.rl_card3);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		rl_card1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_card_type.setText("身份证");
				// selectedCardType only decides which check mark shows. 0, 1 and 2 map to iv1, iv2 and iv3.
				selectedCardType = 0;
				initGou(iv1, iv2, iv3);
				pop.dismiss();
			}
		});
		rl_card2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_card_type.setText("港澳地区证件");
				selectedCardType = 1;
				initGou(iv1, iv2, iv3);
				pop.dismiss();
			}
		});
		rl_card3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_card_type.setText("台湾地区证件");
				selectedCardType = 2;
				initGou(iv1, iv2, iv3);
				pop.dismiss();
			}

		});
	}

	/**
	 * Initialized when the object is constructed, before any lifecycle method runs. initGou reads
	 * it, and the three row listeners write 0, 1 or 2 to it.
	 */
	int selectedCardType = 0;

	/**
	 * Shows the check mark for the current selectedCardType and hides the other two. A value
	 * outside 0 to 2 leaves all three as they are.
	 */
	private void initGou(ImageView iv1, ImageView iv2, ImageView iv3) {
		if (selectedCardType == 0) {
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);

		}
		if (selectedCardType == 1) {
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.GONE);
		}
		if (selectedCardType == 2) {
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.VISIBLE);
		}

	}

}

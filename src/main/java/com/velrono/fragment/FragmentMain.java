/*
 * Builds the home screen from three JSON lists cached in SharedPreferences under jkj, jpzj and
 * recommend, and routes every click through one onClick. Each button array maps by position onto
 * its list: button i shows entry i's name or title and opens entry i, and a button with no entry
 * is hidden. Fixed entries start activities, switch MainActivity to its category view, open a
 * cached web link, or show the offers wall, which reports back through IsInstalled.
 */
package com.velrono.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.melvitec.integralwall.activity.OffersManager;
import com.melvitec.integralwall.imp.OffersInterface;
import com.velrono.activity.HomeSearchActivity;
import com.velrono.activity.InnerLetterActivity;
import com.velrono.activity.JiaochengActivity;
import com.velrono.activity.JiukuaijiuActivity;
import com.velrono.activity.MainActivity;
import com.velrono.activity.OutNetActivity1;
import com.velrono.activity.VelronoXuzhiActivity;
import com.velrono.activity.YaoqinghaoyouActivity;
import com.velrono.activity.ZhimingshangchengActivity;
import com.velrono.bean.IndexInfoBean;
import com.velrono.tool.SpUtils;
import com.elveria.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：各入口和欢迎页保存的九块九、精品之家、推荐商城
 */
public class FragmentMain extends BaseFragment implements OffersInterface {
	/**
	 * Button ids for the four slots of each cached list. Slot order matches list order, so at most
	 * four entries per list are shown.
	 */
	private static final int[] JKJ_IDS = { R.id.bt_jkj_button1,
			R.id.bt_jkj_button2, R.id.bt_jkj_button3, R.id.bt_jkj_button4 };
	private static final int[] JPZJ_IDS = { R.id.bt_jpzj_button1,
			R.id.bt_jpzj_button2, R.id.bt_jpzj_button3, R.id.bt_jpzj_button4 };
	private static final int[] BUSINESS_IDS = { R.id.bt_business_button1,
			R.id.bt_business_button2, R.id.bt_business_button3,
			R.id.bt_business_button4 };
	/**
	 * Fixed entries that always get the click listener; each id must exist in fragment_main, since
	 * findViewById returns null for a missing id.
	 */
	private static final int[] ENTRY_IDS = { R.id.rl_home_search,
			R.id.iv_letter, R.id.ib_jingpin, R.id.ib_9_9,
			R.id.ib_zhimingshangcheng, R.id.ib_taobaofanli,
			R.id.ib_renwufanli, R.id.ib_yaoqinghaoyou, R.id.ll_velrono_xuzhi,
			R.id.ll_jiaocheng };
	private List<IndexInfoBean.HomeInfo.JkjData> jkjDatas;
	private List<IndexInfoBean.HomeInfo.JpzjData> jpzjDatas;
	private List<IndexInfoBean.HomeInfo.RecommendData> recommendDatas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		Gson gson = new Gson();
		// A missing key passes null to Gson, which then returns null rather than an empty list;
		// that is why the lists are null-checked below.
		jkjDatas = gson.fromJson(SpUtils.getString(getActivity(), "jkj", null),
				new TypeToken<List<IndexInfoBean.HomeInfo.JkjData>>() {
				}.getType());
		jpzjDatas = gson.fromJson(
				SpUtils.getString(getActivity(), "jpzj", null),
				new TypeToken<List<IndexInfoBean.HomeInfo.JpzjData>>() {
				}.getType());
		recommendDatas = gson.fromJson(
				SpUtils.getString(getActivity(), "recommend", null),
				new TypeToken<List<IndexInfoBean.HomeInfo.RecommendData>>() {
				}.getType());
		List<String> jkjNames = new ArrayList<String>();
		List<String> jpzjNames = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		if (jkjDatas != null) {
			for (IndexInfoBean.HomeInfo.JkjData d : jkjDatas) {
				jkjNames.add(d.name);
			}
		}
		if (jpzjDatas != null) {
			for (IndexInfoBean.HomeInfo.JpzjData d : jpzjDatas) {
				jpzjNames.add(d.name);
			}
		}
		if (recommendDatas != null) {
			for (IndexInfoBean.HomeInfo.RecommendData d : recommendDatas) {
				titles.add(d.title);
			}
		}
		// Names are copied into plain string lists so initButtons can serve all three entry types;
		// recommended shops show their title instead.
		initButtons(view, JKJ_IDS, jkjNames);
		initButtons(view, JPZJ_IDS, jpzjNames);
		initButtons(view, BUSINESS_IDS, titles);
		for (int id : ENTRY_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	/**
	 * 按钮显示对应的名称，没有数据的隐藏
	 */
	private void initButtons(View view, int[] ids, List<String> names) {
		for (int i = 0; i < ids.length; i++) {
			Button button = (Button) view.findViewById(ids[i]);
			// Example: two cached entries fill button1 and button2 and make button3 and button4
			// invisible. INVISIBLE keeps their space, so the row does not shift.
			if (i < names.size()) {
				button.setText(names.get(i));
				button.setOnClickListener(this);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Linear search that returns a view id's slot in one array, or -1 when the id belongs to
	 * another group.
	 */
	private int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Group buttons are checked first. A hidden button never gets a listener, so a matching
		// slot always has a list entry behind it.
		if (indexOf(JKJ_IDS, id) >= 0) {
			Intent intent = new Intent(getActivity(), JiukuaijiuActivity.class);
			intent.putExtra("name", jkjDatas.get(indexOf(JKJ_IDS, id)).id);
			startActivity(intent);
		} else if (indexOf(JPZJ_IDS, id) >= 0) {
			((MainActivity) getActivity()).showCategorys(jpzjDatas
					.get(indexOf(JPZJ_IDS, id)).id);
		} else if (indexOf(BUSINESS_IDS, id) >= 0) {
			IndexInfoBean.HomeInfo.RecommendData data = recommendDatas
					.get(indexOf(BUSINESS_IDS, id));
			openPage(data.url, data.title, data.images);
		} else {
			switch (id) {
			case R.id.rl_home_search:
				startActivity(new Intent(getActivity(), HomeSearchActivity.class));
				break;
			case R.id.iv_letter:
				startActivity(new Intent(getActivity(), InnerLetterActivity.class));
				break;
			case R.id.ib_jingpin:
				((MainActivity) getActivity()).showCategorys(null);
				break;
			case R.id.ib_9_9:
				startActivity(new Intent(getActivity(), JiukuaijiuActivity.class));
				break;
			case R.id.ib_zhimingshangcheng:
				startActivity(new Intent(getActivity(),
						ZhimingshangchengActivity.class));
				break;
			case R.id.ib_taobaofanli:
				// Nothing happens until a non-empty tbfanli link is cached.
				String tbfanli = SpUtils.getString(getActivity(), "tbfanli", null);
				if (!TextUtils.isEmpty(tbfanli)) {
					openPage(tbfanli, "淘宝返利", null);
				}
				break;
			case R.id.ib_renwufanli:
				// This fragment is passed as the listener, so completions from the wall arrive in
				// IsInstalled.
				OffersManager.getInstance(getActivity(), this).showOffersWall(true);
				break;
			case R.id.ib_yaoqinghaoyou:
				startActivity(new Intent(getActivity(), YaoqinghaoyouActivity.class));
				break;
			case R.id.ll_velrono_xuzhi:
				startActivity(new Intent(getActivity(), VelronoXuzhiActivity.class));
				break;
			case R.id.ll_jiaocheng:
				startActivity(new Intent(getActivity(), JiaochengActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 与知名商城打开商城的方式相同
	 */
	private void openPage(String url, String name, String img) {
		Intent intent = new Intent(getActivity(), OutNetActivity1.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		intent.putExtra("img", img);
		startActivity(intent);
	}

	/**
	 * 任务返利中一个应用体验完成
	 */
	@Override
	public void IsInstalled(boolean status) {
		// The callback can arrive after the fragment has left its activity, so getActivity is
		// checked before the toast is shown.
		if (status && getActivity() != null) {
			Toast.makeText(getActivity(), "任务完成，奖励稍后到账", Toast.LENGTH_SHORT)
					.show();
		}
	}
}

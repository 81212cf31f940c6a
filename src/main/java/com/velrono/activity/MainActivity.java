/*
 * Hosts five tab fragments in one container and swaps them by hiding and showing, so each keeps
 * its state while hidden. The radio group drives showFragment, which records currentFragment.
 * showCategorys lets other code pick a category first and then checks the category tab, which
 * fires the checked-change listener. The categories fragment is added hidden in initView before
 * any tab is checked, so it already exists when showCategorys hands it a selection.
 */
package com.velrono.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrono.fragment.FragmentMain;
import com.velrono.fragment.FragmentMainCategorys;
import com.velrono.fragment.FragmentMainMe;
import com.velrono.fragment.FragmentMainOrder;
import com.velrono.fragment.FragmentMainShoucang;
import com.velrono.imp.MainImp;
import com.elveria.R;

/**
 * 主页面：首页、商品分类、返利订单、我的收藏、我的 五个标签
 */
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_main;
	/**
	 * All five fragments are created once with the activity and reused for its whole lifetime.
	 */
	private FragmentMain fragmentMain = new FragmentMain();
	private FragmentMainCategorys fragmentCategorys = new FragmentMainCategorys();
	private FragmentMainOrder fragmentOrder = new FragmentMainOrder();
	private FragmentMainShoucang fragmentShoucang = new FragmentMainShoucang();
	private FragmentMainMe fragmentMe = new FragmentMainMe();
	/**
	 * Null until the first tab is shown; it is the only fragment left visible after each switch.
	 */
	private Fragment currentFragment;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initView() {
		// The listener is attached before the home button is checked below, so that check fires
		// onCheckedChanged and shows the home fragment.
		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		rg_main.setOnCheckedChangeListener(this);
		// 商品分类先加入并隐藏：它每次onResume都会清掉待选的分类
		getSupportFragmentManager().beginTransaction()
				.add(R.id.iframe, fragmentCategorys).hide(fragmentCategorys)
				.commit();
		((RadioButton) findViewById(R.id.main_view_rb)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_view_rb:
			showFragment(fragmentMain);
			break;
		case R.id.main_goods_rb:
			showFragment(fragmentCategorys);
			break;
		case R.id.main_snatch_rb:
			showFragment(fragmentOrder);
			break;
		case R.id.main_cart_rb:
			showFragment(fragmentShoucang);
			break;
		case R.id.main_me_rb:
			showFragment(fragmentMe);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换标签：隐藏当前的，显示（或添加）选中的，各页面在onHiddenChanged中刷新
	 */
	private void showFragment(Fragment fragment) {
		// Reselecting the visible tab returns early, so no empty transaction is committed.
		if (fragment == currentFragment) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		// The categories fragment always takes the show branch because initView already added it;
		// every other fragment is added on its first selection.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.iframe, fragment);
		}
		ft.commit();
		// Runs the commit at once, so the hide and show are applied before currentFragment changes
		// and before a caller such as showCategorys continues.
		getSupportFragmentManager().executePendingTransactions();
		currentFragment = fragment;
	}

	/**
	 * 首页进入商品分类：先交给它选择分类（id为空时为精品之家全部），再显示该标签。
	 * 商品分类在initView中已加入，它在显示时加载分类后应用这个选择
	 */
	public MainImp showCategorys(String id) {
		MainImp mainImp = fragmentCategorys;
		// A null id selects the fixed jingpin entry by name; any other id is passed through as it
		// is.
		if (id == null) {
			mainImp.goToJingpin("精品之家");
		} else {
			mainImp.selectCategory(id);
		}
		((RadioButton) findViewById(R.id.main_goods_rb)).setChecked(true);
		// Returns the same fragment instance, so the caller can keep calling MainImp methods on
		// it.
		return mainImp;
	}

	@Override
	public void onClick(View v) {
	}
}

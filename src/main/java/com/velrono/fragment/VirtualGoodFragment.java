package com.velrono.fragment;

import android.support.v4.app.Fragment;

/**
 * 兑换中心的虚拟商品页（FragmentAdapter的每一页）
 */
public class VirtualGoodFragment extends Fragment {
}

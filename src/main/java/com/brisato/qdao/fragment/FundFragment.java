/*
 * Builds the fund tab: a ViewPager filled by FundFragAdapter, with a FundPagerSlidingTab indicator
 * attached to it. initView inflates the layout through initID and returns its root. initData,
 * onCreateView, onResume and onClick add nothing beyond the base class.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FundFragAdapter;
import com.brisato.qdao.view.FundPagerSlidingTab;

/**
 * 基金tab的fragment
 *
 */
public class FundFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout frag_fundmanage;
	private FundPagerSlidingTab indicatorTab;
	private ViewPager viewPager;

	/**
	 * 设置组件
	 */
	@Override
	public View initView() {
		
		initID();
		return frag_fundmanage;
	}

	/**
	 * 初始化控件
	 */

	private void initID() {
		frag_fundmanage = (LinearLayout) View.inflate(getActivity(), R.layout.frag_fundmanage, null);
		indicatorTab = (FundPagerSlidingTab) frag_fundmanage.findViewById(R.id.indicatorTab);
		viewPager = (ViewPager) frag_fundmanage.findViewById(R.id.viewPager);
		// The adapter receives the activity's support fragment manager, not this fragment's child
		// manager.
		viewPager.setAdapter(new FundFragAdapter(getActivity().getSupportFragmentManager()));
		// The adapter is set before the indicator is attached to the pager.
		indicatorTab.setViewPager(viewPager);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1); 
	}

	@Override
	public void initData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
	}
}

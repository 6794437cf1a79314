/*
 * Shows the static frag_investemnt layout; initData loads nothing and sets nothing up.
 */
package com.brisato.qdao.fragment;

import android.view.View;

import com.brisato.qdao.R;

public class InvestmentRelatedFragment extends BaseFragment {

	@Override
	public View initView() {
		View v = View.inflate(getActivity(), R.layout.frag_investemnt, null);
		return v;
	}

	@Override
	public void initData() {
	}

}

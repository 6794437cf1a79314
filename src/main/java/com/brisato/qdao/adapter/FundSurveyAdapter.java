/*
 * Lists top security holdings, writing each FundSurveybean's name, dm code, scaled market value
 * and percentage ratio into a row. Rows are recycled without a holder.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.FundSurveybean;

import java.util.List;

/**
 * 资产配置中的重仓证券：简称、代码、市值（万元）与占净值比例。
 */
public class FundSurveyAdapter extends BaseAdapter {

	private Context context;
	private List<FundSurveybean> list;

	public FundSurveyAdapter(List<FundSurveybean> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fundsurvey_listview, null);
		}
		// Both numbers are rounded to two decimals. For example, sz of 1234567 shows as 123.46 and
		// assets of 0.0523 shows as 5.23%. The four text views are looked up again on every bind.
		FundSurveybean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.name);
		((TextView) convertView.findViewById(R.id.tv_code)).setText(bean.dm);
		// 市值（元）换算为万元；占净值比例是小数，显示为百分数
		((TextView) convertView.findViewById(R.id.tv_value)).setText(String.format("%.2f", bean.sz / 10000));
		((TextView) convertView.findViewById(R.id.tv_ratio)).setText(String.format("%.2f", bean.assets * 100) + "%");
		return convertView;
	}
}

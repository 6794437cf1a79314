/*
 * Binds holdings rows from HoldBean.data to a list layout. For each fund it shows the name, a
 * total that adds any pending purchase to the holding, and a note about the pending purchase. It
 * also shows the last day's profit, rounded to two places and coloured by sign, with its
 * month-day, plus an indicator that is shown or hidden according to hasPre.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.HoldBean;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class HoldFragAdapter extends BaseAdapter  implements ListAdapter {
	Context context;
	
	private List<HoldBean.data> list;
	
	public HoldFragAdapter(List<HoldBean.data> list,Context context) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Each new row is inflated once, and its six text views, including tv_investment kept
			// as haspre, are cached in a ViewHolder tag.
			convertView = View.inflate(context, R.layout.item_inpossession_listview, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.num1 = (TextView) convertView.findViewById(R.id.num1);
			holder.num2 = (TextView) convertView.findViewById(R.id.num2);
			holder.num2name = (TextView) convertView.findViewById(R.id.num2name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.haspre = (TextView) convertView.findViewById(R.id.tv_investment);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HoldBean.data data = list.get(position); //取当前位置的数据
		holder.name.setText(data.fundName);
		
		// This compares strings, so only the exact text "0" means nothing is pending. Otherwise
		// num1 gets buying plus holdingAmount (for example, "100" and "900.5" give 1000.5) passed
		// through CommonUtil.getAmout. desc gets the buying amount from getAmout followed by
		// "元待确认".
		if(!data.buying.equals("0")){
			
			
			String buyings = CommonUtil.getAmout(Double.parseDouble(data.buying));
			Double double1 = Double.valueOf(data.buying);
			Double double2 = Double.valueOf(data.holdingAmount);
			Double shareint = double1+double2;
			String string = String.valueOf(shareint);
			String  shareints = CommonUtil.getAmout(Double.parseDouble(string));
			holder.num1.setText(shareints);
			holder.desc.setText(buyings+"元待确认");
			
		}else{
			String shareint = CommonUtil.getAmout(Double.parseDouble(data.holdingAmount));
			holder.num1.setText(shareint);
			// Clears the pending note so a recycled row does not keep another fund's text.
			holder.desc.setText("");
		}
		// lastDate must be at least 10 characters long, and characters 5–9 are the month-day part
		// of a "yyyy-MM-dd" string.
		String lastDate = data.lastDate.substring(5, 10);// 11-02
		DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));// 只取小数点后两位
		String lastDayProfit = decimalFormat.format(Double.parseDouble(data.lastDayProfit));
		holder.num2.setText(""+lastDayProfit);
		holder.num2name.setText("日收益(元)  "+lastDate);
		
		// The sign is read from the formatted text. A value such as -1.234 becomes "-1.23" and is
		// shown green; any text without "-" is shown red.
		if (lastDayProfit.contains("-")) {// 如果里面包含负号
			holder.num2.setText(""+lastDayProfit);
			holder.num2.setTextColor(Color
					.parseColor("#199c28")); // 显示绿色
			LogUtil.e("lvse", lastDayProfit);
		} else {
			holder.num2.setText(""+lastDayProfit);
			holder.num2.setTextColor(Color
					.parseColor("#fe4546"));// 正数显示红色
			LogUtil.e("hongse", lastDayProfit);
		}
		 int pre = data.hasPre;
		 LogUtil.e("qqww", pre+"");
         // Only 0 and 1 are handled. INVISIBLE keeps the indicator's space in the layout, and any
         // other value leaves the visibility as it was.
         if(pre==0){
        	 holder.haspre.setVisibility(View.INVISIBLE);
        	
         }else if(pre==1){
        	 holder.haspre.setVisibility(View.VISIBLE);
        	 
         }
	
		return convertView;
	}
	
	static class ViewHolder {
		TextView name;
		TextView desc;
		TextView num1;
		TextView num2;
		TextView num2name;
		TextView haspre;
	}
	

}

/*
 * Fills list rows of net-value history from NetValueBean entries: a shortened end date, unit and
 * accumulated net values to four decimals, and the daily growth rate as a signed, colored
 * percentage. getView inflates a row only when no recycled view is offered, and otherwise reuses
 * the ViewHolder kept in the view's tag. Row count and row contents both come from the list passed
 * to the constructor.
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
import com.brisato.qdao.bean.NetValueBean;
import com.brisato.qdao.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class NetValueItemAdapter extends BaseAdapter implements ListAdapter{
private ArrayList<NetValueBean> list;
	
	private Context context;
	private ArrayList<NetValueBean> mListBeans;
	
	public NetValueItemAdapter(Context context,ArrayList<NetValueBean> list){
		this.context=context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}
	
	public void setList(ArrayList<NetValueBean> list){
		mListBeans=list;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView==null){

			convertView=View.inflate(context, R.layout.item_listview_netvalue, null);
			holder=new ViewHolder();	
			
			holder.endDate=(TextView) convertView.findViewById(R.id.endDate);
			holder.unitNet=(TextView) convertView.findViewById(R.id.unitNet);	
			holder.accumulatedUnitNet=(TextView) convertView.findViewById(R.id.accumulatedUnitNet);
			holder.dayGrowthRate=(TextView) convertView.findViewById(R.id.dayGrowthRate);
			
			convertView.setTag(holder);
			
		}else{
			
			holder=(ViewHolder) convertView.getTag();
			
		}
		if(list.get(position)!=null){	
			// Keeps characters 2 through 9 of endDate and drops the first two, so endDate must be
			// at least 10 characters long.
			String date = list.get(position).endDate.substring(2, 10);
			holder.endDate.setText(date);
		}
		// Locale.US fixes the decimal separator to a dot whatever the device locale, so the net
		// value "1.5" is shown as "1.5000".
		DecimalFormat df2 = new DecimalFormat("#0.0000", new DecimalFormatSymbols(Locale.US));
		holder.unitNet.setText(df2.format(Double.parseDouble(list.get(position).unitNet)));
		holder.accumulatedUnitNet.setText(df2.format(Double.parseDouble(list.get(position).accumulatedUnitNet)));
		String dayGrowthRate = list.get(position).dayGrowthRate;	
		// The literal text "null" marks a missing rate and leads to the "--" display below.
		if(!dayGrowthRate.equals("null")){
			// The rate arrives as a fraction: "0.0123" becomes 1.23 and is shown as "+1.23%",
			// while "-0.0123" is shown as "-1.23%" because the formatter already writes the minus
			// sign.
			Double dgr = Double.parseDouble(dayGrowthRate) * 100;
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String dgrs = df.format(dgr);
			// The sign is read from the first character of the raw string: negative rates get
			// green text, and zero or positive rates get a leading "+" and red text.
			if(dayGrowthRate.substring(0,1).equals("-")){
				LogUtil.e("dayGrowthRate",dayGrowthRate);	
					holder.dayGrowthRate.setText(dgrs+"%");			
					holder.dayGrowthRate.setTextColor(Color.parseColor("#199c28"));
			}else{
				LogUtil.e("dayGrowthRate1",dayGrowthRate);
					holder.dayGrowthRate.setText("+"+dgrs+"%");
					holder.dayGrowthRate.setTextColor(Color.parseColor("#fe4546"));
			}
		}else{
			          // A missing rate still sets both text and color, so a recycled row never
			          // keeps the previous row's rate.
			          holder.dayGrowthRate.setText("--");
					  holder.dayGrowthRate.setTextColor(Color.parseColor("#fe4546"));
		}
		
		return convertView;
	}
	
	class ViewHolder {
		
		TextView endDate;
		TextView unitNet;
		TextView dayGrowthRate;	
		TextView accumulatedUnitNet;

	}
	
	

}

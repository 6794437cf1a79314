/*
 * Shows a list of bank cards as selectable rows, each with the bank name, the card's trailing
 * digits, a bank icon loaded from the network and, depending on the mode string passed to the
 * constructor, either a withdrawable amount or the card's bankMemo. getView first picks which
 * digits to show from the mode, then fills the amount text and the marker icon in a second branch
 * on the same mode. Rows reuse recycled views through a ViewHolder kept in the view tag.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.BankCardBean;
import com.brisato.qdao.bean.TransactionRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PayWayAdapter extends BaseAdapter implements ListAdapter{

	/**
	 * Mode string that getView compares against "1" to "7"; a value with no branch, such as "5",
	 * leaves the digits null and the amount text untouched.
	 */
	private String tixian;
	Context context;
	private TransactionRecordBean.data data;
	private List<BankCardBean> list;
	
	public PayWayAdapter(List<BankCardBean> bankCards, Context context, String tixian) {
		
		this.context=context;
		this.list=bankCards;
		this.tixian=tixian;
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
		
		ViewHolder holder;
		
		if(convertView==null){

			convertView=View.inflate(context, R.layout.item_listview_payway, null);
			holder=new ViewHolder();	
			
			holder.bankname=(TextView) convertView.findViewById(R.id.bankname);
			holder.iv_moren=(ImageView) convertView.findViewById(R.id.iv_moren);
			holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			holder.bankicon=(ImageView) convertView.findViewById(R.id.iv_bankicon);
			convertView.setTag(holder);
			
		}else{
			
			holder=(ViewHolder) convertView.getTag();
			
		}
		BankCardBean bankCardBean = list.get(position);
		String bankcard = bankCardBean.BankCard;
		String bankcard1 = null;
		// Mode 1 takes characters 12 to 15 of BankCard, and modes 2, 3, 4, 6 and 7 take characters
		// 15 to 18, so BankCard must be at least 16 or 19 characters long.
		if (tixian.equals("1")) {
			 bankcard1 = (String) bankcard.subSequence(12, 16);
		} else if (tixian.equals("2")) {
			bankcard1 = (String) bankcard.subSequence(15, 19);
		} else if (tixian.equals("3")) {
			bankcard1 = (String) bankcard.subSequence(15, 19);
			holder.tv_money.setText(bankCardBean.bankMemo);
		}else if (tixian.equals("4")) {
			bankcard1 = (String) bankcard.subSequence(15, 19);
		}else if (tixian.equals("6")) {
			bankcard1 = (String) bankcard.subSequence(15, 19);
		}else if (tixian.equals("7")) {
			bankcard1 = (String) bankcard.subSequence(15, 19);
		}
		
		// The amount in transit is holdingAmount minus maxValue. With holdingAmount 150.5 and
		// maxValue 100 the text reads 可提现100.00元(在途50.50元); a zero or negative difference shows
		// only 可提现100.00元.
		if (tixian.equals("1")) {
			String holdingAmount = bankCardBean.holdingAmount;
			String maxValue = bankCardBean.maxValue;
			
			double holdingAmount1 = Double.valueOf(holdingAmount).doubleValue();
			double maxValue1 = Double.valueOf(maxValue).doubleValue();
			
			double money = holdingAmount1-maxValue1;
			DecimalFormat df2 = new DecimalFormat( "#0.00", new DecimalFormatSymbols(Locale.US)); 
			String moneying = df2.format(money); 
			
			if(money>0){
				
				DecimalFormat df = new DecimalFormat( "#0.00", new DecimalFormatSymbols(Locale.US)); 
				String minMoney = df.format(Double.valueOf(maxValue).doubleValue()); 
				holder.tv_money.setText("可提现"+minMoney+"元(在途"+String.format("%.2f",Double.parseDouble(moneying))+"元)");
				
			}else{
				DecimalFormat df = new DecimalFormat( "#0.00", new DecimalFormatSymbols(Locale.US)); 
				String minMoney = df.format(Double.valueOf(maxValue).doubleValue()); 
				holder.tv_money.setText("可提现"+String.format("%.2f", Double.parseDouble(minMoney))+"元");
			}
			// Mode 1 rows never show the marker icon.
			holder.iv_moren.setVisibility(View.INVISIBLE);
		} else if (tixian.equals("2")) {
			
			holder.tv_money.setText(bankCardBean.bankMemo);
			// In modes 2, 3, 4, 6 and 7 only the first row shows iv_moren. The else branch hides
			// it again so that a recycled view which was once the first row does not keep the
			// marker.
			if(position==0){
				
				holder.iv_moren.setVisibility(View.VISIBLE);
				
				
			}else{
				
				holder.iv_moren.setVisibility(View.INVISIBLE);
				
			
			}
			
		} else if (tixian.equals("3")) {
			bankcard1 = (String) bankcard.subSequence(15, 19);
			if(position==0){
				holder.iv_moren.setVisibility(View.VISIBLE);
			}else{
				holder.iv_moren.setVisibility(View.INVISIBLE);
			}
		}else if (tixian.equals("4")) {
			bankcard1 = (String) bankcard.subSequence(15, 19);
			holder.tv_money.setText(bankCardBean.bankMemo);
			if(position==0){
				holder.iv_moren.setVisibility(View.VISIBLE);
			}else{
				holder.iv_moren.setVisibility(View.INVISIBLE);
			}
		}
		
		else if (tixian.equals("6")) {
			
			holder.tv_money.setText(bankCardBean.bankMemo);
			if(position==0){
				
				holder.iv_moren.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.iv_moren.setVisibility(View.INVISIBLE);
				
			
			}
			
		}else if (tixian.equals("7")) {
			
			holder.tv_money.setText(bankCardBean.bankMemo);
			if(position==0){
				
				holder.iv_moren.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.iv_moren.setVisibility(View.INVISIBLE);
				
			
			}
			
		}
		
		// Bank name followed by the digits chosen above inside 尾号(...); bankcard1 prints as "null"
		// when the mode matched no branch.
		holder.bankname.setText(bankCardBean.BankName + "  尾号(" + bankcard1 + ")");
		// Universal Image Loader loads iconUrl into bankicon asynchronously using the shared list
		// display options.
		ImageLoader.getInstance().displayImage(list.get(position).iconUrl, holder.bankicon,ImageLoaderOptions.list_options);
		
		return convertView;
	}
	
	/**
	 * Holds the row's views, which are looked up once when the row is inflated.
	 */
	static class ViewHolder {
		
		TextView bankname;
		TextView bankcard;
		TextView tv_money;
		ImageView iv_moren;
		ImageView bankicon;
	
	}
	
	

}

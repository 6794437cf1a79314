/*
 * Lists the bank cards that hold a fund group and sends the chosen card back to
 * GroupRansomActivity. onCreate reads groupCode and the token, then initData requests the same
 * limits URL as GroupRansomActivity. Each entry of the response's bank array becomes a
 * GroupRansomBankBean appended to list, and the adapter is attached after the loop. A row click
 * starts GroupRansomActivity with the card's fields and its row index as position, then asks
 * CacheActivity to finish both activities by class.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.GroupRansomBankBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *   编辑选择银行卡
 */
public class GroupRansomBankActivity extends BaseActivity  {
	private ListView mListView;
	private ImageView mImageView;
	/**
	 * Filled only by initData, in response order; MyAdapter reads this list directly.
	 */
	private List<GroupRansomBankBean> list = new ArrayList<GroupRansomBankBean>();
	private String accessToken;
	private String groupCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		mImageView = (ImageView) findViewById(R.id.iv_back);
		mListView = (ListView) findViewById(R.id.lv_bankshare);
		//产品组合ID
		groupCode = getIntent().getStringExtra("groupCode");
		//AccessToken
		accessToken = SharedPreferencesUitl.getCacheStringData(getApplicationContext(), "accessToken", "");
		//数据
		initData("https://api.funds.example/apiv3/trades/groupRedeemLimits?accessToken="
				+accessToken+"&groupCode="
				+ groupCode);
		/**
		 * 返回事件
		 */
		mImageView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// The screen closes only when isFastDoubleClick returns false, so a repeated quick
				// tap is ignored.
				if(!CommonUtil.isFastDoubleClick()){
					finish();
				}
			}
		});

		//选择一张银行卡
		mListView.setOnItemClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View view, int position) {
				Intent intent = new Intent(GroupRansomBankActivity.this, GroupRansomActivity.class);
				//银行卡名称
				intent.putExtra("bankName", list.get(position).bankName);
				//银行卡图标
				intent.putExtra("iconUrl", list.get(position).iconUrl);
				//银行卡尾号
				intent.putExtra("bankCardNum", list.get(position).bankCardNum);
				//银行卡可赎回金额
				intent.putExtra("balance", list.get(position).balance);
				//银行卡ID
				intent.putExtra("bankId1", list.get(position).bankId);
				//产品组合ID
				intent.putExtra("groupCode", groupCode);
				// The row index equals the card's index in the response's bank array, because rows
				// are appended in order; GroupRansomActivity uses it to pick that card's percent
				// and fund data.
				intent.putExtra("position", String.valueOf(position));
				startActivity(intent);
				// Both screens are closed by class once the new GroupRansomActivity has been
				// started.
				CacheActivity.finishSingleActivityByClass(GroupRansomBankActivity.class);
				CacheActivity.finishSingleActivityByClass(GroupRansomActivity.class);
			}
		});

}

	private void initData(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					// Any exception, such as a missing key, stops the loop before setAdapter, so
					// no rows appear.
					JSONArray jArray = new JSONObject(response).getJSONArray("bank");
					for (int i  = 0  ; i < jArray.length() ; i++) {
						//银行卡名称
						String bankName = jArray.getJSONObject(i).getString("bankName");
						//银行卡图标Url
						String iconUrl = jArray.getJSONObject(i).getString("iconUrl");
						//银行卡尾号
						String bankCardNum = jArray.getJSONObject(i).getString("bankCardNum");
						//银行卡ID
						String bankId = jArray.getJSONObject(i).getString("bankId");
						//可赎回金额
						String balance = jArray.getJSONObject(i).getString("balance");
						GroupRansomBankBean bankCardBean = new GroupRansomBankBean();
						bankCardBean.bankName = bankName;
						bankCardBean.iconUrl = iconUrl;
						bankCardBean.bankCardNum = bankCardNum;
						bankCardBean.bankId = bankId;
						bankCardBean.balance = balance;
						list.add(bankCardBean);
					}
					mListView.setAdapter(new MyAdapter());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		
			// Errors are ignored here; list stays empty and no adapter is set.
			@Override
			public void onError(Request request, Exception e) {
				
			}
		});
	}


	 /**
	  * Holds the row views so a recycled row skips the findViewById lookups.
	  */
	 static class ViewHolder{
		TextView bankname;
		TextView bankcard;
		TextView tv_money;
		ImageView iv_moren;
		ImageView bankicon;
	}
	class MyAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = View.inflate(GroupRansomBankActivity.this, R.layout.item_listview_payway, null);
				holder = new ViewHolder();
				holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.bankicon = (ImageView) convertView.findViewById(R.id.iv_bankicon);
				holder.iv_moren = (ImageView) convertView.findViewById(R.id.iv_moren);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			// bankname  银行名称  bankcard 银行卡尾号  money 银行卡额度  bankicon银行图标
			GroupRansomBankBean bankCardBean = list.get(position);
			// Characters 17 to 20 of the card number, so the number must be at least 21 characters
			// long.
			String bankcard1 = (String) bankCardBean.bankCardNum.subSequence(17, 21);
			SharedPreferencesUitl.getStringData(GroupRansomBankActivity.this, "BankName", "");

				// The marker image is hidden on every row.
				holder.iv_moren.setVisibility(View.INVISIBLE);

				//显示银行卡的可赎回金额
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			// US symbols give a dot separator and two decimals, e.g. "88.8" becomes "88.80".
			String balance = df.format(Double.valueOf(bankCardBean.balance));
			holder.tv_money.setText("可卖出"+balance+"元");
			holder.bankname.setText(bankCardBean.bankName+"  "+"尾号("+bankcard1+")");
			//显示银行卡对应银行的图标
			ImageLoader.getInstance().displayImage(bankCardBean.iconUrl, holder.bankicon, ImageLoaderOptions.list_options);
			return convertView;
		}
	}

}

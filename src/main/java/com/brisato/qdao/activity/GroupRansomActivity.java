/*
 * Shows the redemption limits of a fund group for one bank card and lets the user pick a sell
 * percentage before going on to password entry. onCreate reads the token from shared preferences
 * and any card chosen earlier from intent extras. initData then fetches the limits JSON, fills the
 * header views and stores describe, jsonArray, hashMap and list2 for later steps. Tapping the
 * percentage opens showDialog, whose item click stores position and rebuilds the fund list from
 * the matching percent array. The button then sends groupCode, the card and list2.get(position)
 * onward, with extras from the card picker taking the place of the response's first card wherever
 * they are set.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GroupRansomAdapter;
import com.brisato.qdao.adapter.GroupRansomDialogAdapter;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.GroupRansomLimitBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *组合赎回限额页面
 *
 */
public class GroupRansomActivity extends BaseActivity implements View.OnClickListener{

	private Button bt;
	private TextView tv_detail;
	private TextView tv_name;
	private TextView tv_have;
	private TextView tv_have_num;
	private TextView tv_bank;
	private ImageView iv_bank;
	private ImageView iv_back;
	private String accessToken;
	private ListView listview;
	private GroupRansomAdapter groupRansomAdapter;
	private String groupCode;
	/**
	 * Card fields passed back by GroupRansomBankActivity; all of them are null on first entry, so
	 * the first card of the response is shown and used instead.
	 */
	private String bankName1;
	private String iconUrl1;
	private String bankCardNum1;
	private String balance1;
	private String bankId1;
	/**
	 * Index into list2 of the chosen percentage; as an int field it stays 0 until a dialog item is
	 * clicked.
	 */
	private int position;
	private Intent intent;
	private String describe;
	/**
	 * Maps each percent key to the text of its JSON array, e.g. key "50" to "[10,20]"; filled by
	 * initData and searched by showDialog.
	 */
	private HashMap<String, String> hashMap;
	/**
	 * Percent keys in iterator order; null until a response has been parsed, which onClick checks
	 * before opening the dialog.
	 */
	private ArrayList<String> list2;
	/**
	 * Bank array of the response, kept so showDialog can read the fund list of the selected card
	 * later.
	 */
	private JSONArray jsonArray;
	private String bankCardNum;
	private String bankId;
	private LinearLayout ll2;
	/**
	 * Row index of the card picked in GroupRansomBankActivity, as a string; null on first entry.
	 */
	private String position1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupransom);
		//获取AccessToken
		accessToken = SharedPreferencesUitl.getCacheStringData(getApplicationContext(),"accessToken", "");
		//产品组合ID
		groupCode = getIntent().getStringExtra("groupCode");
		//点击编辑选择的银行卡名称
		bankName1 = getIntent().getStringExtra("bankName");
		//点击编辑选择的银行卡图标
		iconUrl1 = getIntent().getStringExtra("iconUrl");
		//点击编辑选择的银行卡尾号
		bankCardNum1 = getIntent().getStringExtra("bankCardNum");
		//点击编辑选择的银行卡金额
		balance1 = getIntent().getStringExtra("balance");
		//点击编辑选择银行卡的ID
		bankId1 = getIntent().getStringExtra("bankId1");
		
		position1 = getIntent().getStringExtra("position");
		initId();
		
		// Both branches request the same URL; only the card index differs, with "0" used when no
		// card was picked.
		if (position1!=null) {
			initData("https://api.funds.example/apiv3/trades/groupRedeemLimits?accessToken="
					+accessToken+"&groupCode="
					+ groupCode,position1);
		}else {
			initData("https://api.funds.example/apiv3/trades/groupRedeemLimits?accessToken="
					+accessToken+"&groupCode="
					+ groupCode, "0");
		}
		
	}

	/**
	 * 
	 * 初始化ID
	 *
	 * void 
	 */
	private void initId() {
		listview = (ListView) findViewById(R.id.listview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_bank = (ImageView) findViewById(R.id.iv_bank);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_have = (TextView) findViewById(R.id.tv_have);
		tv_have_num = (TextView) findViewById(R.id.tv_have_num);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		bt = (Button) findViewById(R.id.bt);
		iv_back.setOnClickListener(this);
		tv_detail.setOnClickListener(this);
		bt.setOnClickListener(this);
		tv_have_num.setOnClickListener(this);
		ll2.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 * @param url
	 * @param position1 选择的银行卡位置
	 * void
	 */
	private void initData(String url,final String position1){
		// The callback runs after the request completes, so the fields it sets stay null until
		// then.
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				LogUtil.e("response", response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String groupName = jsonObject.getString("groupName");
					describe = jsonObject.getString("describe");
					jsonArray = jsonObject.getJSONArray("bank");
					// Card number, balance, id, name and icon are always read from the first card,
					// while the percent object below comes from the card at position1.
					bankCardNum = jsonArray.getJSONObject(0).getString("bankCardNum");
					String balance = jsonArray.getJSONObject(0).getString("balance");
					bankId = jsonArray.getJSONObject(0).getString("bankId");
					String bankName = jsonArray.getJSONObject(0).getString("bankName");
					String iconUrl = jsonArray.getJSONObject(0).getString("iconUrl");
					JSONObject object = jsonArray.getJSONObject(Integer.valueOf(position1)).getJSONObject("percent");
					hashMap = new HashMap<String, String>();
					Iterator<String> keys = object.keys();
					JSONArray array1;
					list2 = new ArrayList<String>();
					// The loop runs object.length() times and calls keys.next() once per pass, so
					// each key is read once and list2 keeps the iterator order.
					for (int i = 0; i < object.length(); i++) {
						String key = keys.next().toString();
						array1 = object.getJSONArray(key);
						hashMap.put(key, array1.toString());
						list2.add(key);
					}
					//产品组合名称
					tv_name.setText(groupName);
					//回显的时候显示选择的银行卡名称，银行卡尾号
					if (bankName1!=null) {
						// substring(17, 21) keeps four characters, so the card number must be at
						// least 21 characters long.
						tv_bank.setText(bankName1+"(尾号"+bankCardNum1.substring(17, 21)+")");
					}else {
						tv_bank.setText(bankName+"(尾号"+bankCardNum.substring(17, 21)+")");
					}
					// US symbols force a dot as decimal separator; e.g. balance "1234.5" is shown
					// as "1234.50".
					DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
					String df_balance = df.format(Double.valueOf(balance));
					//回显的时候显示选择的银行卡可赎回金额
					if (balance1!=null) {
						tv_have.setText("可卖出金额"+df.format(Double.valueOf(balance1))+"元");
					}else{
						tv_have.setText("可卖出金额"+df_balance+"元");
					}
					//回显的时候显示选择的银行卡图标
					if (iconUrl1!=null) {
						ImageLoader.getInstance().displayImage(iconUrl1, iv_bank, ImageLoaderOptions.list_options);
					}else {
						ImageLoader.getInstance().displayImage(iconUrl, iv_bank, ImageLoaderOptions.list_options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				try {
					// The server error body is expected as the exception message, a JSON object
					// with an "errors" array; a message that does not parse ends in the catch.
					JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
							// Stores "off" under "Toggle" in the "sspwd" preferences before the
							// logged-out dialog appears.
							getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle","off").commit();
							WindowUtils.OkandCancleDialog(GroupRansomActivity.this,"账号已退出","         已退出,请重新登录               ",
									"取消","确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											
											// The first listener returns to MainActivity with
											// extra main = 0; CLEAR_TOP drops the activities above
											// it.
											Intent intent = new Intent(GroupRansomActivity.this,MainActivity.class);
											intent.putExtra("main", 0);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// The second listener opens LoginActivity and finishes
											// this screen.
											Intent intent1 = new Intent();
											intent1.setClass(getApplicationContext(), LoginActivity.class);
											intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent1);
											finish();
										}
									});
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.iv_back:
			finish();
			break;
		//修改卖出比例
		case R.id.tv_have_num:
			// list2 is null until the first response has been parsed, so the dialog is not opened
			// without percentages.
			if (list2==null) {
				ToastUtil.showToast("请连接网络，稍后再试");
			}else {
				showDialog();
			}
			
			break;
		//点击编辑
		case  R.id.ll2:
			// The picker starts a new GroupRansomActivity carrying the chosen card's extras.
			Intent intent2 = new Intent(this,GroupRansomBankActivity.class);
			intent2.putExtra("groupCode", groupCode);
			startActivity(intent2);
			break;
		case R.id.bt:
			// Password entry gets type "15", the group, the card and the chosen percent key.
			intent = new Intent(getApplicationContext(),PayInputPassWordActivity.class);
			intent.putExtra("type", "15");
			intent.putExtra("groupCode", groupCode);
			//银行卡ID第一次进来时直接用第一张卡的id，编辑之后用点击编辑选择的银行卡id
			if (bankId1!=null) {
				intent.putExtra("bankId", bankId1);
			}else {
				intent.putExtra("bankId", bankId);	
			}
			//银行卡尾号第一次进来时直接用第一张卡的尾号，编辑之后用点击编辑选择的银行卡尾号
			if (bankCardNum1!=null) {
				intent.putExtra("bankCardNum", bankCardNum1);
			}else {
				intent.putExtra("bankCardNum", bankCardNum);
			}
			//列表中选择的卖出比例
			intent.putExtra("percent", list2.get(position));
			startActivity(intent);
			break;
		//详情页面
		case R.id.tv_detail:
			intent = new Intent();
			intent.setClass(getApplicationContext(), PolicyDetailsActivity.class);
			intent.putExtra("describe", describe);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 显示修改限额比例
	 * 
	 * void 
	 */
	
	private void showDialog() {
		// The dialog is shown first so that the window layout and content view set below are
		// applied to the dialog that is already on screen.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// An alpha of 0.90 makes the whole dialog window slightly translucent.
		lp.alpha = 0.90f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		window.setWindowAnimations(R.style.DialogAnimation);

		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_groupransom);
		final ListView lv = (ListView) window.findViewById(R.id.lv);
		
		GroupRansomDialogAdapter groupRansomDialogAdapter = new GroupRansomDialogAdapter(this, list2);
		lv.setAdapter(groupRansomDialogAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			private String[] percents;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,long id) {
				// Kept in the field so the button in onClick sends the same key that is shown.
				position = itemPosition;
				//修改卖出份额的百分比
				tv_have_num.setText(list2.get(itemPosition)+"%");
				alertDialog.dismiss();
				//点击底部按钮可执行
				bt.setEnabled(true);
				//修改百分比后更新列表列表中的数据和提示的数据
				Iterator iter = hashMap.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next().toString();
					String val = hashMap.get(key);
					if (key.equals(list2.get(itemPosition))) {
						percents = new String[val.length()];
						// Strips the brackets and splits on commas, e.g. "[10,20]" becomes {"10",
						// "20"}.
						percents = val.substring(1, val.length()-1).split(",");  
					}
				}
				
				ArrayList<GroupRansomLimitBean> list = new ArrayList<GroupRansomLimitBean>();
				JSONArray array2;
				try {
					// Funds come from the same card index that initData used for the percent
					// object, so the two lists line up.
					if (position1 != null) {
						array2 = jsonArray.getJSONObject(Integer.parseInt(position1)).getJSONArray("fund");
					}else {
						array2 = jsonArray.getJSONObject(0).getJSONArray("fund");	
					}
					for (int i = 0; i < array2.length(); i++) {
						String fundName = array2.getJSONObject(i).getString("fundName");
						// Pairs percent values with funds by index, so the percent array needs one
						// value per fund, in the same order.
						String share = percents[i];
						GroupRansomLimitBean groupRansomLimitBean = new GroupRansomLimitBean(fundName,share);
						list.add(groupRansomLimitBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				groupRansomAdapter = new GroupRansomAdapter(GroupRansomActivity.this, list);
				listview.setFocusable(false);
				listview.setAdapter(groupRansomAdapter);
				// Recomputes the list height from its rows after the new adapter is set.
				CommonUtil.setListViewHeightBasedOnChildren(listview);
				
			}
		});
	}
	
}

/*
 * Lets the user pick a province and then a city from two bundled JSON resources, optionally type a
 * filter, and open SearchAccountActivity with a branch-search URL. A branch chosen there comes
 * back with result code 1 and is forwarded straight to this screen's caller. Selections are kept
 * in shared preferences rather than in fields. "area" holds the chosen province name, which json2
 * uses as its lookup key, and "bankCityId" holds the chosen city. The search button is disabled
 * whenever the province row is tapped and is re-enabled by the two text watchers.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.Bank;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PickDialog;
import com.brisato.qdao.view.PickDialogListener;
import com.brisato.qdao.view.PickDialogTwo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SelectAccountActivity extends BaseActivity {

	private ImageView iv_back;
	private LinearLayout ll_province,ll_area;
	private TextView tv_search,province;
	/**
	 * list holds province names loaded once by json(). list2 holds the cities of the currently
	 * chosen province and is rebuilt by json2() on each province pick.
	 */
	private ArrayList<String> list = new ArrayList<>();
	private ArrayList<Bank> list2 = new ArrayList<>();
	private EditText area,et_filter;
	private PickDialog pickDialog;
	private PickDialogTwo pickDialogTwo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectaccount);
		initID();
		initOnclick();
		json();
		

	}

	private void initOnclick() {
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()){
				finish();}

			}
		});
		ll_province.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()){
				
			        pickDialog = new PickDialog(SelectAccountActivity.this, new PickDialogListener() {
						
						@Override
						public void onRightBtnClick() {

						}
						
						@Override
						public void onListItemLongClick(int position, String string) {

						}
						
						@Override
						public void onListItemClick(int position, String string) {
							// Order matters here: the province name is saved under "area" before
							// json2() runs, because json2 reads that key to choose the city block.
							// list2 is cleared first so that cities from the previous province do
							// not remain.
							province.setText(list.get(position));
							SharedPreferencesUitl.saveCacheStringData(getBaseContext(), "area", list.get(position));
							list2.clear();
							json2();
						}
						
						@Override
						public void onLeftBtnClick() {

						}
						
						@Override
						public void onCancel() {

						}
					});
			       pickDialog.show();
			
				// Tapping the province row clears the city and disables search. Clearing fires the
				// area watcher, which does not re-enable search for empty text.
				area.setText("");
				tv_search.setEnabled(false);
				// The dialog receives its items 1000 ms after show(), so the list appears only
				// after that delay.
				new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							pickDialog.initListViewData(list);
							
						}
					}, 1000);	
				}

			}
		});


		ll_area.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()){
				if (!TextUtils.isEmpty(province.getText().toString())){
					// list2 is empty when json2 found no cities under the saved province or threw
					// while parsing.
					if (list2.isEmpty()){
						ToastUtil.showToast("无支行机构");
					}else{
						
						pickDialogTwo = new PickDialogTwo(SelectAccountActivity.this, new PickDialogListener() {
							
							@Override
							public void onRightBtnClick() {

							}
							
							@Override
							public void onListItemLongClick(int position, String string) {

							}
							
							@Override
							public void onListItemClick(int position, String string) {
								area.setText(list2.get(position).area);
								// Setting the area text fires the watcher that enables search. The
								// bankCityId saved here is the value the search URL reads.
								SharedPreferencesUitl.saveCacheStringData(getApplicationContext(), "bankCityId", list2.get(position).bankCityId);
							}
							
							@Override
							public void onLeftBtnClick() {
								
							}
							
							@Override
							public void onCancel() {

							}
						});
						pickDialogTwo.show();
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									pickDialogTwo.initListViewData(list2);
									
								}
							}, 1000);	
					}
				}else{
					WindowUtils.OkDialog(SelectAccountActivity.this,"温馨提示","请先选择省份！ ", "确定");
				}
				}

			}
		});

		tv_search.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()){
					Intent intent = new Intent();
					// Both ids are read from shared preferences at click time. bankCityId is
					// written by the city picker, while bankId is only read in this class.
					String bankId=SharedPreferencesUitl.getCacheStringData(getBaseContext(), "bankId", "");
					String bankCityId=SharedPreferencesUitl.getCacheStringData(getBaseContext(), "bankCityId", "");
					// Only the filter text is URI-encoded, and the ids are appended as stored.
					intent.putExtra("url", "https://api.bankapp.example/apiv3/banks/branches?bankId="+bankId+"&bankCityId="+bankCityId
							+"&filter="+Uri.encode(et_filter.getText().toString().trim()));
					intent.setClass(SelectAccountActivity.this, SearchAccountActivity.class);				
					startActivityForResult(intent, 1);
				}
			}
		});
	}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Result code 1 comes from SearchAccountActivity. Its intent, carrying bankBranchName and
	// bankBranchId, is passed unchanged to this activity's caller. Any other code, such as a back
	// press, leaves this screen open.
	if(resultCode==1){
		setResult(1, data);
		finish();
	}
	super.onActivityResult(requestCode, resultCode, data);
}
	private void initID() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_province = (LinearLayout) findViewById(R.id.ll_province);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		tv_search = (TextView) findViewById(R.id.tv_search);
		province = (TextView) findViewById(R.id.province);
		area = (EditText) findViewById(R.id.area);
		et_filter = (EditText) findViewById(R.id.et_filter);
		
		area.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {			
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Search is enabled when a city is set, with or without a filter. The filter watcher
				// covers a filter without a city.
				if (!TextUtils.isEmpty(area.getText().toString().trim())){
					tv_search.setEnabled(true);
				}
				
				
			}
		});
		et_filter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {			
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Neither watcher ever disables search when text is cleared. Search is disabled
				// again only when the province row is tapped.
				if (TextUtils.isEmpty(area.getText().toString().trim())&&!TextUtils.isEmpty(et_filter.getText().toString().trim())){
					tv_search.setEnabled(true);
				}
				
				
			}
		});
	}

	private void json() {

		try {
			InputStream is = getResources().openRawResource(R.raw.sp_prop_value);

			// The buffer is sized by available(), and the whole raw resource is read in one call
			// and decoded as UTF-8.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String json = new String(buffer, "UTF-8");
			JSONObject root = new JSONObject(json);

			JSONObject data = root.getJSONObject("data");
			// Province names are the valueName fields of each entry under data and then "101".
			// Their order follows the JSONObject key iterator, and any exception is swallowed,
			// leaving list partly filled.
			JSONObject provinces = data.getJSONObject("101");

			Iterator iter = provinces.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String valueName = provinces.getJSONObject(key).getString("valueName");
				list.add(valueName);



			}
		} catch (Exception e) {
		}
	}
	private void json2() {

		try {
			InputStream is = getResources().openRawResource(R.raw.sp_bank_city);

			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String json = new String(buffer, "UTF-8");
			JSONObject root = new JSONObject(json);

			JSONObject data = root.getJSONObject("data");

			// Each key under data[province] becomes a Bank's area and its bankCityId field becomes
			// the id. For example, {"CityA": {"bankCityId": "7"}} adds one Bank with area "CityA"
			// and bankCityId "7".
			JSONObject areaData = data.getJSONObject(SharedPreferencesUitl.getCacheStringData(getBaseContext(), "area", ""));

			Iterator iter = areaData.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String bankCityId = data.getJSONObject(SharedPreferencesUitl.getCacheStringData(getBaseContext(), "area", "")).getJSONObject(key).getString("bankCityId");
				Bank bank = new Bank();
				bank.bankCityId=bankCityId;
				bank.area=key;
				list2.add(bank);
			}
		} catch (Exception e) {
		}
	}
	

}

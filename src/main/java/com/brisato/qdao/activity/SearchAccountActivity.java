/*
 * Fetches a JSON list of bank branches from the URL passed in the launching intent and shows the
 * branch names in a list. Tapping a branch returns that branch's name and id to the caller with
 * result code 1 and closes the screen.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.SearchAccountAdapter;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAccountActivity extends BaseActivity{

	private ListView lv;
	private ImageView iv_back;
	/**
	 * This list and listBankBranchId are filled together in onResponse, so index i in each refers
	 * to the same branch, and the list view position is used directly as that index.
	 */
	private ArrayList<String> listBankBranchName = new ArrayList<>();
	private ArrayList<String> listBankBranchId = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchaccount);
		lv=(ListView) findViewById(R.id.lv);
		iv_back= (ImageView) findViewById(R.id.iv_back);
		 // SelectAccountActivity supplies this extra with the query string already built.
		 String url=getIntent().getStringExtra("url");
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()){
					finish();}
				
			}
		});
		initSearchData(url);
		
		
	}
	
	
	
	
	private void initSearchData(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				try {
					// Expects a top-level object whose "data" array holds objects with string
					// fields bankBranchName and bankBranchId. A missing key throws JSONException,
					// which is caught below before the adapter is set, so the list stays empty.
					JSONArray dataArr = new JSONObject(response).getJSONArray("data");
					
					for(int i=0;i<dataArr.length();i++){
						String bankBranchName = dataArr.getJSONObject(i).getString("bankBranchName");
						String bankBranchId = dataArr.getJSONObject(i).getString("bankBranchId");
						listBankBranchName.add(bankBranchName);
						listBankBranchId.add(bankBranchId);
					}
					// The adapter gets the names only, and the ids stay in the parallel list for
					// the click handler.
					lv.setAdapter(new SearchAccountAdapter(getBaseContext(), listBankBranchName));   
					lv.setOnItemClickListener(new NoDoubleClickListener() {
						@Override
						public void onNoDoubleClick(View arg1, int position) {
							Toast.makeText(SearchAccountActivity.this, listBankBranchName.get(position), Toast.LENGTH_SHORT).show();	
							Intent intent = new Intent();
							intent.putExtra("bankBranchName", listBankBranchName.get(position));
							intent.putExtra("bankBranchId", listBankBranchId.get(position));
							// Result code 1 is what SelectAccountActivity.onActivityResult checks
							// before passing this same intent up to its own caller.
							SearchAccountActivity.this.setResult(1, intent);
							SearchAccountActivity.this.finish();
						}

				});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});	
		
		
	}


}

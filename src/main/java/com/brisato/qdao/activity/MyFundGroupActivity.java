/*
 * Shows one held fund group. onCreate reads groupCode and the access token and requests the
 * group's per-fund holdings once; only when that request ends, with success or error, is the
 * two-tab pager built. onResume re-requests the list of all held groups every time the screen
 * comes back, so the header figures refresh after returning from buy or sell. Buy and sell open
 * their screens with the same groupCode.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.SlidingPagerAdapter2;
import com.brisato.qdao.bean.FundGroupFragbean;
import com.brisato.qdao.bean.GroupHoldRecordbean1;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.PagerSlidingTab;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我持有的一个组合（extra "groupCode"，从组合资产列表打开）：头部显示组合名称、持有金额、
 * 昨日收益、累计收益，下面两个标签页（每日收益、交易记录，见PageAdapterTab2），底部可买入、卖出。
 * 头部数据取自details/groupShares中该组合的一项，成分基金持仓取自details/groupShares/{groupCode}。
 * 卖出成功后由支付页按类关闭本页。
 */
public class MyFundGroupActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_groupname, tv_holdingAmount, tv_lastDayProfit, tv_allProfit, tv_lastDate;
	private TextView tv_purchase, tv_ransom;
	private PagerSlidingTab indicatorTab;
	private ViewPager viewPager;
	private String groupCode;
	private String accessToken;
	/**
	 * Filled only by initHoldData and passed to the pager adapter as this same list, so it must be
	 * complete before initPager runs.
	 */
	private List<GroupHoldRecordbean1> holdList = new ArrayList<GroupHoldRecordbean1>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfundgroup);
		groupCode = getIntent().getStringExtra("groupCode");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		tv_holdingAmount = (TextView) findViewById(R.id.tv_holdingAmount);
		tv_lastDayProfit = (TextView) findViewById(R.id.tv_lastDayProfit);
		tv_allProfit = (TextView) findViewById(R.id.tv_allProfit);
		tv_lastDate = (TextView) findViewById(R.id.tv_lastDate);
		tv_purchase = (TextView) findViewById(R.id.tv_purchase);
		tv_ransom = (TextView) findViewById(R.id.tv_ransom);
		indicatorTab = (PagerSlidingTab) findViewById(R.id.indicatorTab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_back.setOnClickListener(this);
		tv_purchase.setOnClickListener(this);
		tv_ransom.setOnClickListener(this);
		accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");
		// Runs once per creation; the holdings are not reloaded on resume, unlike the header.
		initHoldData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Header data is fetched here, not in onCreate, so returning from another screen shows
		// current amounts.
		initBaseData();
	}

	/**
	 * 组合的持有金额与收益：在details/groupShares的列表里找本组合。
	 */
	private void initBaseData() {
		OkHttpUtils.get().url("https://api.fundapp.example/apiv3/details/groupShares?accessToken=" + accessToken)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						FundGroupFragbean bean = JsonUtil.parseJsonToBean(response, FundGroupFragbean.class);
						if (bean == null || bean.data == null) {
							return;
						}
						for (FundGroupFragbean.data data : bean.data) {
							// Only the entry whose code matches updates the header; if none
							// matches, the header keeps its previous text.
							if (data.groupCode.equals(groupCode)) {
								tv_groupname.setText(data.groupName);
								// Amounts arrive as strings and are shown with two decimals, e.g.
								// "1234.5" becomes "1234.50".
								tv_holdingAmount.setText(String.format("%.2f", Double.parseDouble(data.holdingAmount)));
								tv_lastDayProfit.setText(String.format("%.2f", Double.parseDouble(data.lastDayProfit)));
								tv_allProfit.setText(String.format("%.2f", Double.parseDouble(data.allProfit)));
								tv_lastDate.setText(data.lastDate);
							}
						}
					}
				});
	}

	/**
	 * 组合里各基金的持仓，交给两个标签页（交易记录页据此打开持仓明细），然后装上标签页。
	 */
	private void initHoldData() {
		OkHttpUtils.get().url("https://api.fundapp.example/apiv3/details/groupShares/" + groupCode
				+ "?accessToken=" + accessToken).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				// The pager is still built on error, with an empty holding list, so the tabs
				// always appear.
				initPager();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONArray array = new JSONObject(response).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						GroupHoldRecordbean1 bean = new GroupHoldRecordbean1();
						bean.fundId = object.getString("fundId");
						bean.fundName = object.getString("fundName");
						bean.balance = object.getString("balance");
						bean.lastDate = object.getString("lastDate");
						bean.shares = object.getString("shares");
						bean.percent = object.getString("percent");
						holdList.add(bean);
					}
				} catch (JSONException e) {
					// Holdings parsed before a bad entry stay in holdList; the rest are dropped.
					e.printStackTrace();
				}
				initPager();
			}
		});
	}

	private void initPager() {
		// The pager is built with groupCode and the holding list, so both must be set before this
		// call.
		viewPager.setAdapter(new SlidingPagerAdapter2(getSupportFragmentManager(), this, viewPager, groupCode, holdList));
		indicatorTab.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		// Fast repeat taps are dropped, which keeps one tap from opening the buy or sell screen
		// twice.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		// One intent serves both navigation cases; back just closes and leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_purchase:
			intent.setClass(this, PurchaseGroupActivity.class);
			intent.putExtra("groupCode", groupCode);
			startActivity(intent);
			break;
		case R.id.tv_ransom:
			intent.setClass(this, GroupRansomActivity.class);
			intent.putExtra("groupCode", groupCode);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

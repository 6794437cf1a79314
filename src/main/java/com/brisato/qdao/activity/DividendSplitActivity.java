/*
 * Fetches the dividend and split history of the fund in the "fundId" extra once, on creation.
 * Dividends go to a ListView through FenhongAdapter; splits are inflated one row each into a
 * LinearLayout. Parsing fills two local lists that are always handed to both show methods, so each
 * section shows either rows or its empty text even when parsing fails.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FenhongAdapter;
import com.brisato.qdao.bean.DividendsBean;
import com.brisato.qdao.bean.SplitBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金的分红与拆分历史（extra "fundId"）：读取funds/{fundId}/dividends，
 * 其中"dividends"为分红记录（登记日、除息日、每份分红），"splits"为拆分记录（拆分日、拆分比例）。
 * 没有记录的一栏显示“暂无记录”。
 */
public class DividendSplitActivity extends BaseActivity {

	private ImageView iv_back;
	private ListView lv_fenhong;
	private TextView tv_nofenhong;
	private LinearLayout ll_split;
	private TextView tv_nosplit;
	private String fundId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dividendsplit);
		// Read before initData runs, because the request path is built from it.
		fundId = getIntent().getStringExtra("fundId");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_fenhong = (ListView) findViewById(R.id.lv_fenhong);
		tv_nofenhong = (TextView) findViewById(R.id.tv_nofenhong);
		ll_split = (LinearLayout) findViewById(R.id.ll_split);
		tv_nosplit = (TextView) findViewById(R.id.tv_nosplit);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		initData();
	}

	private void initData() {
		OkHttpUtils.get().url("https://api.fundapp.example/apiv3/funds/" + fundId + "/dividends").build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// On a network error neither section is filled, and the empty-record texts
						// keep their layout defaults.
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						ArrayList<DividendsBean> dividends = new ArrayList<DividendsBean>();
						ArrayList<SplitBean> splits = new ArrayList<SplitBean>();
						// One try covers both arrays. A missing "dividends" key or bad entry skips
						// everything after it, including all splits, so those show as empty;
						// entries parsed before the error are kept.
						try {
							JSONObject root = new JSONObject(response);
							JSONArray array = root.getJSONArray("dividends");
							for (int i = 0; i < array.length(); i++) {
								DividendsBean bean = new DividendsBean();
								bean.reDate = array.getJSONObject(i).getString("reDate");
								bean.executeDate = array.getJSONObject(i).getString("executeDate");
								bean.unitProfit = array.getJSONObject(i).getString("unitProfit");
								dividends.add(bean);
							}
							JSONArray array2 = root.getJSONArray("splits");
							for (int i = 0; i < array2.length(); i++) {
								SplitBean bean = new SplitBean();
								bean.splitDay = array2.getJSONObject(i).getString("splitDay");
								bean.splitRatio = array2.getJSONObject(i).getString("splitRatio");
								splits.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try so that a parse error still ends in a consistent
						// display rather than a blank screen.
						showDividends(dividends);
						showSplits(splits);
					}
				});
	}

	private void showDividends(ArrayList<DividendsBean> dividends) {
		tv_nofenhong.setVisibility(dividends.isEmpty() ? View.VISIBLE : View.GONE);
		lv_fenhong.setAdapter(new FenhongAdapter(dividends, this));
		// Called after the adapter is set, so the list is measured with all its rows and shows in
		// full inside the scrolling page.
		CommonUtil.setListViewHeightBasedOnChildren(lv_fenhong);
	}

	private void showSplits(ArrayList<SplitBean> splits) {
		tv_nosplit.setVisibility(splits.isEmpty() ? View.VISIBLE : View.GONE);
		// Clears old rows so a repeated call does not append duplicates.
		ll_split.removeAllViews();
		for (SplitBean bean : splits) {
			View row = View.inflate(this, R.layout.item_split, null);
			((TextView) row.findViewById(R.id.tv_splitDay)).setText(bean.splitDay);
			((TextView) row.findViewById(R.id.tv_splitRatio)).setText(bean.splitRatio);
			ll_split.addView(row);
		}
	}
}

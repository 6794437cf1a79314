/*
 * Shows one page of a group's product details, mounted as page 1 of a WrapContentHeightViewPager,
 * as nine name/value rows filled from the server. initView inflates the layout, registers it with
 * the pager, reads groupCode from the arguments and calls initId. initId binds the row views and
 * then starts initDatabase, which sends a GET for the group. The response fills the rows from the
 * "propertyRule" array. An error carrying code "403017" turns the stored "Toggle" preference off
 * and shows a dialog that leads to the main or login screen.
 */
package com.brisato.qdao.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.MainActivity;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.WrapContentHeightViewPager;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupProductFragment2 extends BaseFragment {

	private LinearLayout groupProduct;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	private TextView tv9;
	private TextView tv1_1;
	private TextView tv2_1;
	private TextView tv3_1;
	private TextView tv4_1;
	private TextView tv5_1;
	private TextView tv6_1;
	private TextView tv7_1;
	private TextView tv8_1;
	private TextView tv9_1;
	private LinearLayout ll_9;
	private String groupCode;
	private WrapContentHeightViewPager pager;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;

	/**
	 * The pager is kept only so initView can register the inflated view with it;
	 * GroupProductFragmentFactory supplies it.
	 */
	public GroupProductFragment2(WrapContentHeightViewPager pager) {
		this.pager = pager;
	}

	@Override
	public View initView() {
		groupProduct = (LinearLayout) View.inflate(getActivity(), R.layout.frag_groupproduct2, null);
		// Index 1 matches the position at which GroupProductFragmentFactory creates this fragment.
		pager.setObjectForPosition(groupProduct, 1);
		// This must be read before initId, because initId ends by calling initDatabase, which
		// builds the request URL from groupCode.
		groupCode = getArguments().getString("groupCode");// 分组代码
		initId();
		return groupProduct;
	}

	/**
	 * Every lookup runs before initDatabase so the response callback finds its views bound. tvN
	 * holds a property name, tvN_1 its value, and ll_9 wraps the optional ninth row.
	 */
	private void initId() {
		tv1 = (TextView) groupProduct.findViewById(R.id.tv1);
		tv2 = (TextView) groupProduct.findViewById(R.id.tv2);
		tv3 = (TextView) groupProduct.findViewById(R.id.tv3);
		tv4 = (TextView) groupProduct.findViewById(R.id.tv4);
		tv5 = (TextView) groupProduct.findViewById(R.id.tv5);
		tv6 = (TextView) groupProduct.findViewById(R.id.tv6);
		tv7 = (TextView) groupProduct.findViewById(R.id.tv7);
		tv8 = (TextView) groupProduct.findViewById(R.id.tv8);
		tv9 = (TextView) groupProduct.findViewById(R.id.tv9);

		tv1_1 = (TextView) groupProduct.findViewById(R.id.tv1_1);
		tv2_1 = (TextView) groupProduct.findViewById(R.id.tv2_1);
		tv3_1 = (TextView) groupProduct.findViewById(R.id.tv3_1);
		tv4_1 = (TextView) groupProduct.findViewById(R.id.tv4_1);
		tv5_1 = (TextView) groupProduct.findViewById(R.id.tv5_1);
		tv6_1 = (TextView) groupProduct.findViewById(R.id.tv6_1);
		tv7_1 = (TextView) groupProduct.findViewById(R.id.tv7_1);
		tv8_1 = (TextView) groupProduct.findViewById(R.id.tv8_1);
		tv9_1 = (TextView) groupProduct.findViewById(R.id.tv9_1);

		ll_9 = (LinearLayout) groupProduct.findViewById(R.id.ll_9);
		initDatabase();
	}

	@Override
	public void initData() {

	}

	public void initDatabase() {

		String url = "https://api.app.example/apiv3/groups/" + groupCode;
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			private String profile;
			private String groupPag;

			@Override
			public void onError(Request request, Exception e) {
				try {
					// String.valueOf turns a null message into "null", which fails to parse as
					// JSON and ends in the catch below, so no dialog appears.
					String message = String.valueOf(e.getMessage());
					JSONArray jsonArray = new JSONObject(message).getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Every error entry is checked, so a matching code anywhere in the array
						// triggers the logout handling.
						if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
							// commit writes the preference synchronously, before the dialog is
							// shown.
							getActivity().getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();
							WindowUtils.OkandCancleDialog(getActivity(), "账号已退出", "         已退出,请重新登录               ", "取消", "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {

											// The first listener opens MainActivity with extra
											// main set to 0, and CLEAR_TOP removes any activities
											// stacked above it.
											Intent intent = new Intent(getActivity(), MainActivity.class);
											intent.putExtra("main", 0);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);

										}
									}, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											// The second listener closes the dialog and then opens
											// LoginActivity, also with CLEAR_TOP.
											arg0.dismiss();
											Intent intent = new Intent();
											intent.setClass(getActivity(), LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);

										}
									});

						}
					}
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// If "propertyRule" is missing, getJSONArray throws, the catch only logs it,
					// and all rows keep their layout text.
					JSONArray jsonArray = jsonObject.getJSONArray("propertyRule");
					// 从此处开始获取数据
					String propertyName1 = jsonArray.getJSONObject(0).getString("propertyName");// 1名称
					String propertyValue1 = jsonArray.getJSONObject(0).getString("propertyValue");// 1数值

					String propertyName2 = jsonArray.getJSONObject(1).getString("propertyName");
					String propertyValue2 = jsonArray.getJSONObject(1).getString("propertyValue");
					String propertyName3 = jsonArray.getJSONObject(2).getString("propertyName");
					String propertyValue3 = jsonArray.getJSONObject(2).getString("propertyValue");
					String propertyName4 = jsonArray.getJSONObject(3).getString("propertyName");
					String propertyValue4 = jsonArray.getJSONObject(3).getString("propertyValue");
					String propertyName5 = jsonArray.getJSONObject(4).getString("propertyName");
					String propertyValue5 = jsonArray.getJSONObject(4).getString("propertyValue");
					String propertyName6 = jsonArray.getJSONObject(5).getString("propertyName");
					String propertyValue6 = jsonArray.getJSONObject(5).getString("propertyValue");
					String propertyName7 = jsonArray.getJSONObject(6).getString("propertyName");
					String propertyValue7 = jsonArray.getJSONObject(6).getString("propertyValue");
					String propertyName8 = jsonArray.getJSONObject(7).getString("propertyName");
					String propertyValue8 = jsonArray.getJSONObject(7).getString("propertyValue");
					// The ninth row is shown only when the length is exactly 9. For example, with
					// 8 or 10 entries ll_9 is hidden, and entries past the ninth are never read.
					if (jsonArray.length() == 9) {
						String propertyName9 = jsonArray.getJSONObject(8).getString("propertyName");
						String propertyValue9 = jsonArray.getJSONObject(8).getString("propertyValue");
						tv9.setText(propertyName9);
						tv9_1.setText(propertyValue9);
					} else {
						// 没有第9条数据时隐藏该行
						ll_9.setVisibility(View.GONE);
					}
					// Rows 1 to 8 are written only after all eight pairs have parsed, so a partial
					// failure never leaves a half-filled screen.
					tv1.setText(propertyName1);
					tv1_1.setText(propertyValue1);

					tv2.setText(propertyName2);
					tv2_1.setText(propertyValue2);

					tv3.setText(propertyName3);
					tv3_1.setText(propertyValue3);

					tv4.setText(propertyName4);
					tv4_1.setText(propertyValue4);

					tv5.setText(propertyName5);
					tv5_1.setText(propertyValue5);

					tv6.setText(propertyName6);
					tv6_1.setText(propertyValue6);

					tv7.setText(propertyName7);
					tv7_1.setText(propertyValue7);

					tv8.setText(propertyName8);
					tv8_1.setText(propertyValue8);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
}

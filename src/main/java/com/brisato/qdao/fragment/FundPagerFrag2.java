/*
 * Shows a list of advert banner images fetched from a remote config endpoint and, for a signed-in
 * user, opens the tapped advert's page in a web view. Each onResume reloads the access token and
 * the saved real name, ID card number and job, switches between a login prompt and the list, and
 * refetches the adverts. The fetch parses the reply into parallel arrays that the adapter and the
 * click handler index by list position. A "firstshowdialog" flag in the RedPoint preferences
 * decides whether a tap opens the page or first shows a dialog asking the user to complete their
 * profile, and that dialog's buttons and dismiss handler reset the flag.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.CompleteInformationActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.PrivateFundiInvestor;
import com.brisato.qdao.activity.RegisterActivityOne;
import com.brisato.qdao.activity.WebviewActivity;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.FundPagerSlidingTab;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundPagerFrag2 extends BaseFragment {
	private ListView lv;
	/**
	 * Parallel arrays filled by initData1; entry i of each describes the advert at list position
	 * i.
	 */
	private String[] imgs;
	private String[] targetFundId;
	private String[] targetUrl;
	private String[] targetType;
	private String[] tagline;
	private Dialog dialog;
	private Dialog dialog2;
	private LinearLayout ll_nologin;
	private TextView tv_login;
	private String accessToken;
	private SharedPreferences sharedPreferences;
	/**
	 * Image URLs backing MyAdapter, in the same order and of the same length as the arrays above.
	 */
	private List<String> list;
	/**
	 * Made visible while a profile dialog is up and hidden again by the dialog's buttons and
	 * dismiss handler.
	 */
	private FrameLayout fl;
	private LinearLayout fundView2;
	/**
	 * realName, idCardNum and job are assigned only in onResume; the dialogs treat the literal
	 * string "null" as not filled in, and an empty value does not match it.
	 */
	private String realName;
	private String idCardNum;
	private String job;

	FundPagerSlidingTab indicatorTab;

	public FundPagerFrag2() {
	}

	@Override
	public View initView() {
		initID();
		return fundView2;
	}

	/**
	 * Inflates the root layout that initView returns, then wires the login link and the list's
	 * item clicks.
	 */
	private void initID() {
		fundView2 = (LinearLayout) View.inflate(getActivity(),
				R.layout.frag_fundpage2, null);
		lv = (ListView) fundView2.findViewById(R.id.lv);
		ll_nologin = (LinearLayout) fundView2.findViewById(R.id.ll_nologin);
		tv_login = (TextView) fundView2.findViewById(R.id.tv_login);
		fl = (FrameLayout) fundView2.findViewById(R.id.fl);
		tv_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The job check below relies on onResume having already assigned job.
				sharedPreferences = getActivity().getSharedPreferences(
						"RedPoint", Context.MODE_PRIVATE);
				// 已填写职业时不再弹出提示框
				if (!job.equals("null")) {
					sharedPreferences.edit()
							.putString("firstshowdialog", "b").commit();
				}
				// The default "a" means no choice has been recorded, so the tap shows the profile
				// dialog instead of the page. Example: job is "null" on a fresh install, so the
				// flag is "a", the dialog opens and the flag becomes "b"; unless the dialog is
				// cancelled, the next tap opens the page.
				String flag = sharedPreferences.getString(
						"firstshowdialog", "a");
				// The token may have been cleared since onResume; in that case the tap only swaps
				// in the login prompt.
				if (TextUtils.isEmpty(accessToken)) {
					ll_nologin.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				} else {
					lv.setVisibility(View.VISIBLE);
					ll_nologin.setVisibility(View.GONE);
					if (flag.equals("a")) {
						fl.setVisibility(View.VISIBLE);
						initDia1();
						// This is written after initDia1 has only shown the dialog. The dialog's
						// dismiss handler runs later and can still set the flag back to "a".
						sharedPreferences.edit()
								.putString("firstshowdialog", "b").commit();
					} else {
						// position indexes the arrays that were installed together with the
						// current adapter, so they match the tapped row.
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebviewActivity.class);
						intent.putExtra("url", targetUrl[position]);
						intent.putExtra("title", tagline[position]);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches advert space 1030, parses it in parseNetworkResponse and rebuilds the list; onError
	 * and onResponse add nothing.
	 */
	private void initData1() {
		// 获取广告位数据
		OkHttpUtils.get()
				.url("https://api.adserver.example/apiv3/configs/adverts?spaceId=1030")
				.build().execute(new Callback() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(Object response) {

					}

					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {
						// The body is read once here, and the Response object is returned
						// unchanged.
						try {
							JSONObject json = new JSONObject(response.body()
									.string());
							JSONArray jsonArray = json.getJSONArray("data");
							LogUtil.e("data", jsonArray.toString());
							final String[] imgs = new String[jsonArray.length()];
							final String[] targetFundId = new String[jsonArray.length()];
							final String[] targetUrl = new String[jsonArray.length()];
							final String[] targetType = new String[jsonArray.length()];
							final String[] tagline = new String[jsonArray.length()];
							// Everything is built into locals first and copied into the fields
							// only on the UI thread, so the list never sees a partly filled set.
							final List<String> list = new ArrayList<String>();
							// An item missing any of these keys throws. That skips the adapter
							// update and leaves the shown arrays as they were.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String imageUrl = object
										.getString("imageUrl");
								String targetFundId1 = object
										.getString("targetFundId");
								String targetUrl1 = object
										.getString("targetUrl");
								String targetType1 = object
										.getString("targetType");
								String tagline1 = object.getString("tagline");
								tagline[i] = tagline1;
								targetType[i] = targetType1;
								targetUrl[i] = targetUrl1;
								imgs[i] = imageUrl;
								targetFundId[i] = targetFundId1;
								list.add(imageUrl);
							}

							// Fields and adapter are replaced in one step, so list size and array
							// length agree for getView and the click handler.
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									FundPagerFrag2.this.imgs = imgs;
									FundPagerFrag2.this.targetFundId = targetFundId;
									FundPagerFrag2.this.targetUrl = targetUrl;
									FundPagerFrag2.this.targetType = targetType;
									FundPagerFrag2.this.tagline = tagline;
									FundPagerFrag2.this.list = list;
									MyAdapter adapter = new MyAdapter();
									lv.setAdapter(adapter);
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
						return response;
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The token comes from config data and the profile values from string data; each defaults
		// to an empty string.
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");
		realName = SharedPreferencesUitl.getStringData(getActivity(),
				"realName", "");
		idCardNum = SharedPreferencesUitl.getStringData(getActivity(),
				"idCardNum", "");
		job = SharedPreferencesUitl.getStringData(getActivity(), "job",
				"");
		if (TextUtils.isEmpty(accessToken)) {
			ll_nologin.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
			ll_nologin.setVisibility(View.GONE);
		}
		LogUtil.e("66666666666", "6666666666");
		// This runs on every resume, so coming back from the login or profile screens refetches
		// the adverts and rebuilds the list.
		initData1();
	}

	@SuppressLint("NewApi")
	private void initDia(int position) {
		@SuppressWarnings("static-access")
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.dialog_gd_1, null);
		dialog = new AlertDialog.Builder(getActivity()).create();
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 280; // 新位置Y坐标
		lp.width = LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度
		dialogWindow.setGravity(Gravity.TOP);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.getWindow().setDimAmount(0);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_question = (TextView) layout.findViewById(R.id.tv_question);
		TextView tv_sure = (TextView) layout.findViewById(R.id.tv_sure);
		ImageView iv_cancle = (ImageView) layout.findViewById(R.id.iv_cancle);
		iv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fl.setVisibility(View.GONE);
				dialog.dismiss();
				sharedPreferences.edit()
						.putString("firstshowdialog", "a").commit();
			}
		});
		tv_question.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						PrivateFundiInvestor.class));
			}
		});
		tv_sure.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 判断用户是否完善了身份证信息
				if (realName.equals("null") | idCardNum.equals("null")) {
					initDia1();
				} else {
					fl.setVisibility(View.GONE);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog2 != null) {
					if (!dialog2.isShowing()) {
						fl.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initDia1() {
		fl.setVisibility(View.VISIBLE);
		@SuppressWarnings("static-access")
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.dialog_gd_2, null);
		dialog2 = new AlertDialog.Builder(getActivity()).create();
		Window dialogWindow = dialog2.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		// With TOP gravity, y asks for a 280 px offset down from the top edge.
		lp.y = 280; // 新位置Y坐标
		lp.width = LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度
		dialogWindow.setGravity(Gravity.TOP);
		dialog2.show();
		dialog2.getWindow().setContentView(layout);
		dialog2.getWindow().setDimAmount(0);
		dialog2.setCanceledOnTouchOutside(false);
		TextView tv_complete = (TextView) layout
				.findViewById(R.id.tv_complete);
		TextView tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
		// Sends the user to the first missing step. If the real name or ID card number is "null"
		// it opens registration; otherwise, if only job is "null", it opens the profile screen. If
		// none of them is "null", it just closes. Both names are tested with a non-short-circuit
		// or, so both are read.
		tv_complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(TextUtils.isEmpty(job))) {
					LogUtil.e("xxxxxxxxxxxx", "xxxxxxxxxxxxxx----" + job);
				}
				if (realName.equals("null") | idCardNum.equals("null")) {
					startActivity(new Intent(getActivity(),
							RegisterActivityOne.class));
				} else if (job.equals("null")) {
					startActivity(new Intent(getActivity(),
							CompleteInformationActivity.class));
				}
				fl.setVisibility(View.GONE);
				dialog2.dismiss();
			}

		});

		// Sets the flag back to "a" so the next tap shows this dialog again. It also stores
		// "firstshowdialog1" as "b" so that later dismissals keep doing the same.
		tv_cancle.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				fl.setVisibility(View.GONE);
				dialog2.dismiss();
				sharedPreferences = getActivity().getSharedPreferences(
						"RedPoint", Context.MODE_PRIVATE);
				sharedPreferences.edit()
						.putString("firstshowdialog", "a").commit();
				sharedPreferences.edit()
						.putString("firstshowdialog1", "b").commit();
			}
		});
		// Runs on every dismissal, including those from the buttons. Once a cancel has stored
		// "firstshowdialog1" as "b", each dismissal resets "firstshowdialog" to "a" and overrides
		// the "b" written by the item click. The dialog therefore keeps coming back until job is
		// no longer "null".
		dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog2 != null) {
					sharedPreferences = getActivity().getSharedPreferences(
							"RedPoint", Context.MODE_PRIVATE);
					if (sharedPreferences.getString("firstshowdialog1", "")
							.equals("b")) {
						sharedPreferences.edit()
								.putString("firstshowdialog", "a").commit();
					}
					fl.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Shows one full-width image per advert URL in list; getItem returns that URL and the item id
	 * is the position.
	 */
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
			// Rows are recycled through the ViewHolder tag, so findViewById runs only once for
			// each inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_gd_lv, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			layoutParams.width = LayoutParams.MATCH_PARENT;
			// The height is half the display width; for example, a display 1080 px wide gives a
			// 540 px tall row. FIT_XY then stretches the image to fill that box whatever its own
			// aspect ratio.
			layoutParams.height = getActivity().getWindowManager()
					.getDefaultDisplay().getWidth()/2;
			holder.imageView.setLayoutParams(layoutParams);
			holder.imageView.setScaleType(ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(list.get(position), holder.imageView,ImageLoaderOptions.list_options);
			return convertView;
		}

	}

	class ViewHolder {
		ImageView imageView;
	}

}

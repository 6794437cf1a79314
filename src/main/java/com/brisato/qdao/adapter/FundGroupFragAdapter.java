/*
 * Lists the user's fund groups with the holding amount, any pending amount, the last day's profit
 * and a date. It lets the user rebalance (调仓) one group, or every group whose enabledConvert is
 * "1" through a shared banner (ll_allchange). getView recounts the enabled groups on every call,
 * shows or hides the banner, and writes that count to SharedPreferences "PersonalData" under
 * "tiaocang". initData posts one transfer and lowers that stored count on success. The banner
 * click reads the count into count_all, resets the tallies and calls initData17 once per enabled
 * group. initData17 tallies the replies and shows the summary dialog when they add up to
 * count_all.
 */
package com.brisato.qdao.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.HistoryChangeActivity;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ChangeBean;
import com.brisato.qdao.bean.FundGroupFragbean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部基金-adapter
 */
public class FundGroupFragAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * Both dialog methods cast this to Activity to measure the screen, so it has to be an
	 * Activity.
	 */
	Context context;
	/**
	 * Shared with the caller, not copied; initData sets a group's enabledConvert to "0" in place
	 * after a successful transfer.
	 */
	private List<FundGroupFragbean.data> list;
	/**
	 * After a single transfer succeeds, count2 holds the stored "tiaocang" count and count1 that
	 * value minus one, which is then written back.
	 */
	private int count1;
	private int count2;
	private SharedPreferences sharedPreferences;
	/**
	 * Rebuilt in every getView call with one entry per group whose enabledConvert is "1". Only its
	 * size is used: for the banner text, the stored count and the batch check in initData17.
	 */
	private ArrayList<String> list_tc;
	private LinearLayout ll_allchange;
	private TextView tv_allchange;
	private int count_success = 0;//成功
	private int count_failure = 0;//失败
	/**
	 * count_true tallies batch replies whose result is "1", and count_false tallies other results
	 * and parsed error replies. Both are reset when a batch starts and when the summary dialog
	 * closes.
	 */
	private int count_true = 0;//调仓成功个数
	private int count_false = 0;//调仓失败个数
	/**
	 * Changes with every bound row, so the click listeners read list.get(position) instead of this
	 * field.
	 */
	private FundGroupFragbean.data data;
	private int size;
	private ListView listview;
	/**
	 * The enabled-group count read from SharedPreferences when a batch starts. The batch counts as
	 * finished when count_true plus count_false equals it.
	 */
	private int count_all;
	/**
	 * ll_allchange, tv_allchange and listview belong to the hosting screen. The adapter changes
	 * the banner's visibility and text, and finds row views in listview by index.
	 */
	public FundGroupFragAdapter(List<FundGroupFragbean.data> list, Context context,LinearLayout ll_allchange,TextView tv_allchange,ListView listview) {
		this.context = context;
		this.list = list;
		this.ll_allchange =ll_allchange;
		this.tv_allchange = tv_allchange;
		this.listview = listview;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fundgroupfrag_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.fundName = (TextView) convertView.findViewById(R.id.tv_fundName);
			viewHolder.holdingAmount= (TextView) convertView.findViewById(R.id.tv_holdingAmount);
			viewHolder.lastDate = (TextView) convertView.findViewById(R.id.tv_lastDate);
			viewHolder.sure = (TextView) convertView.findViewById(R.id.sure);
			viewHolder.convert = (LinearLayout) convertView.findViewById(R.id.ll_convert);
			viewHolder.convert.setTag(position);
			viewHolder.look = (TextView) convertView.findViewById(R.id.tv_look);
			//日期
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tiaocang = (TextView) convertView.findViewById(R.id.tv_tiaocang);
			viewHolder.ll_item= (LinearLayout) convertView.findViewById(R.id.ll_item);
			// 通过setTag将converHolder与convertView绑定
			convertView.setTag(viewHolder);
		} else {
			// 通过getTag取出converHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}
		data = list.get(position);
		String fundName = data.groupName;
		viewHolder.fundName.setText(fundName);
		boolean lastdate = TextUtils.isEmpty(data.lastDate);
		//日期
		if(data.lastDate==null | lastdate){
			viewHolder.tv_time.setText("日收益(元)--");

		}else {
			// For a lastDate shaped yyyy-MM-dd, characters 5 through 9 are the month-day part. A
			// value shorter than ten characters makes substring throw.
			viewHolder.tv_time.setText("日收益(元)" + data.lastDate.substring(5, 10));

		}

		//持仓金额 待确认金额
		if (!data.buying.equals("0")){
			// When an amount is still pending, the holding shown is buying plus holdingAmount and
			// the pending part is shown separately. For example, buying "100" and holdingAmount
			// "50.5" show "150.50" and "100.00元待确认". A null holdingAmount on this path makes
			// Double.valueOf throw.
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String s = df.format(Double.valueOf(data.buying));
			String c = (String.valueOf(Double.valueOf(data.buying) + Double.valueOf(data.holdingAmount)));
			final DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			final String holdingAmount = df1.format(Double.valueOf(c) );
			Double V2 = Double.parseDouble(holdingAmount);
			String s2 = String.format("%.2f", V2);
			viewHolder.holdingAmount.setText(s2);
			viewHolder.sure.setText(s+"元待确认");

		}else {
			// With nothing pending, a null or empty holdingAmount shows "--" and clears the
			// pending text.
			boolean holdingamount = TextUtils.isEmpty(data.holdingAmount);
			if (data.holdingAmount==null|holdingamount){
				viewHolder.sure.setText("");
				viewHolder.holdingAmount.setText("--");

			}
			else {
				DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				String s = df.format(Double.valueOf(data.holdingAmount));
				Double V2 = Double.parseDouble(s);
				String s2 = String.format("%.2f", V2);
				viewHolder.holdingAmount.setText(s2);
				viewHolder.sure.setText("");
			}
		}


		//当日收益
		final DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		// Unlike holdingAmount, lastDayProfit gets no null or empty check, and Double.valueOf
		// throws on either.
		final String lastDayProfit = df1.format(Double.valueOf(data.lastDayProfit));
		Double V3= Double.parseDouble(lastDayProfit);
		String s3=String.format("%.2f", V3);
		viewHolder.lastDate.setText(s3);
		//显示全部跟调的tv与是否进入基金账户
		list_tc = new ArrayList<String>();
		// Scans the whole list, not just this row, so every bound row recomputes the same total.
		for (int i = 0; i < list.size(); i++) {
			if ("1".equals(list.get(i).enabledConvert)) {
				list_tc.add(list.get(i).enabledConvert);
			}
		}

		// The banner is shared by all rows, so whichever row is bound last sets its final state
		// for the current list.
		if (list_tc.size()!=0){
			ll_allchange.setVisibility(View.VISIBLE);
			tv_allchange.setText("一键全部跟调(共" + list_tc.size() + "只基金)");
		}else{
			ll_allchange.setVisibility(View.GONE);
		}

		sharedPreferences = context.getSharedPreferences("PersonalData", context.MODE_PRIVATE);
		// Stores the enabled count so that initData can decrement it and the batch click can read
		// it back as count_all; commit writes synchronously.
		sharedPreferences.edit().putInt("tiaocang",list_tc.size()).commit();

		//账户是否显示查看跟调与跟调
		if("0".equals(data.enabledConvert)){
			// A value other than "0" or "1" leaves the area's visibility as the recycled row last
			// had it.
			viewHolder.convert.setVisibility(View.GONE);
		}else if ("1".equals(data.enabledConvert)){
			viewHolder.convert.setVisibility(View.VISIBLE);

			// The listeners are replaced on every bind and capture this position, so a recycled
			// view acts on the group it now shows.
			viewHolder.look.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,HistoryChangeActivity.class);
					// HistoryChangeActivity receives the group's code under "groupCode".
					intent.putExtra("groupCode", list.get(position).groupCode);
					context.startActivity(intent);
				}
			});

			viewHolder.tiaocang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts a single transfer; the row changes only when the reply arrives.
					initData(list.get(position).groupCode,position);
					LogUtil.e("position", "" + position);
				}
			});
			// The empty listener makes the area clickable, so taps on it are handled here and not
			// by the row.
			viewHolder.convert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		}

		//一键全部跟调
		ll_allchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				sharedPreferences = context.getSharedPreferences("PersonalData", context.MODE_PRIVATE);
               // The batch size comes from the stored count rather than list_tc, so the lowered
               // count from an earlier single transfer is reflected. The tallies are reset so this
               // batch counts from zero.
               count_all = sharedPreferences.getInt("tiaocang",0);
               count_true = 0;count_false = 0;

				// All requests are sent without waiting for each other, so replies arrive in any
				// order and are tallied in initData17.
				for (int i = 0; i < list.size(); i++) {
					if ("1".equals(list.get(i).enabledConvert)) {
						initData17(list.get(i).groupCode, i);
					}
				}
			}
		});
		return convertView;
	}

	static class ViewHolder
	{
		TextView fundName;//基金名称
		TextView sure;//待确认
		TextView lastDate;//当日收益
		TextView tv_time;//日期
		TextView holdingAmount;//持仓金额
		TextView tiaocang;//调仓
		LinearLayout ll_bankgroud;//背景
		LinearLayout convert;//账户数据
		TextView look;//查看按钮
		LinearLayout ll_item;
	}

/**
 * 调仓接口
 */
	private void initData(String groupCode,int position) {
		// Sends the saved access token as a query parameter, with the group code as the JSON body
		// built from ChangeBean.
		String accessToken = SharedPreferencesUitl.getConfigData(context, "accessToken","");
		ChangeBean changeBean = new ChangeBean(groupCode);
		String s1 = new Gson().toJson(changeBean);
		LogUtil.e("FundGroupAdaptergson", s1 + "");
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY, context.getString(R.string.app_versionName))
				.url("https://api.fundapp.example/apiv3/trades/groupTransfers?accessToken=" + accessToken)
				.content(new Gson().toJson(new ChangeBean(groupCode)))

				.build()

				.execute(new Callback() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						LogUtil.e("FundGroupAdapter",arg0.toString());
						LogUtil.e("FundGroupAdapter1",String.valueOf(arg1.getMessage()));
						// The exception message is read as JSON holding an "errors" array. Each
						// entry's message is toasted and the row's rebalance area is shown again.
						// A message that is not such JSON gives a generic network toast.
						try {
							JSONObject jsonObject = new JSONObject(String.valueOf(arg1.getMessage()));
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								String errmsg = jsonObject1.getString("message");
								ToastUtil.showToast(errmsg);
								// Converts the adapter position to a child index among the visible
								// rows. For example, position 5 with one header and first visible
								// position 3 gives child 3. Off-screen rows give null and are
								// skipped; getView later draws them from enabledConvert.
								View child = listview.getChildAt(position + listview.getHeaderViewsCount() - listview.getFirstVisiblePosition());
								if (child != null) {
									child.findViewById(R.id.ll_convert).setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast("网络异常，请稍后再试");
						}

					}
					@Override
					public Object parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody responseBody = response.body();
						// An OkHttp body can be read only once, so it is kept in a local.
						final String body = responseBody.string();
						LogUtil.e("code", code + "");
						// Only status 201 counts as accepted; any other code changes nothing.
						if (code==201) {
							LogUtil.e("ResponseBody",body);
							try {
								JSONObject jsonObject = new JSONObject(body);
								final String result = jsonObject.getString("result");
								// All view and list changes for this reply run through
								// CommonUtil.runOnUIThread.
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {

										//一键调仓个数
										//点击调仓,此基金跟调处不显示
										View child = listview.getChildAt(position + listview.getHeaderViewsCount() - listview.getFirstVisiblePosition());
										if (child != null) {
											child.findViewById(R.id.ll_convert).setVisibility(View.GONE);
										}
										// Marks the group so that later binds keep its area hidden
										// and leave it out of the enabled count.
										list.get(position).enabledConvert = "0";
										sharedPreferences = context.getSharedPreferences("PersonalData", context.MODE_PRIVATE);
										count2 =sharedPreferences.getInt("tiaocang",0);
										// For example, a stored count of 3 becomes 2 and the
										// banner reads 共2只基金; at zero the banner is hidden.
										count1 = count2-1;

										LogUtil.e("count",count1+"");
										if (count1==0){
											ll_allchange.setVisibility(View.GONE);
										}else {
											tv_allchange.setText("一键全部跟调(共" + count1 + "只基金)");
										}

										// The row is marked done before the result is checked, so
										// it stays hidden either way. A result of "1" toasts that
										// the transfer started, and any other result opens the
										// failure dialog.
										if ("1".equals(result))
										{
											ToastUtil.showToast("开始执行调仓");
										}
										else
										{
											initDialogTc();
										}

										sharedPreferences.edit().putInt("tiaocang",count1).commit();
									}
								});


							}catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					public void onResponse(Object response) {

					}
				});
	}

	/**
	 * 调仓失败弹框
	 */
	private void initDialogTc() {
		// Builds a dialog from dialog_tradeerror. The window is sized and given its content after
		// show(), so the custom layout replaces the dialog's default content.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tradeerror, null);
		final Dialog mShareDialog = new AlertDialog.Builder(context).create();
		mShareDialog.show();
		android.view.WindowManager.LayoutParams layoutParams = mShareDialog.getWindow().getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		// For example, a 1080-pixel-wide screen gives an 864-pixel-wide dialog.
		layoutParams.width = (int) (width * 0.80);
		mShareDialog.getWindow().setAttributes(layoutParams);
		mShareDialog.getWindow().setContentView(ll);
		TextView title = (TextView) ll.findViewById(R.id.title);
		TextView sure = (TextView) ll.findViewById(R.id.sure);
		TextView message = (TextView) ll.findViewById(R.id.message);
		title.setText("提示");
		message.setText("该组合未能调仓成功！失败原因：转换金额过小");
		sure.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that CommonUtil.isFastDoubleClick reports as too fast leaves the dialog
				// open.
				if (!CommonUtil.isFastDoubleClick()){
					mShareDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 一键全部跟调
	 */
	private void initData17(String groupCode, final int p) {
		// Sends the same request as initData, but puts each reply into the batch tallies instead
		// of updating one row.
		String accessToken = SharedPreferencesUitl.getConfigData(context, "accessToken","");
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY, context.getString(R.string.app_versionName))
				.url("https://api.fundapp.example/apiv3/trades/groupTransfers?accessToken=" + accessToken)
				.content(new Gson().toJson(new ChangeBean(groupCode)))

				.build()

				.execute(new Callback() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						try {
							// Unlike initData, a null message throws here and lands in the catch
							// below.
							JSONObject jsonObject = new JSONObject(arg1.getMessage().toString());
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								String errmsg = jsonObject1.getString("message");
								ToastUtil.showToast(errmsg);
								ll_allchange.setVisibility(View.VISIBLE);

							}
							// A failed group counts once, however many errors it lists; the
							// summary opens when the tallies reach count_all.
							count_false += 1;
							if (count_true+count_false==count_all) {
								initDialogTc1();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ll_allchange.setVisibility(View.VISIBLE);
							ToastUtil.showToast("网络异常，请重试！");
							//1秒后弹框
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									initDialogTc1();
								}
							}, 1000);
						}

					}

					@Override
					public Object parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody responseBody = response.body();
						final String body = responseBody.string();
						LogUtil.e("code", code + "");
						if (code==201) {
							LogUtil.e("ResponseBody",body);
							try {
								JSONObject jsonObject = new JSONObject(body);
								final String result = jsonObject.getString("result");

								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										// Hides the rebalance area on every visible child, not
										// only this group's, while the list entries keep their
										// enabledConvert.
										for (int i = 0; i < list.size(); i++) {
											View child = listview.getChildAt(i);
											if (child != null) {
												child.findViewById(R.id.ll_convert).setVisibility(View.GONE);
											}
										}
										ll_allchange.setVisibility(View.GONE);
										if ("1".equals(result))
										{
											count_true +=1;
										}
										else
										{
											count_false+=1;
										}

										// For example, with count_all 3 and results "1", "1" and
										// "0", the tallies reach 2 and 1 and the third reply opens
										// the summary. The second check also opens it when the
										// successes equal the current enabled count.
										if (count_true+count_false==count_all) {
											initDialogTc1();
										}else if (count_true==list_tc.size()){
											initDialogTc1();

										}
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();

							}
						}
						return null;
					}

					@Override
					public void onResponse(Object response) {

					}
				});
	}
    /**
     * Shows the batch summary with the success and failure tallies, in the same 80%-wide dialog
     * layout as initDialogTc.
     */
    private void initDialogTc1() {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tradeerror, null);
		final Dialog mShareDialog = new AlertDialog.Builder(context).create();
		mShareDialog.show();
		android.view.WindowManager.LayoutParams layoutParams = mShareDialog.getWindow().getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		layoutParams.width = (int) (width * 0.80);
		mShareDialog.getWindow().setAttributes(layoutParams);
		mShareDialog.getWindow().setContentView(ll);
		TextView title = (TextView) ll.findViewById(R.id.title);
		TextView sure = (TextView) ll.findViewById(R.id.sure);
		TextView message = (TextView) ll.findViewById(R.id.message);
		title.setText("提示");
		String count_yes = String.valueOf(count_true);
		String count_no = String.valueOf(count_false);
		message.setText("已执行调仓数" + count_yes+ "个,未执行"+count_no+"个\n(未执行可能由于当前转换金额过小，请后续关注调仓提醒)");
		sure.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()){
					mShareDialog.dismiss();
					// Counters are reset here and again when a batch starts, so the next batch
					// starts from zero.
					count_true = 0;count_false = 0;
				}
			}
		});
	}
}

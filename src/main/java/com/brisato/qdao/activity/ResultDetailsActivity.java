/*
 * Shows the result screen after one of three transactions, chosen by the "type" extra: "8" a
 * wallet deposit, "9" a fund-group purchase, "10" a fund-group redemption. onCreate reads the
 * intent extras, binds the views through initId, fills the labels for the chosen type and, when
 * asked, sets up a tappable banner whose destination depends on targetType. onClick routes the
 * back, title-row and navigation taps. For type "8" the title row calls initData1, which fetches
 * trade details over HTTP and opens the detail screen with a serializable bean. onClick and
 * initData1 rely on the type, allotment numbers and access token that onCreate stores in fields,
 * so onCreate must run first.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.SaveMoneyTransationXqBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_save, tv_name, tv_money, tv_bank, tv_date, tv_seeqianbao, tv_seeasset, tv_finish, tv_rmb,
			tv_percent, tv_date_state, tv_bank_state;
	private LinearLayout ll_title, ll_ad, ll_botton1, ll_botton2, ll_activities;
	private RelativeLayout rl_information;
	private ImageView iv_photo;
	/**
	 * Values copied from the launching intent; initData1 later overwrites balance and bankName
	 * with values from the server.
	 */
	private String type, balance, bankName, bankCardNum, groupName, percent, confirmDate, tradeAllotNo, groupAllotNo,
			entrancePurchase;
	private Intent intent;
	/**
	 * isExist "0" turns the banner on and targetType picks where a tap on it goes; accessToken is
	 * appended to the details request URL in onClick.
	 */
	private String isExist, targetType, imageUrl, targetFundId, targetUrl, targetFundCode, targetGroupCode, tagline,
			accessToken;
	/**
	 * Built in initData1 from the details response and passed on as a serializable extra.
	 */
	private SaveMoneyTransationXqBean purchaseXqBean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultdetails);
		// Read once here so the click handler can build its request URL later without reading the
		// preferences again.
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
		// Must run before the branches below, because they write into the views that initId looks
		// up.
		initId();
		// type selects one of the three branches below; any other value leaves the layout's
		// default texts and visibilities in place.
		type = getIntent().getStringExtra("type");
		isExist = getIntent().getStringExtra("isExist");
		bankName = getIntent().getStringExtra("bankName");
		bankCardNum = getIntent().getStringExtra("bankCardNum");
		entrancePurchase = getIntent().getStringExtra("entrancePurchase");
		// 存钱
		if (type.equals("8")) {
			tv_seeasset.setVisibility(View.GONE);
			tv_finish.setVisibility(View.GONE);
			balance = getIntent().getStringExtra("balance");
			confirmDate = getIntent().getStringExtra("confirmDate");
			tradeAllotNo = getIntent().getStringExtra("allotNo");
			tv_save.setText("存钱");
			tv_name.setText("示例钱包");
			tv_money.setText(balance);
			// substring(15, 19) takes the characters at indices 15 to 18, so a 19-character card
			// number yields its last four digits; the string must be at least 19 characters long.
			tv_bank.setText(bankName + "(尾号" + bankCardNum.substring(15, 19) + ")");
			// substring(5) drops the first five characters, so a value shaped like yyyy-MM-dd
			// becomes MM-dd.
			tv_date.setText(confirmDate.substring(5));
			// 基金组合申购
		} else if (type.equals("9")) {
			tv_seeqianbao.setVisibility(View.GONE);
			tv_seeasset.setVisibility(View.VISIBLE);
			tv_finish.setVisibility(View.VISIBLE);
			groupName = getIntent().getStringExtra("groupName");
			groupAllotNo = getIntent().getStringExtra("groupAllotNo");
			balance = getIntent().getStringExtra("balance");
			confirmDate = getIntent().getStringExtra("confirmDate");
			tv_save.setText("买入");
			tv_name.setText(groupName);
			tv_date_state.setText("预计确认日期");
			tv_money.setText(balance);
			tv_bank.setText(bankName + "(尾号" + bankCardNum.substring(15, 19) + ")");
			tv_date.setText(confirmDate.substring(5));
			// 基金组合赎回
		} else if (type.equals("10")) {
			tv_seeasset.setVisibility(View.GONE);
			tv_finish.setVisibility(View.GONE);
			groupName = getIntent().getStringExtra("groupName");
			percent = getIntent().getStringExtra("percent");
			confirmDate = getIntent().getStringExtra("confirmDate");
			groupAllotNo = getIntent().getStringExtra("groupAllotNo");
			// A redemption shows a percentage instead of an amount, so the currency label is
			// hidden, the percent label is shown, and tv_money gets the value with "%" appended
			// (for example, "50" becomes "50%").
			tv_rmb.setVisibility(View.GONE);
			tv_percent.setVisibility(View.VISIBLE);
			tv_save.setText("卖出");
			// Restyles the badge with blue text and the redemption background so a sale looks
			// different from the purchase and deposit badges.
			tv_save.setTextColor(Color.parseColor("#108ee9"));
			tv_save.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.shape_ransom_transaction));
			tv_name.setText(groupName);
			tv_bank_state.setText("赎回至");
			tv_date_state.setText("预计确认日期");
			tv_seeqianbao.setText("查看组合资产");
			tv_money.setText(percent + "%");
			tv_bank.setText(bankName + "(尾号" + bankCardNum.substring(15, 19) + ")");
			tv_date.setText(confirmDate.substring(5));
		}

		String rewardValue = getIntent().getStringExtra("rewardValue");
		// The reward information row is hidden when rewardValue is "" or "0" and shown for any
		// other value.
		if (rewardValue.equals("") | rewardValue.equals("0") | rewardValue.equals(null)) {
			rl_information.setVisibility(View.GONE);
		} else {
			rl_information.setVisibility(View.VISIBLE);
		}
		// "0" shows and wires the banner and "1" hides the activities block; any other value
		// leaves that block as the layout declares it.
		if (isExist.equals("0")) {
			ll_activities.setVisibility(View.VISIBLE);
			iv_photo = (ImageView) findViewById(R.id.iv_photo);
			targetType = getIntent().getStringExtra("targetType");
			imageUrl = getIntent().getStringExtra("imageUrl");
			targetFundId = getIntent().getStringExtra("targetFundId");
			targetUrl = getIntent().getStringExtra("targetUrl");
			targetFundCode = getIntent().getStringExtra("targetFundCode");
			targetGroupCode = getIntent().getStringExtra("targetGroupCode");
			tagline = getIntent().getStringExtra("tagline");
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			// The banner height is one third of the screen width, so a 1080-pixel-wide display
			// gets a 360-pixel-high banner, which FIT_XY stretches to fill.
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					width / 3);
			// 图片充满
			iv_photo.setScaleType(ImageView.ScaleType.FIT_XY);
			layout.setMargins(0, 30, 0, 0);
			iv_photo.setLayoutParams(layout);
			ImageLoader.getInstance().displayImage(imageUrl, iv_photo, ImageLoaderOptions.list_options);
			// The listener reads targetType and the other target fields when the banner is tapped,
			// using the values stored just above.
			iv_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (targetType.equals("1")) {
						// 1.网页活动
						intent.setClass(ResultDetailsActivity.this, WebviewActivity.class);
						intent.putExtra("url", targetUrl);
						intent.putExtra("title", tagline);
						startActivity(intent);
					} else if (targetType.equals("2")) {
						// 2.单只基金
						int viewMarginTop = iv_photo.getTop() + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
						intent.setClass(ResultDetailsActivity.this, FundDetailsActivity.class);
						intent.putExtra("fundId", targetFundId);
						intent.putExtra("viewMarginTop", viewMarginTop);
						intent.putExtra("viewheight", iv_photo.getMeasuredHeight() + "");
						startActivity(intent);
						overridePendingTransition(0, 0);
					} else if (targetType.equals("3")) {
						// 3.钱包计算器
						intent.setClass(ResultDetailsActivity.this, QianBaoJsActivity.class);
						startActivity(intent);
					} else if (targetType.equals("4")) {
						// 4.基金组合
						CacheActivity.finishSingleActivityByClass(GroupProductActivity.class);// 删除掉原来的基金组合详情
						intent.setClass(ResultDetailsActivity.this, GroupProductActivity.class);
						int viewMarginTop = iv_photo.getTop() + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
						intent.putExtra("targetGroupCode", targetGroupCode);
						intent.putExtra("viewMarginTop", viewMarginTop);
						intent.putExtra("viewheight", iv_photo.getMeasuredHeight() + "");
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				}
			});
		} else if (isExist.equals("1")) {
			ll_activities.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化id
	 */
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_seeqianbao = (TextView) findViewById(R.id.tv_seeqianbao);
		tv_seeasset = (TextView) findViewById(R.id.tv_seeasset);
		tv_rmb = (TextView) findViewById(R.id.tv_rmb);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_date_state = (TextView) findViewById(R.id.tv_date_state);
		tv_bank_state = (TextView) findViewById(R.id.tv_bank_state);
		rl_information = (RelativeLayout) findViewById(R.id.rl_information);
		ll_activities = (LinearLayout) findViewById(R.id.ll_activities);

		// The back button, the title row and the three buttons all report to this activity's
		// onClick, which dispatches on the view id.
		iv_back.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		tv_seeqianbao.setOnClickListener(this);
		tv_seeasset.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Every click stores a new Intent in the shared field, and the branches below fill it in.
		intent = new Intent();
		switch (arg0.getId()) {
		case R.id.iv_back:
			// Type "3" also closes MyFundGroupActivity after this screen finishes.
			if (type.equals("3")) {
				finish();
				CacheActivity.finishSingleActivityByClass(MyFundGroupActivity.class);
			} else {
				finish();
			}
			break;
		// For type "8" the title row fetches the details through initData1, using tradeAllotNo and
		// the token in the URL. For "9" and "10" it passes groupAllotNo to the purchase or
		// redemption detail screen, with type "1" or "2".
		case R.id.ll_title:
			// 存钱
			if (type.equals("8")) {
				// 查看接口
				initData1("https://api.example/apiv3/details/applyTrades/" + tradeAllotNo + "?accessToken=" + accessToken);
			} else if (type.equals("9")) {
				// 组合买入
				intent = new Intent();
				intent.putExtra("groupAllotNo", groupAllotNo);
				// 买入
				intent.putExtra("type", "1");
				intent.setClass(this, GroupPurchaseTransactionDetailsActivity.class);
				startActivity(intent);
			} else if (type.equals("10")) {
				// 组合赎回
				intent = new Intent();
				intent.putExtra("groupAllotNo", groupAllotNo);
				// 赎回
				intent.putExtra("type", "2");
				intent.setClass(this, GroupRansomTransactionDetailsActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_finish:
			finish();
			break;
		case R.id.tv_seeqianbao:
			// 存钱结果
			if (type.equals("8")) {
				// 乾包首页
				intent.setClass(this, QianbaoActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities that sit above an existing
				// instance of the target in the task, so the user lands back on that screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 基金组合申购
			} else if (type.equals("9") || type.equals("10")) {
				// 基金组合购买结果
				intent.setClass(ResultDetailsActivity.this, FundGroupAssetActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(intent);
			break;
		case R.id.tv_seeasset:
			// 基金组合申购
			intent.setClass(ResultDetailsActivity.this, FundGroupAssetActivity.class);
			// Saves the entrancePurchase extra to shared preferences under the same key before
			// opening the asset screen.
			SharedPreferencesUitl.saveStringData(this, "entrancePurchase", entrancePurchase);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initData1(String url) {
		// Asynchronous GET. onError only shows a toast, and onResponse does the parsing and
		// navigation.
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			// Each call creates a new callback, so these fields start out null and hold the parsed
			// values until the bean is built.
			private String fundName, netValue, confirmBalace, bankCard, fundCode, confirmShares, shares,
					applyDatetime, undoTradeEnableSec, fareSx;
			private int taConfirmFlag;

			@Override
			public void onError(Request arg0, Exception arg1) {
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				Log.e("savefragment", response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// getString and getInt throw JSONException when a key is missing; the catch
					// below then only prints the trace, so no screen opens.
					fundName = jsonObject.getString("fundName");
					fundCode = jsonObject.getString("fundCode");
					// Writes into the activity's balance and bankName fields, replacing the values
					// that came from the intent.
					balance = jsonObject.getString("balance");
					confirmShares = jsonObject.getString("confirmShares");
					shares = jsonObject.getString("shares");
					applyDatetime = jsonObject.getString("applyDatetime");
					bankName = jsonObject.getString("bankName");
					bankCard = jsonObject.getString("bankCard");
					undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
					netValue = jsonObject.getString("netValue");
					confirmBalace = jsonObject.getString("confirmBalace");
					taConfirmFlag = jsonObject.getInt("taConfirmFlag");
					String memo = jsonObject.getString("memo");
					String confirmDate = jsonObject.getString("confirmDate");
					String incomeDate = jsonObject.getString("incomeDate");
					String moneyOk = "";
					// fareSx is read only when taConfirmFlag is 1; otherwise it stays null in the
					// bean.
					if (taConfirmFlag == 1) {
						fareSx = jsonObject.getString("fareSx");
					}
					// moneyOk is optional and stays "" when the key is absent.
					if (jsonObject.has("moneyOk")) {
						moneyOk = jsonObject.getString("moneyOk");
					}
					// tradeAllotNo comes from the launching intent, not from the response; every
					// other value comes from the parsed JSON.
					purchaseXqBean = new SaveMoneyTransationXqBean(fundName, fundCode, tradeAllotNo, balance,
							confirmShares, shares, applyDatetime, bankCard, fareSx, bankName, undoTradeEnableSec,
							netValue, confirmBalace, memo, taConfirmFlag, confirmDate, incomeDate, moneyOk);
					intent = new Intent(ResultDetailsActivity.this, SaveMoneyTransactionXqActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("purchaseXqBean", purchaseXqBean);
					intent.putExtras(bundle);
					// The detail screen receives the bean together with type "1".
					intent.putExtra("type", "1");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Shows the signed-in user's bank cards in a list and lets the user set one card as the default or
 * unbind it. On creation the stored access token is read once, and the card list is fetched and
 * turned into an adapter. Tapping a row opens a bottom popup whose actions use that row's position
 * to index the most recently loaded list. Setting the default sends a PUT with the card id,
 * unbinding sends a DELETE, and each success fetches the list again. The popup dims the whole
 * window while it is open, and its dismiss listener restores full opacity.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.BankCardManageAdapter;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.BankCardBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the loaded list, the current popup and the access token between the fetch, popup and
 * request methods; the popup field is replaced each time a row is tapped.
 */
public class BankCardManage extends BaseActivity {

	private ListView listview;
	/**
	 * Replaced with a new list on each successful fetch, so positions chosen afterwards refer to
	 * the newest data.
	 */
	private ArrayList<BankCardBean> arrayList;
	private PopupWindow popupWindow;
	private TextView tv_cancle,tv_photos,tv_moren;
	/**
	 * Read from saved config with an empty-string default, and appended as the accessToken query
	 * parameter on every request URL built here.
	 */
	private String accessToken;
	private LinearLayout ll_back;
	private ImageView mImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcardmanage);
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
		initView();
		initListener();
		initData("https://api.finance.example/apiv3/accounts/bankCards"+"?accessToken="+accessToken);
		LogUtil.e("银行卡", "https://api.finance.example/apiv3/accounts/bankCards");
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		mImageView = (ImageView)findViewById(R.id.iv_add);
	}

	private void initListener() {
		listview.setOnItemClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View view, int position) {
				// The tapped position is captured by the popup's listeners, which use it both to
				// index arrayList and to decide whether the row is the default card.
				showPopupWindow1(position);
			}
		});
		mImageView.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()){
					Intent intent = new Intent(BankCardManage.this,AddBankCardActivity.class);
					startActivity(intent);
				}
			}
		});
		ll_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()){
					finish();
				}
			}
		});
	}
	
	/**
	 * Fetches the card list with a GET and rebuilds the list view; onError is empty, so a failed
	 * fetch leaves the current list as it was.
	 */
	private void initData(String url) {
		 OkHttpUtils
		 .get()
		 .url(url)
		 .build()
		 .execute(new StringCallback() {
			
			@Override
			public void onError(Request request, Exception e) {
			}
			
			@Override
			public void onResponse(String response) {
				// A fresh list is created before parsing, so a parse failure part way through
				// leaves arrayList holding only the cards read so far while the view keeps its old
				// adapter.
				arrayList = new ArrayList<BankCardBean>();
				try {
					JSONObject object1 = new JSONObject(response.toString());
					// A missing "data" key, or any card key missing below, throws JSONException,
					// and the adapter is then not set.
					JSONArray array = object1.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String bankCardNum = object.getString("bankCardNum");//得到银行卡号
						String bankId = object.getString("bankId");//得到银行卡bankId
						String bankName = object.getString("bankName");//得到银行卡名
						String iconUrl = object.getString("iconUrl");//得到银行卡图标
						boolean isDefault = object.getBoolean("isDefault");//得到是否为默认银行卡
						BankCardBean bankCardBean = new BankCardBean();
						bankCardBean.BankName = bankName;
						bankCardBean.BankCard = bankCardNum;
						bankCardBean.bankId = bankId;
						bankCardBean.iconUrl = iconUrl;
						bankCardBean.isDefault = isDefault;
						arrayList.add(bankCardBean);
					}
					listview.setAdapter(new BankCardManageAdapter(arrayList, BankCardManage.this));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			});
		}
	
	private void showPopupWindow1(final int position) {
		// Inflated only to supply the anchor view passed to showAtLocation below.
		View parentView = getLayoutInflater().inflate(R.layout.activity_bankcardmanage, null);
		// 利用layoutInflater获得View
		View contentView = LayoutInflater.from(this).inflate(R.layout.bankmanager_popup_window, null);
		tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
		tv_photos = (TextView) contentView.findViewById(R.id.tv_photos);
		tv_moren = (TextView) contentView.findViewById(R.id.tv_moren);
		tv_moren.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()){
					// The first row is treated as the default card whatever its isDefault flag
					// says, so no request is sent and only a toast is shown.
					if (position == 0) {
						ToastUtil.showToast("此卡为默认卡，无需重置！");
					}else{
						String bankId = arrayList.get(position).bankId;
						// bankId must be a decimal integer string, so "42" becomes 42; any other
						// text makes Integer.valueOf throw NumberFormatException.
						int id = Integer.valueOf(bankId);
						initData1(position,id);
					}
					
					// The popup is dismissed on both branches, which fires the dismiss listener
					// that undims the window.
					popupWindow.dismiss();
				}
			}

		});
		
		tv_photos.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()){
					// As with setting the default, position 0 stands for the default card, so it
					// gets a notice dialog instead of a delete request, and the popup stays open
					// until the dialog's button is pressed.
					if (position == 0) {
						String title = "提示";//标题
						String messege = "默认银行卡不能解绑";//消息内容
						initDialog(title,messege);//提示解绑无效的dialog
					}else{
						String bankId = arrayList.get(position).bankId;
						// The card id goes into the path, so id 42 gives
						// .../bankCards/42?accessToken=...
						initDataDelete("https://api.finance.example/apiv3/accounts/bankCards"+"/"+bankId+"?accessToken="+accessToken);
					}
				}
			}
		});
		
		tv_cancle.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()){
					popupWindow.dismiss();
				}
			}
		});

		// The last argument makes the popup focusable so it receives back-key and touch events.
		popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}
		});

		// Dims the activity window to half opacity while the popup is shown; poponDismissListener
		// sets it back to 1.
		backgroundAlpha(0.5f);

		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		// 设置PopupWindow外部可点击
		popupWindow.setOutsideTouchable(true);
		// 动画效果
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// 设置PopupWindow显示的位置
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 设置PopupWindow关闭监听
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * 设置弹框透明
	 * @param bgAlphas
	 */
	public void backgroundAlpha(float bgAlphas) {
		// The alpha applies to the whole activity window: 0.5 shows it half transparent and 1
		// fully opaque.
		WindowManager.LayoutParams lps = getWindow().getAttributes();
		lps.alpha = bgAlphas;
		getWindow().setAttributes(lps);
	}
	
	/**
	 * 设置PopupWindow弹框关闭透明度
	 *
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Runs on every way the popup closes (cancel, outside touch or an action), so the
			// dimming is undone each time.
			backgroundAlpha(1f);
		}
	}
	
	/**
	 * 弹出dialog对话框
	 * @param messege
	 */
	private void initDialog(String title1,String messege) {
		// Builds a one-button notice dialog from a custom layout; its button closes both the
		// dialog and the bank-card popup.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tradeerror, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// The dialog takes 80% of the screen width, for example 864 px on a display 1080 px wide.
		params.width = (int) (width*0.8);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(layout);
		TextView sure = (TextView) layout.findViewById(R.id.sure);
		TextView message = (TextView) layout.findViewById(R.id.message);
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText(title1);
		message.setText(messege);
		sure.setTextColor(Color.parseColor("#007dd9"));
		
		sure.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()){
					dialog.dismiss();
					popupWindow.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Sends the chosen card id as the new default through an authenticated PUT, using a fresh
	 * OkHttpClient set up with the bundled certificate asset; position is not used in the request.
	 */
	private void initData1(final int position,int id) {
		/**
		 * 重置默认银行卡
		 */
		String requestResult ="{\"bankId\":"+id+"}" ; 
		OkHttpClient mOkHttpClient=new OkHttpClient();
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestResult);
		try {
			// If the certificate asset cannot be opened, the error is only printed and the request
			// still goes out on this client.
			OkHttpUtils.setQiandaoCertificates(mOkHttpClient, this.getAssets().open("-.qiandaojr.cer"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Request request = new Request.Builder()
				.url("https://api.finance.example/apiv3/accounts/baseInfo"+"?accessToken="+accessToken)
				.put(requestBody)
				.addHeader(Constant.HEADER_VERSION_KEY,getString(R.string.app_versionName))
				.build();
		Call call=mOkHttpClient.newCall(request);
		call.enqueue(new com.squareup.okhttp.Callback() {
			
			@Override
			public void onResponse(Response response) throws IOException {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				// A response body can be read only once, so it is kept in a final string for the
				// runnables below.
				final String string = response.body().string();
				int code = response.code();
				// Only status 200 and 403 are handled; any other status shows no message.
				if (code == 200) {
					LogUtil.e("200", string);
					CommonUtil.runOnUIThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.showToast("设置成功！");
						}
					});
					// Fetches the list again so the new default appears.
					initData("https://api.finance.example/apiv3/accounts/bankCards"+"?accessToken="+accessToken);
					
				} else if (code == 403) {
					LogUtil.e("403", string);
					CommonUtil.runOnUIThread(new Runnable() {
						
						@Override
						public void run() {
							JSONArray jsonArray = null;
							try {
								// The 403 body is read as {"errors":[{"message":...}]}, and each
								// message is shown as its own toast.
								jsonArray = new JSONObject(string).getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonBject = jsonArray.getJSONObject(i);
									String errorMessage = jsonBject.getString("message");
									ToastUtil.showToast(errorMessage);
								}
							} catch (JSONException e) {
								BankCardManage.this.runOnUiThread(new Runnable() {
									public void run() {
										ToastUtil.showToast("网络异常，请重试！");
									}
								});
								e.printStackTrace();
							}
						}
					});
				}
				
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				BankCardManage.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				try {
					// Tries to read the failure message as the same errors JSON; plain text or a
					// null message makes JSONObject throw, and the generic network toast is shown
					// instead.
					JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));//报错信息
					LogUtil.e("onError", e.getMessage().toString());
					JSONArray jsonArray = jsonObject.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonBject = jsonArray.getJSONObject(i);
						String errorMessage = jsonBject.getString("message");
						ToastUtil.showToast(errorMessage);
					}
				} catch (JSONException e1) {
					ToastUtil.showToast("网络异常，请重试！");
					e1.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Unbinds a card with a DELETE through xUtils and no params; success reloads the list, toasts
	 * and closes the popup, and any failure shows the fixed message that the card has in-transit
	 * trades or holdings.
	 */
	private void initDataDelete(String url){
		/**
		 * 删除银行卡
		 */
		
		requestData(
				HttpRequest.HttpMethod.DELETE, url, null,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						initData("https://api.finance.example/apiv3/accounts/bankCards"+"?accessToken="+accessToken);
						ToastUtil.showToast("解绑成功");
						popupWindow.dismiss();
					};

					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast("该卡有在途交易或份额，不能解绑");
						popupWindow.dismiss();
					}
				});
	}
	
	// http通信方法
	public void requestData(HttpRequest.HttpMethod httpMethod, String string,RequestParams params,RequestCallBack<String> callBack) {
		// A new HttpUtils is created for each call, so requests share no client state.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(httpMethod, string, params, callBack);
	}
}

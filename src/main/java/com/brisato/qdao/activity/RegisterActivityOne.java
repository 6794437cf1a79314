/*
 * Drives the first registration step, where the user enters name, ID card, bank, bank card and
 * bank phone, asks for an SMS code, then submits that code to move on to RegisterActivityTwoNew.
 * onCreate loads the bank list into the shared list that the bank picker reads, and it may show an
 * identification prompt. tv_sms checks the fields and calls insertSMS. A 201 reply to insertSMS
 * stores registerSmsCodeNo, registerOrderNo, protocol_no and repeatSec, locks the inputs and
 * starts a countdown through Send_YzmMessage. tv_next then calls initData1, which sends those
 * stored values with the entered code, so insertSMS must have succeeded first. A 200 reply to
 * insertSMS instead offers to jump straight to the next screen with registerSignNo.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.Bank;
import com.brisato.qdao.bean.BindbankSmsCodesBean;
import com.brisato.qdao.bean.BindbankSmsCodesBean1;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PickDialogListener;
import com.brisato.qdao.view.PickDialogThree;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityOne extends BaseActivity{
	
	private EditText et_name,et_idcard,et_bankcard,et_bankphone,et_sms,et_pwd,et_checknum,et_phone,et_repwd;	
	private TextView tv_bank,tv_sms,tv_next,tv_zcxy,tv_zdzz,tv_dqdetz,tv_quick,tv_qyrxz,tv_internet_trade,tv_bank1;
	private ImageView iv_back;
	private LinearLayout ll_bank,ll_bank1;
	private ZProgressHUD progressHUDData,progressHUDSms;
	/**
	 * insertSMS's 201 reply sets protocol_no, registerSmsCodeNo and registerOrderNo, and initData1
	 * sends them back. registerSignNo comes from insertSMS's 200 reply.
	 */
	private String bankBranchId,protocol_no,registerSmsCodeNo,registerOrderNo,registerSignNo,bankId,channelId,accessToken;
	private String message;
	/**
	 * Seconds left in the resend countdown. Send_YzmMessage overwrites it from the stored
	 * repeatSec before each run, and each tick decrements it after updating the display.
	 */
	private int time = 60;	
	/**
	 * Runs the countdown tick. The same Timer is reused for every resend, each time with a new
	 * TimerTask in task.
	 */
	private Timer timer = new Timer();
	/**
	 * task is the current countdown tick; it is cancelled when time reaches zero or on a 403
	 * reply. task1 is the one-shot dismiss for showDialog.
	 */
	private TimerTask task,task1;
	private Send_YzmMessage send_YzmMessage;
	private String THIS = "RegisterActivityOne";
	/**
	 * initData fills this from the bank list response, and both bank pickers read it. A picker
	 * position indexes straight into it.
	 */
	private ArrayList<Bank> list = new ArrayList<Bank>();
	private String uuid;
	private String bankCityId;
	/**
	 * Set to true once a bank is picked from either picker.
	 */
	private boolean BANK_STATE = false;
	private SharedPreferences sharedPreferences;
	private AlertDialog alertDialog;
	/**
	 * A separate timer, used only to auto-dismiss showDialog popups.
	 */
	private final Timer timer1 = new Timer();
	private CheckBox cb ;
	/**
	 * The choice in the identification dialog: "0" for the first option, "1" for either of the
	 * other two.
	 */
	private String isshowdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both SMS requests send the device id and access token read here, the token as a query
		// parameter and the id as the X-Uuid header.
		SharedPreferences sp = getSharedPreferences("UUID", MODE_PRIVATE);
		uuid = sp.getString("uuid", "");
		accessToken =  SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
		// Logs only whether a token exists, never its value.
		LogUtil.e("one_accessToken",String.valueOf(!TextUtils.isEmpty(accessToken)));
		channelId = RegisterActivityOne.getChannelId(RegisterActivityOne.this);
		// initId must run before initOnclick, since it sets the layout and resolves the views the
		// listeners attach to.
		initId();
		initOnclick();
		// Starts the asynchronous bank list fetch. The picker shows whatever has reached list by
		// the time it is populated.
		initData("https://api.finance.example/apiv3/configs/banks");
		sharedPreferences = getSharedPreferences("RedPoint", MODE_PRIVATE);
		// The identification prompt also shows when the key is absent, because the default is
		// "yes". Both exit paths write "yes" back.
		if (sharedPreferences.getString("identification_yes", "yes").equals("yes")) {
			showIdentificationDialog();
		}	
	}
	
	/**
	 * 获取渠道信息
	 */
	public static String getChannelId(Context context) {  
	    // Returns null for a null context, when the package lookup fails, or when the manifest has
	    // no metadata bundle.
	    if (context == null) {  
	        return null;  
	    }  
	    String channelId = null;  
	    try {  
	        PackageManager packageManager = context.getPackageManager();  
	        if (packageManager != null) {   
	            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
	            if (applicationInfo != null && applicationInfo.metaData!=null) {  
	                // metaData.get returns an Object, so a missing key yields the four-letter
	                // string "null" rather than a null reference.
	                channelId = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));  
	                
	            }  
	        }  
	    } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	    }  
	  
	    return channelId;  
	}   
	
	/**
	 * 弹出加载提示框
	 */
	private void initProgressData() {
		// Configures and shows the HUD returned by ZProgressHUD.getInstance for this activity.
		// initProgressSms does the same but stores the HUD in its own field.
		progressHUDData = ZProgressHUD.getInstance(this);
		progressHUDData.setMessage("加载中");
		progressHUDData.setSpinnerType(2);
		progressHUDData.show();
		
	}

	/**
	 * 弹出发送验证码提示框
	 */
	private void initProgressSms() {
		progressHUDSms = ZProgressHUD.getInstance(this);
		progressHUDSms.setMessage("加载中");
		progressHUDSms.setSpinnerType(2);
		progressHUDSms.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is inspected; it reads bankBranchName from data and logs, so data must
		// be non-null in that case. Every result still reaches the superclass.
		if(resultCode==1){
			String bankBranchName = data.getStringExtra("bankBranchName");
			LogUtil.e("bankBranchId",bankBranchId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initOnclick() {
		// Opens the bank picker. tv_bank and ll_bank carry identical listeners, so tapping either
		// the label or its row works.
		tv_bank.setOnClickListener(new NoDoubleClickListener() {   //银行的点击事件
 	        private PickDialogThree pickDialogThree;
			private String bankName;

			@Override
 	        public void onClick(View v){
				// Returns early when CommonUtil reports a rapid repeat tap, on top of the
				// NoDoubleClickListener base class.
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
 	        	pickDialogThree = new PickDialogThree(RegisterActivityOne.this,new PickDialogListener() {
 					
 					@Override
 					public void onRightBtnClick() {
 					}
 					
 					@Override
 					public void onListItemLongClick(int position, String text) {
 					}
 					
 					@Override
 					public void onListItemClick(int position, String text) {
 						// position indexes list directly, so the picker rows must keep the order
 						// of list. The chosen id goes into bankId, which both SMS requests parse
 						// with Integer.valueOf, and is also cached in preferences.
 						tv_bank.setText(list.get(position).valueName);
						tv_bank.setTextColor(Color.parseColor("#ff333333"));
 						bankId = list.get(position).bankId;
 						SharedPreferencesUitl.saveCacheStringData(getApplicationContext(), "bankId", list.get(position).bankId);
 						BANK_STATE = true;
 					}
 					
 					@Override
 					public void onLeftBtnClick() {		
 						
 					}

					@Override
					public void onCancel() {
						
					}
 				});
 				pickDialogThree.show();
 				// The picker receives list one second after it opens, so banks that arrived in
 				// that time are included.
 				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						pickDialogThree.initListViewData(list);
	 			}}, 1000);
 	        }
		});
		
		// Same behaviour as the tv_bank listener above, attached to the surrounding row. After an
		// SMS code is sent, this row is made unclickable.
		ll_bank.setOnClickListener(new NoDoubleClickListener() {   //银行的点击事件
 	        private PickDialogThree pickDialogThree;
			private String bankName;

			@Override
 	        public void onClick(View v){
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
 	        	pickDialogThree = new PickDialogThree(RegisterActivityOne.this,new PickDialogListener() {
 					
 					@Override
 					public void onRightBtnClick() {
 					}
 					
 					@Override
 					public void onListItemLongClick(int position, String text) {
 					}
 					
 					@Override
 					public void onListItemClick(int position, String text) {
 						tv_bank.setText(list.get(position).valueName);
						tv_bank.setTextColor(Color.parseColor("#ff333333"));
 						bankId = list.get(position).bankId;
 						SharedPreferencesUitl.saveCacheStringData(getApplicationContext(), "bankId", list.get(position).bankId);
 						BANK_STATE = true;
 					}
 					
 					@Override
 					public void onLeftBtnClick() {		
 						
 					}

					@Override
					public void onCancel() {
						
					}
 				});
 				pickDialogThree.show();
 				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						pickDialogThree.initListViewData(list);
	 			}}, 1000);
        	}			
		});	
		
		// Checks the fields in a fixed order and stops at the first failure: name, ID card, a
		// non-empty bank label, bank card, then phone. Each failure except the bank one clears
		// that field and focuses it. insertSMS is called only when every check passes.
		tv_sms.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				if (CommonUtil.isName(et_name.getText().toString())) {
					if(CommonUtil.isIDCrad(et_idcard.getText().toString())){
						
						
						if(!TextUtils.isEmpty(tv_bank.getText())){
							
								if(CommonUtil.isBankCard(et_bankcard.getText().toString())){
																	
									if(CommonUtil.isMobileNum(et_bankphone.getText().toString())){
										
										insertSMS();
									}
									else{
										showDialog("请输入正确格式的手机号码 ");
										et_bankphone.setText("");
										et_bankphone.requestFocus();
									}
								}
								else{
									showDialog("请输入正确格式的银行卡号 ");
									et_bankcard.setText("");
									et_bankcard.requestFocus();
								}
							
						}
							
							else{
								showDialog("请选择银行 ");
							}
						
					}
					else{
						showDialog("身份证信息错误 ");
						et_idcard.setText("");
						et_idcard.requestFocus();
					}
				}
				else{
					// A bad name uses WindowUtils.OkDialog, which needs a button press, while the
					// other failures use the self-dismissing showDialog.
					WindowUtils.OkDialog(RegisterActivityOne.this, "温馨提示", "请输入正确格式的姓名", "确定");
					et_name.setText("");
					et_name.requestFocus();
				}
				
				
				
			}
		});
		//监听手机号输入
		et_bankphone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button is enabled only at 11 or more characters. Typing a 10-digit
				// number leaves it grey; the 11th digit turns it blue and clickable. The number's
				// format is checked later, on click.
				if (et_bankphone.getText().toString().length()>=11) {
					tv_sms.setEnabled(true);
					tv_sms.setTextColor(Color.parseColor("#0068b6"));
				} else {
					tv_sms.setEnabled(false);
					tv_sms.setTextColor(Color.parseColor("#ffc8c7cd"));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		
		
		tv_next.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				// Four or more characters submit through initData1. One to three characters show a
				// short-code toast. An empty field does nothing.
				if (et_sms.getText().toString().length()>=4) {
					
					initData1();
					
				}
				else if (et_sms.getText().toString().length()>=1 && et_sms.getText().toString().length()<=3) {
					ToastUtil.showToast("验证码位数不够 ");
				}
				
				
				
			}
		});
		
		// Each agreement label opens WebviewActivity with that agreement's page address in the url
		// extra and its title in the title extra.
		tv_internet_trade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
				intent.putExtra("url", "https://m.finance.example/protocol/openRegister/second.html");
				intent.putExtra("title", "星河汇通网上交易服务协议");
				startActivity(intent);
			}
		});
		
		tv_qyrxz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
				intent.putExtra("url", "https://m.finance.example/protocol/openRegister/first.html");
				intent.putExtra("title", "投资人权益须知");
				startActivity(intent);
			}
		});
		
		tv_quick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
				intent.putExtra("url", "https://m.finance.example/protocol/openRegister/fourth.html");
				intent.putExtra("title", "星河钱袋用户服务协议");
				startActivity(intent);
			}
		});
		
		tv_dqdetz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
				intent.putExtra("url", "https://m.finance.example/protocol/openRegister/sixth.html");
				intent.putExtra("title", "星河汇通定期定额投资服务协议");
				startActivity(intent);
			}
		});
		
		tv_zdzz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
				intent.putExtra("url", "https://mt.finance.example/protocol/openRegister/third.html");
				intent.putExtra("title", "银行自动转账授权书");
				startActivity(intent);
			}
		});
		
		tv_zcxy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
				intent.putExtra("url", "https://m.finance.example/protocol/openRegister/fifth.html");
				intent.putExtra("title", "星河汇通注册协议");
				startActivity(intent);
			}
		});
		
		// Writes the same two RedPoint keys as onKeyDown before closing, so the identification
		// prompt shows again on the next visit.
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				sharedPreferences = getSharedPreferences("RedPoint", MODE_PRIVATE);
				sharedPreferences.edit().putString("firstshowdialog", "a").commit();
				sharedPreferences.edit().putString("identification_yes", "yes").commit();
				finish();
			}
		});
	}
	
	

	private void initId() {
		// Sets the layout first, because every findViewById below depends on it.
		setContentView(R.layout.activity_register1);
		et_name =  (EditText) findViewById(R.id.et_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		et_bankcard = (EditText) findViewById(R.id.et_bankcard);
		et_bankphone = (EditText) findViewById(R.id.et_bankphone);
		
		et_sms =  (EditText) findViewById(R.id.et_sms);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		tv_next = (TextView) findViewById(R.id.tv_next);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_internet_trade = (TextView) findViewById(R.id.tv_internet_trade);
        tv_qyrxz = (TextView) findViewById(R.id.tv_qyrxz);
        tv_quick = (TextView) findViewById(R.id.tv_quick);
		tv_dqdetz = (TextView) findViewById(R.id.tv_dqdetz);
		tv_zdzz = (TextView) findViewById(R.id.tv_zdzz);
		tv_zcxy = (TextView) findViewById(R.id.tv_zcxy);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		cb = (CheckBox) findViewById(R.id.cb);
		
		// Checking the box enables tv_next only when name, ID card, bank label, bank card and
		// phone are all non-empty; the SMS code field is not checked here. Unchecking always
		// disables tv_next. The listener also fires when insertSMS calls cb.setChecked(true) on an
		// unchecked box.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (et_name.getText().toString().equals("") ||et_idcard.getText().toString().equals("")||tv_bank.getText().toString().equals("")
							||et_bankcard.getText().toString().equals("")||et_bankphone.getText().toString().equals("") ){
						tv_next.setEnabled(false);
					} else {
						tv_next.setEnabled(true);
					}
				} else {
					tv_next.setEnabled(false);
				}
			}
		});
		
	}
	
	
	/**
	 * Starts the resend countdown. doInBackground does no work, and onPostExecute runs on the main
	 * thread, where it disables tv_sms and schedules the ticking task.
	 */
	class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			tv_sms.setEnabled(false);
			task = new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Each tick runs on the main thread. With repeatSec 60, the label
							// reads 60s, 59s down to 1s over sixty ticks. On the next tick time is
							// 0, so the inputs unlock, the label switches to the resend text and
							// the task cancels itself. time is decremented after either branch,
							// ending at -1.
							if (time<=0) {
								// Undoes the locking done by insertSMS's 201 branch. The
								// requestFocus calls run in sequence, so the phone field ends up
								// with focus.
								et_name.setFocusableInTouchMode(true);
								et_name.setFocusable(true);
								et_name.requestFocus();
								et_idcard.setFocusableInTouchMode(true);
								et_idcard.setFocusable(true);
								et_idcard.requestFocus();
								ll_bank.setClickable(true);
								tv_bank.setEnabled(true);
								et_bankcard.setFocusableInTouchMode(true);
								et_bankcard.setFocusable(true);
								et_bankcard.requestFocus();
								et_bankphone.setFocusableInTouchMode(true);
								et_bankphone.setFocusable(true);
								et_bankphone.requestFocus();
								send_YzmMessage.cancel(true);
								tv_sms.setEnabled(true);
								tv_sms.setText("重发");
								
								et_name.setTextColor(Color.parseColor("#ff2b2b2b"));
								et_idcard.setTextColor(Color.parseColor("#ff2b2b2b"));
								tv_bank.setTextColor(Color.parseColor("#ff2b2b2b"));
								et_bankcard.setTextColor(Color.parseColor("#ff2b2b2b"));
								et_bankphone.setTextColor(Color.parseColor("#ff2b2b2b"));
								tv_sms.setTextColor(Color.parseColor("#0068b6"));
										
								task.cancel();
							}else {
								
								tv_sms.setText(time+"s");
								tv_sms.setTextColor(Color.parseColor("#ffc8c7cd"));
							}
										
								time--;
							}
					});
				}
			};
			//重发验证码的时间间隔
			String String = SharedPreferencesUitl.getStringData(RegisterActivityOne.this, "repeatSec", "");
			// insertSMS stored repeatSec before this task started. Integer.valueOf needs it to be
			// a decimal integer string.
			int repeatSec = Integer.valueOf(String);
			time = repeatSec;
			// The first tick runs at once, then one runs every 1000 ms.
			timer.schedule(task, 0, 1000);
			
		}
	}
	
	private void insertSMS() {
		// Requests an SMS code by posting the serialized BindbankSmsCodesBean with the app version
		// header and X-Uuid, with the token in the query string. bankId must hold a numeric id
		// from the picker for Integer.valueOf.
		OkHttpUtils.postString()
		.addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
		.url("https://api.finance.example/apiv3/accounts/smsCodes?accessToken=" + accessToken)
	    .addHeader("X-Uuid", uuid)
		.content(new Gson().toJson(new BindbankSmsCodesBean(
   			  et_idcard.getText().toString(), et_name.getText().toString(), et_bankcard.getText().toString(),
		      Integer.valueOf(bankId), et_bankphone.getText().toString())))
		.build()
		.execute(new Callback() {

			@Override
			public void onError(Request request, Exception e) {
				// The exception message is treated as the server's JSON error body. A message with
				// an "errors" array gives one popup per entry; anything else gives a network-error
				// toast.
				LogUtil.e("onError",e.getMessage().toString());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
					}
				});
				try {
					JSONObject object = new JSONObject(e.getMessage().toString());
					JSONArray array = object.getJSONArray("errors");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object2 = array.getJSONObject(i);
						final String string = object2.getString("message");
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// A message containing the already-registered text gets a fixed
								// popup. Any other message first sets the textsize flag, so this
								// and every later showDialog popup uses 13sp text.
								if (string.contains("已注册")) {
									showDialog("该身份信息已被注册，请检查后重新输入");
								}
								else{
									SharedPreferencesUitl.saveStringData(RegisterActivityOne.this, "textsize", "1");
									showDialog(string);
								}
								
							}
						});
					}
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.showToast("网络异常，请重试！");
						}
					});
					e1.printStackTrace();
				}
				
			}
		
			@Override
			public void onResponse(Object response){
			}

			@Override
			public Object parseNetworkResponse(Response response ) throws IOException{
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				
				// The body is read once here and the status code picks the branch. Any code other
				// than 201 or 200 leaves the screen unchanged.
				Integer code = response.code();
				ResponseBody responseBody = response.body();
				String ResponseBody = responseBody.string();
				LogUtil.e("code", code+"");
				if (code == 201) {
					LogUtil.e("ResponseBody", ResponseBody);
					try {
						JSONObject responseObject = new JSONObject(ResponseBody);
						// optString gives an empty string when protocol_no is absent, but the
						// three getString keys are required. If one is missing, it throws and the
						// catch skips both the UI update and the countdown.
						protocol_no = responseObject.optString("protocol_no");
						registerSmsCodeNo = responseObject.getString("registerSmsCodeNo");
						registerOrderNo = responseObject.getString("registerOrderNo");
						String repeatSec = responseObject.getString("repeatSec");
						// Saved before the UI runnable is posted, so Send_YzmMessage can read it
						// in onPostExecute.
						SharedPreferencesUitl.saveStringData(RegisterActivityOne.this, "repeatSec", repeatSec);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// tv_next is enabled directly. cb.setChecked(true) then fires the
								// checkbox listener if the box was unchecked, and the listener
								// sets tv_next again from the field contents.
								tv_next.setEnabled(true);
								cb.setChecked(true);
								ToastUtil.showToast("已发送验证码到您的手机，请注意查收！");
								// Locks and greys the identity fields so they keep the values the
								// code was sent for. The countdown ending, or a 403 from
								// initData1, unlocks them.
								et_name.setFocusable(false);
								et_idcard.setFocusable(false);
								ll_bank.setClickable(false);
								tv_bank.setEnabled(false);
								et_bankcard.setFocusable(false);
								et_bankphone.setFocusable(false);
								
								et_name.setTextColor(Color.parseColor("#ffc8c7cd"));
								et_idcard.setTextColor(Color.parseColor("#ffc8c7cd"));
								tv_bank.setTextColor(Color.parseColor("#ffc8c7cd"));
								et_bankcard.setTextColor(Color.parseColor("#ffc8c7cd"));
								et_bankphone.setTextColor(Color.parseColor("#ffc8c7cd"));
								
								// A new instance is needed each time, because an AsyncTask
								// instance can execute only once.
								send_YzmMessage = new Send_YzmMessage();
								send_YzmMessage.execute();
							}
						});
 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if (code == 200) {
					LogUtil.e("ResponseBody", ResponseBody);
					try {
						JSONObject responseObject = new JSONObject(ResponseBody);
						// A 200 reply means these details were already verified. registerSignNo is
						// required here; if it is missing, the dialog is skipped.
						registerSignNo = responseObject.getString("registerSignNo");
						 
						  runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
								tv_next.setEnabled(true);
								cb.setChecked(true);
								et_name.setFocusable(false);
								et_idcard.setFocusable(false);
								ll_bank.setClickable(false);
								tv_bank.setEnabled(false);
								et_bankcard.setFocusable(false);
								et_bankphone.setFocusable(false);
								// Confirm carries the entered details and registerSignNo to
								// RegisterActivityTwoNew and finishes this screen. Cancel just
								// finishes this screen.
								WindowUtils.OkandCancleDialog(RegisterActivityOne.this, "提示", "您已验证过，可直接设置密码", "确定", "取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(getBaseContext(), RegisterActivityTwoNew.class);
										intent.putExtra("idCardNum", et_idcard.getText().toString());
										intent.putExtra("realName", et_name.getText().toString());
										intent.putExtra("bankCardNum", et_bankcard.getText().toString());
										intent.putExtra("bankId", bankId);
										intent.putExtra("bankPhone", et_bankphone.getText().toString());
										intent.putExtra("registerSignNo", registerSignNo);
										startActivity(intent);
										finish();
									}
								}, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
								
								}  
							});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Returning null leaves onResponse nothing to handle; all the work happens above.
				return null;
			} 
		}); 
		
	} 

	private void initData(String string) {
		// Fetches the bank list and appends one Bank per data element. Errors are ignored, which
		// leaves list empty.
		OkHttpUtils.get().url(string).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            	try {
        			JSONObject responseObject = new JSONObject(response);
        			JSONArray dataArray = responseObject.getJSONArray("data");
        			for (int i = 0; i < dataArray.length(); i++) {
        				JSONObject dataObject = dataArray.getJSONObject(i);
        				// All four keys are required. A missing one throws and ends the loop,
        				// keeping the banks already appended. list is never cleared, so it holds
        				// the results of the single fetch made in onCreate.
        				String bankName = dataObject.getString("bankName");
        				String bankId = dataObject.getString("bankId");
        				String iconUrl = dataObject.getString("iconUrl");
        				String bankMemo = dataObject.getString("bankMemo");
        				Bank bank = new Bank();
        				bank.valueName = bankName;
        				bank.bankId = bankId;
        				bank.iconUrl = iconUrl;
        				bank.bankMemo = bankMemo;
        				list.add(bank);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            
        });
	}
	
	@Override
	public void onResume() {
        super.onResume();
		// Paired with onPause to report this screen's sessions to the analytics agent.
		MobclickAgent.onResume(RegisterActivityOne.this);
    }
    
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(RegisterActivityOne.this);
    }
    
    
	private void initData1() {
		// Submits the entered code to the same endpoint, adding registerSmsCodeNo, registerOrderNo
		// and protocol_no from insertSMS's 201 reply, so a code must have been requested first.
		// Gson's default output leaves out any of these that are still null.
		OkHttpUtils.postString()
		.addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
		.url("https://api.finance.example/apiv3/accounts/smsCodes?accessToken=" + accessToken)
	    .addHeader("X-Uuid", uuid)
		.content(new Gson().toJson(new BindbankSmsCodesBean1(
   			  et_idcard.getText().toString(), et_name.getText().toString(), et_bankcard.getText().toString(),
		      Integer.valueOf(bankId), et_bankphone.getText().toString(),registerSmsCodeNo,registerOrderNo,
		      et_sms.getText().toString(),protocol_no)))
		.build()
		.execute(new Callback() {


			@Override
			public void onError(Request request, Exception e) {
				// The exception message is parsed as a JSON body with an "errors" array, and each
				// message gets a popup. A non-JSON message gives the network-error toast.
				LogUtil.e("onError",e.getMessage().toString());
				try {
					JSONObject responseObject = new JSONObject(e.getMessage().toString());
					LogUtil.e("onError",e.getMessage().toString());
					JSONArray array = responseObject.getJSONArray("errors");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String message = object.getString("message");
						showDialog(message);
						
					}
				} catch (JSONException e1) {
					ToastUtil.showToast("网络异常，请重试！");
					e1.printStackTrace();
				}
			}
		
			@Override
			public void onResponse(Object response){
			}

			@Override
			public Object parseNetworkResponse(Response response ) throws IOException {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});

				// The body is read once and reused by every branch below.
				ResponseBody body = response.body();
				final String string = body.string();
				final int code = response.code();

				LogUtil.e("code", code+"--"+string);
				// Both 200 and 201 start RegisterActivityTwoNew with the entered details, taking
				// the sign number from the registerSmsCodeNo key. Only 200 adds protocol_no. This
				// screen stays open underneath.
				if (code == 200) {
					Intent intent = new Intent(getBaseContext(), RegisterActivityTwoNew.class);
					intent.putExtra("idCardNum", et_idcard.getText().toString());
					intent.putExtra("realName", et_name.getText().toString());
					intent.putExtra("bankCardNum", et_bankcard.getText().toString());
					intent.putExtra("bankId", bankId);
					intent.putExtra("bankPhone", et_bankphone.getText().toString());
					LogUtil.e("下一步请求成功返回", string);
					try {
						JSONObject responseObject = new JSONObject(string);
						String registerSignNo = responseObject.getString("registerSmsCodeNo");
						String protocol_no = responseObject.optString("protocol_no");
						intent.putExtra("protocol_no", protocol_no);
						intent.putExtra("registerSignNo", registerSignNo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Started even if the body fails to parse; in that case the registerSignNo
					// extra is missing.
					startActivity(intent);
				}else if (code == 201) {
					Intent intent = new Intent(getBaseContext(), RegisterActivityTwoNew.class);
					intent.putExtra("idCardNum", et_idcard.getText().toString());
					intent.putExtra("realName", et_name.getText().toString());
					intent.putExtra("bankCardNum", et_bankcard.getText().toString());
					intent.putExtra("bankId", bankId);
					intent.putExtra("bankPhone", et_bankphone.getText().toString());
					LogUtil.e("下一步请求成功返回", string);
					try {
						JSONObject responseObject = new JSONObject(string);
						String registerSignNo = responseObject.getString("registerSmsCodeNo");
						intent.putExtra("registerSignNo", registerSignNo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}else if (code == 403) {
					// A 403 unlocks the inputs, clears the code field, stops the countdown and
					// toasts each error message. send_YzmMessage and task must already exist,
					// which holds once insertSMS's 201 branch has run.
					LogUtil.e("403", string);
					CommonUtil.runOnUIThread(new Runnable() {
						
						@Override
						public void run() {
						
							try {
								et_name.setFocusableInTouchMode(true);
								et_name.setFocusable(true);
								et_name.requestFocus();
								et_idcard.setFocusableInTouchMode(true);
								et_idcard.setFocusable(true);
								et_idcard.requestFocus();
								ll_bank.setClickable(true);
								tv_bank.setEnabled(true);
								et_bankcard.setFocusableInTouchMode(true);
								et_bankcard.setFocusable(true);
								et_bankcard.requestFocus();
								et_bankphone.setFocusableInTouchMode(true);
								et_bankphone.setFocusable(true);
								et_bankphone.requestFocus();
								et_sms.setText("");
								send_YzmMessage.cancel(true);
								tv_sms.setEnabled(true);
								tv_sms.setText("重发");
								
								et_name.setTextColor(Color.parseColor("#ff2b2b2b"));
								et_idcard.setTextColor(Color.parseColor("#ff2b2b2b"));
								tv_bank.setTextColor(Color.parseColor("#ff2b2b2b"));
								et_bankcard.setTextColor(Color.parseColor("#ff2b2b2b"));
								et_bankphone.setTextColor(Color.parseColor("#ff2b2b2b"));
								tv_sms.setTextColor(Color.parseColor("#0068b6"));
										
								// Cancelling the task leaves time at its current value; the next
								// Send_YzmMessage resets it from repeatSec.
								task.cancel();
								JSONObject responseObject = new JSONObject(string);
								JSONArray array = responseObject.getJSONArray("errors");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String message = object.getString("message");
									ToastUtil.showToast(message);
									
								}
							} catch (JSONException e) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ToastUtil.showToast("网络异常，请重试！");
									}
								});
								e.printStackTrace();
							}
						} 
					});
				}
				else {
					// Any other status toasts each message from the errors array. A body that is
					// not JSON gives the network-error toast.
					LogUtil.e("不是200和403", string);
					try {
						JSONObject responseObject = new JSONObject(string);
						JSONArray array = responseObject.getJSONArray("errors");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							final String message = object.getString("message");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast(message+"1211");
								}
							});
						}
					} catch (JSONException e) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.showToast("网络异常，请重试！");
							}
						});
						e.printStackTrace();
					}

				}
				return null;
			}
		});

		
	}
	
	private void showDialog(String string) {
		
		// Shows a full-width popup anchored to the top with the message, then closes it one second
		// later. show() comes before setContentView because an AlertDialog installs its own layout
		// when first shown, which would replace a layout set earlier.
		alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        lp.alpha = 1.0f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.registertips_DialogAnimation);
           
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_register);
		TextView tv;
		tv = (TextView) window.findViewById(R.id.tv);
		tv.setText(string);
		
		// Once insertSMS's error path sets the textsize flag, it stays in preferences, so every
		// later popup uses 13sp.
		if (SharedPreferencesUitl.getStringData(this, "textsize", "").equals("1")) {
			tv.setTextSize(13);
		} 
		
		// 提示框一秒后自动关闭
		task1 = new TimerTask() {
			
			@Override
			public void run() {
				alertDialog.dismiss();
			}
		};
		// task1 runs on the timer1 thread after 1000 ms and dismisses the dialog held in
		// alertDialog.
		timer1.schedule(task1, 1000);
	}

	private void showIdentificationDialog() {
		// The dialog cannot be cancelled, so the user must leave through its own tv_next, a local
		// view that shadows the activity field of the same name.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.registertips_DialogAnimation);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_identification);
        
		final TextView tv_yes, tv_no, tv_both,tv_next;
		tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_both =(TextView) window.findViewById(R.id.tv_both);
		tv_next = (TextView) window.findViewById(R.id.tv_next);
		tv_yes.setTextColor(Color.parseColor("#FF9600"));
		tv_no.setTextColor(Color.parseColor("#2b2b2b"));
		tv_both.setTextColor(Color.parseColor("#2b2b2b"));
		// Starts with the first option selected and highlighted. Each option click repaints all
		// three labels so that exactly one is orange.
		isshowdialog = "0";
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_yes.setTextColor(Color.parseColor("#FF9600"));
				tv_no.setTextColor(Color.parseColor("#2b2b2b"));
				tv_both.setTextColor(Color.parseColor("#2b2b2b"));
				isshowdialog = "0";
			}
		});
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_yes.setTextColor(Color.parseColor("#2b2b2b"));
				tv_no.setTextColor(Color.parseColor("#FF9600"));
				tv_both.setTextColor(Color.parseColor("#2b2b2b"));
				isshowdialog = "1";
			}
		});
		tv_both.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_yes.setTextColor(Color.parseColor("#2b2b2b"));
				tv_no.setTextColor(Color.parseColor("#2b2b2b"));
				tv_both.setTextColor(Color.parseColor("#FF9600"));
				isshowdialog = "1";
			}
		});
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Choice "1" replaces this dialog with the second one, which ends the activity.
				// Choice "0" just closes it so registration can go on.
				if ("1".equals(isshowdialog)) {
					showIdentificationDialogTwo();
					alertDialog.dismiss();
				}else if ("0".equals(isshowdialog)){
					alertDialog.dismiss();
				}
			}
		});

	}

	private void showIdentificationDialogTwo() {
		// Cannot be cancelled. Its only button dismisses it and finishes the activity, so
		// registration does not continue down this path.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.registertips_DialogAnimation);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_identification_two);
        
        final TextView tv_prompting,tv_yes;
        tv_prompting = (TextView) window.findViewById(R.id.tv_prompting);
        tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		Spannable WordToSpan = new SpannableString("您的税收居民身份证不支持在");
		WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#929293")), 0, WordToSpan.length(), Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_prompting.setText(WordToSpan);

		Spannable WordToSpan1 = new SpannableString("(APP、微网站等)");
		WordToSpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9600")), 0, WordToSpan1.length(), Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);

		Spannable WordToSpan2 = new SpannableString("端开户，请您登陆");
		WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#929293")), 0, WordToSpan2.length(), Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);

		Spannable WordToSpan3 = new SpannableString("星河金融官网");
		WordToSpan3.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9600")), 0, WordToSpan3.length(), Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);

		Spannable WordToSpan4 = new SpannableString("进行开户");
		WordToSpan4.setSpan(new ForegroundColorSpan(Color.parseColor("#929293")), 0, WordToSpan4.length(), Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);

		// Appending keeps each span's own colour, so the message alternates grey and orange
		// segments in the order built above.
		tv_prompting.append(WordToSpan1);
		tv_prompting.append(WordToSpan2);
		tv_prompting.append(WordToSpan3);
		tv_prompting.append(WordToSpan4);
        tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back writes firstshowdialog "a" and identification_yes "yes", then finishes, the same as
		// iv_back.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			sharedPreferences = getSharedPreferences("RedPoint", MODE_PRIVATE);
			sharedPreferences.edit().putString("firstshowdialog", "a").commit();
			sharedPreferences.edit().putString("identification_yes", "yes").commit();
			finish();
		}
		// Returns true for every key code, so no key event reaches the default handling.
		return true;
	}
}

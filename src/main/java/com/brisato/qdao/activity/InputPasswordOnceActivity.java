/*
 * Runs the confirmation step of a six-digit trade password entry on a custom numeric keypad.
 * initID binds views and reads the first entry and account details from the launching Intent;
 * initData wires each key to append to or trim the digit list, and updateUi copies that list into
 * the six boxes. A watcher on the sixth box fires once six digits are present and compares them
 * with the first entry. On a match it builds a JSON command, choosing reset or first-time set from
 * a stored flag; on a mismatch it clears the entry.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;

import java.util.ArrayList;

public class InputPasswordOnceActivity extends BaseActivity {

	private TextView pay_title, pay_box1, pay_box2, pay_box3, pay_box4,
			pay_box5, pay_box6;
	private Button pay_keyboard_one, pay_keyboard_two, pay_keyboard_three,
			pay_keyboard_four, pay_keyboard_five, pay_keyboard_sex,
			pay_keyboard_seven, pay_keyboard_eight, pay_keyboard_nine,
			pay_keyboard_zero, pay_cancel, pay_sure;
	private ImageView pay_keyboard_del;
	/**
	 * Digits typed so far, oldest first; the key handlers keep its size between 0 and 6, and it is
	 * the only source for the box texts.
	 */
	private ArrayList<String> mList2 = new ArrayList<String>();
	private Intent intent;
	private StringBuffer stringBuffer;
	/**
	 * The six digits joined into one string, e.g. ["1","2","3","4","5","6"] becomes "123456".
	 */
	private String tradepassword2;
	/**
	 * All four come from the launching Intent's extras; buyPwd is the first entry that this screen
	 * must match, and the others are only copied into the reset command.
	 */
	private String idcardNum, loginPwd, buyPwd, checkCode;
	/**
	 * Read from per-account preferences in onCreate; picks between the reset and the first-time
	 * set command.
	 */
	private boolean hasBuyPwd;
	private ZProgressHUD progressHUD;
	private String string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_setpaypasswordonce);
		// initID must run before initData, because the listeners are attached to the buttons that
		// initID looks up.
		initID();
		initData();

		// The account key is the stored phone number, so each account has its own preferences
		// file; with no stored number the name falls back to "PersonalData" alone.
		SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
		String phoneNumber = config.getString("phoneNumber", "");
		SharedPreferences preferences = getSharedPreferences(
				phoneNumber + "PersonalData", MODE_PRIVATE);
		hasBuyPwd = preferences.getBoolean("hasBuyPwd", false);

		// The sixth box is watched because updateUi only gives it text when the sixth digit
		// arrives, so this is the point where entry completes.
		pay_box6.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The size check filters out the other changes to this box, such as clearing it on
				// delete, where the list holds fewer than six digits.
				if (mList2.size() == 6) {
					stringBuffer = new StringBuffer();
					for (int i = 0; i < mList2.size(); i++) {
						stringBuffer.append(mList2.get(i));
					}
					tradepassword2 = stringBuffer.toString();
					// Only an exact match proceeds; e.g. buyPwd "123456" and input "123465" fall
					// to the mismatch branch. If the extra was absent, buyPwd is null and equals
					// returns false.
					if (tradepassword2.equals(buyPwd)) {
						progressHUD.show();
						// An account that already has a trade password gets the reset command,
						// which also carries login password, ID number and check code; otherwise
						// only the new password is sent.
						if (hasBuyPwd) {
							// 重置交易密码，请求数据
							initChangeData("{\"cmd\":\"resetBuyPassword2\",\"data\":{" +
									"\"loginPwd\":\"" + loginPwd +"\",\"idcardNum\":\"" + idcardNum +"\"," +
									"\"buyPwd\":\""+ tradepassword2 +"\",\"checkCode\":\"" + checkCode +"\"}}");
						} else {
							// 设置交易密码，请求数据
							initSettingData("{\"cmd\":\"setBuyPassword\"," +
									"\"data\":{\"buyPwd\":\"" + tradepassword2 +"\"}}");
						}
					} else {
						ToastUtil.showToast("两次输入密码不一致，请重试");
						// Clearing the list and redrawing empties all six boxes so the user
						// re-enters from the first digit.
						mList2.clear();
						updateUi();
					}
				}
			}
		});
	}

	private void initSettingData(String requestResult) {

	}

	private void initChangeData(String requestResult) {

	}

	/**
	 * Each digit key appends its digit only while fewer than six are held, then redraws; the
	 * delete key drops the last digit and redraws only when there is one to drop.
	 */
	private void initData() {

		pay_keyboard_one.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				// Presses arriving too quickly after a previous one are ignored, so one tap cannot
				// add the same digit twice.
				if (!CommonUtil.isFastDoubleClick()) {
					// Holds the six-digit limit; extra presses still redraw but the list is
					// unchanged.
					if (mList2.size() < 6) {
						mList2.add("1");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_two.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (mList2.size() < 6) {
						mList2.add("2");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_three.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (mList2.size() < 6) {
						mList2.add("3");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_four.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (mList2.size() < 6) {
						mList2.add("4");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_five.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (mList2.size() < 6) {
						mList2.add("5");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_sex.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (mList2.size() < 6) {
						mList2.add("6");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_seven.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (mList2.size() < 6) {
						mList2.add("7");
					}

					updateUi();
				}
			}
		});

		pay_keyboard_eight.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (mList2.size() < 6) {
						mList2.add("8");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_nine.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (mList2.size() < 6) {
						mList2.add("9");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_zero.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {

					if (mList2.size() < 6) {
						mList2.add("0");
					}
					updateUi();
				}
			}
		});

		pay_keyboard_del.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Guarding on an empty list avoids remove(-1), which would throw.
					if (mList2.size() > 0) {
						mList2.remove(mList2.size() - 1);
						updateUi();
					}
				}
			}
		});

	}

	/**
	 * Sets up the progress indicator and reads the Intent extras before finding the views.
	 */
	private void initID() {
		progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		Intent pageIntent = getIntent();
		loginPwd = pageIntent.getStringExtra("loginPwd");
		idcardNum = pageIntent.getStringExtra("idcardNum");
		buyPwd = pageIntent.getStringExtra("buyPwd");
		checkCode = pageIntent.getStringExtra("checkCode");

		pay_keyboard_one = (Button) findViewById(R.id.pay_keyboard_one);
		pay_keyboard_two = (Button) findViewById(R.id.pay_keyboard_two);
		pay_keyboard_three = (Button) findViewById(R.id.pay_keyboard_three);
		pay_keyboard_four = (Button) findViewById(R.id.pay_keyboard_four);
		pay_keyboard_five = (Button) findViewById(R.id.pay_keyboard_five);
		// The field named pay_keyboard_sex holds the key with id pay_keyboard_six, which appends
		// "6".
		pay_keyboard_sex = (Button) findViewById(R.id.pay_keyboard_six);
		pay_keyboard_seven = (Button) findViewById(R.id.pay_keyboard_seven);
		pay_keyboard_eight = (Button) findViewById(R.id.pay_keyboard_eight);
		pay_keyboard_nine = (Button) findViewById(R.id.pay_keyboard_nine);
		pay_keyboard_zero = (Button) findViewById(R.id.pay_keyboard_zero);
		pay_keyboard_del = (ImageView) findViewById(R.id.pay_keyboard_delete);

		pay_box1 = (TextView) findViewById(R.id.pay_box1);
		pay_box2 = (TextView) findViewById(R.id.pay_box2);
		pay_box3 = (TextView) findViewById(R.id.pay_box3);
		pay_box4 = (TextView) findViewById(R.id.pay_box4);
		pay_box5 = (TextView) findViewById(R.id.pay_box5);
		pay_box6 = (TextView) findViewById(R.id.pay_box6);

	}

	/**
	 * Fills box k with the k-th digit and blanks the rest; e.g. with ["4","7"], boxes 1 and 2 show
	 * 4 and 7 and boxes 3 to 6 are emptied. A seventh digit cannot occur, since the handlers cap
	 * the list at six.
	 */
	private void updateUi() {
		if (mList2.size() == 0) {
			pay_box1.setText("");
			pay_box2.setText("");
			pay_box3.setText("");
			pay_box4.setText("");
			pay_box5.setText("");
			pay_box6.setText("");
		} else if (mList2.size() == 1) {
			pay_box1.setText(mList2.get(0));
			pay_box2.setText("");
			pay_box3.setText("");
			pay_box4.setText("");
			pay_box5.setText("");
			pay_box6.setText("");
		} else if (mList2.size() == 2) {
			pay_box1.setText(mList2.get(0));
			pay_box2.setText(mList2.get(1));
			pay_box3.setText("");
			pay_box4.setText("");
			pay_box5.setText("");
			pay_box6.setText("");
		} else if (mList2.size() == 3) {
			pay_box1.setText(mList2.get(0));
			pay_box2.setText(mList2.get(1));
			pay_box3.setText(mList2.get(2));
			pay_box4.setText("");
			pay_box5.setText("");
			pay_box6.setText("");
		} else if (mList2.size() == 4) {
			pay_box1.setText(mList2.get(0));
			pay_box2.setText(mList2.get(1));
			pay_box3.setText(mList2.get(2));
			pay_box4.setText(mList2.get(3));
			pay_box5.setText("");
			pay_box6.setText("");
		} else if (mList2.size() == 5) {
			pay_box1.setText(mList2.get(0));
			pay_box2.setText(mList2.get(1));
			pay_box3.setText(mList2.get(2));
			pay_box4.setText(mList2.get(3));
			pay_box5.setText(mList2.get(4));
			pay_box6.setText("");
		} else if (mList2.size() == 6) {
			pay_box1.setText(mList2.get(0));
			pay_box2.setText(mList2.get(1));
			pay_box3.setText(mList2.get(2));
			pay_box4.setText(mList2.get(3));
			pay_box5.setText(mList2.get(4));
			pay_box6.setText(mList2.get(5));
		}
	}
}

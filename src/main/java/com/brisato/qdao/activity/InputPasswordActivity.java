/*
 * Collects a six-digit purchase password from an on-screen digit keypad and passes it on to
 * InputPasswordOnceActivity. Each digit button appends to mList1 while it holds fewer than six
 * entries, the delete button removes the last entry, and every change calls updateUi to copy
 * mList1 into the six pay_box views. A text watcher on the sixth box is the trigger: when a change
 * to that box leaves mList1 at six digits, the digits are joined and sent on with the loginPwd,
 * idcardNum and checkCode extras this activity was launched with.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.util.ArrayList;

public class InputPasswordActivity extends BaseActivity {


    private FrameLayout fl;
    private Button pay_keyboard_one;
    private Button pay_keyboard_two;
    private Button pay_keyboard_three;
    private Button pay_keyboard_four;
    private Button pay_cancel;
    private Button pay_keyboard_five;
    private Button pay_keyboard_sex;
    private Button pay_keyboard_seven;
    private Button pay_keyboard_eight;
    private Button pay_keyboard_nine;
    private Button pay_keyboard_zero;
    private ImageView pay_keyboard_del;
    private TextView pay_box1;
    private TextView pay_box2;
    private TextView pay_box3;
    private TextView pay_box4;
    private TextView pay_box5;
    private TextView pay_box6;
    private Button pay_sure;
    /**
     * Rebuilt on each completed entry to join the six digits in tap order.
     */
    private StringBuffer stringBuffer;
    /**
     * The joined six-digit string, so taps 1, 2, 3, 4, 5, 6 give "123456"; it is sent as the
     * buyPwd extra.
     */
    private String tradepassword1;
    private Button pay_hide;
    /**
     * Entered digits as one-character strings in tap order; the keypad handlers keep its size
     * between 0 and 6, and updateUi relies on that range.
     */
    private ArrayList<String> mList1 = new ArrayList<>();
    private TextView pay_title;
    private String string;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_setpaypassword);

        // initID must run before initData and the watcher setup, because both use the button and
        // box fields it assigns.
        initID();
        initData();
        // Watching pay_box6 works because updateUi writes that box on every change; only a change
        // made while six digits are held starts the next screen.
        pay_box6.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Deleting the sixth digit sets pay_box6 to empty while five digits are held, so
                // this check fails and nothing is launched.
                if (mList1.size() == 6) {

                    stringBuffer = new StringBuffer();
                    for (int i = 0; i < mList1.size(); i++) {
                        stringBuffer.append(mList1.get(i));
                    }
                    tradepassword1 = stringBuffer.toString();
                    // Extras from the launching intent are forwarded as they are, so the next
                    // screen receives loginPwd, idcardNum and checkCode along with the new buyPwd.
                    Intent intent2 = getIntent();
                    Intent intent = new Intent(getApplicationContext(), InputPasswordOnceActivity.class);
                    intent.putExtra("loginPwd", intent2.getStringExtra("loginPwd"));
                    intent.putExtra("idcardNum", intent2.getStringExtra("idcardNum"));
                    intent.putExtra("buyPwd", tradepassword1);
                    intent.putExtra("checkCode", intent2.getStringExtra("checkCode"));
                    // This activity is not finished and mList1 is not cleared, so coming back here
                    // shows the six digits still filled in.
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Wires the ten digit keys and delete; each digit handler ignores rapid repeat taps through
     * CommonUtil.isFastDoubleClick, appends its digit only below six entries, then refreshes the
     * boxes.
     */
    private void initData() {
        pay_keyboard_one.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    // At six digits the tap adds nothing, but updateUi still runs and rewrites the
                    // boxes with the same digits.
                    if (mList1.size() < 6) {
                        mList1.add("1");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_two.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("2");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_three.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("3");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_four.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("4");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_five.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("5");
                    }
                    updateUi();
                }
            }
        });
        // pay_keyboard_sex is the button bound to R.id.pay_keyboard_six and enters the digit 6.
        pay_keyboard_sex.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("6");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_seven.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("7");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_eight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("8");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_nine.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("9");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_zero.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    if (mList1.size() < 6) {
                        mList1.add("0");
                    }
                    updateUi();
                }
            }
        });
        pay_keyboard_del.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    // A tap on an empty list does nothing, and updateUi runs only when a digit was
                    // actually removed.
                    if (mList1.size() > 0) {
                        mList1.remove(mList1.size() - 1);
                        updateUi();
                    }
                }
            }
        });

    }

    /**
     * Binds the ten digit buttons, the delete key and the six display boxes by id; the delete key
     * is an ImageView, not a Button.
     */
    private void initID() {
        pay_keyboard_one = (Button) findViewById(R.id.pay_keyboard_one);
        pay_keyboard_two = (Button) findViewById(R.id.pay_keyboard_two);
        pay_keyboard_three = (Button) findViewById(R.id.pay_keyboard_three);
        pay_keyboard_four = (Button) findViewById(R.id.pay_keyboard_four);
        pay_keyboard_five = (Button) findViewById(R.id.pay_keyboard_five);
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
     * Shows digit k of mList1 in pay_boxk and clears the boxes past the list's size, so with three
     * digits boxes 1 to 3 show them and boxes 4 to 6 are emptied; a size outside 0 to 6 matches no
     * branch and leaves the boxes as they were.
     */
    private void updateUi() {
        if (mList1.size() == 0) {
            pay_box1.setText("");
            pay_box2.setText("");
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 1) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText("");
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 2) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 3) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText(mList1.get(2));
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 4) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText(mList1.get(2));
            pay_box4.setText(mList1.get(3));
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 5) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText(mList1.get(2));
            pay_box4.setText(mList1.get(3));
            pay_box5.setText(mList1.get(4));
            pay_box6.setText("");
        } else if (mList1.size() == 6) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText(mList1.get(2));
            pay_box4.setText(mList1.get(3));
            pay_box5.setText(mList1.get(4));
            pay_box6.setText(mList1.get(5));
        }
    }

}

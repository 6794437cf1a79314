/*
 * Collects feedback text and an optional contact, then posts them as JSON with the saved access
 * token and the app version header. Empty text is refused before any request. Success toasts
 * thanks and closes; failure shows each server error message, or a generic network message when
 * the error body is not in the expected form.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.FeedBacksBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈：填写反馈内容和联系方式，以FeedBacksBean的JSON提交到accounts/feedbacks，成功后关闭。
 */
public class FeedBackActivity extends BaseActivity {

	private ImageView iv_back;
	private EditText et_content;
	private EditText et_contact;
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_content = (EditText) findViewById(R.id.et_content);
		et_contact = (EditText) findViewById(R.id.et_contact);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast repeat taps are dropped so one tap cannot send two submissions.
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				// Trimmed, so input made only of spaces counts as empty and is refused. The
				// contact is trimmed too but may be empty.
				String content = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast("请输入反馈内容");
					return;
				}
				submit(new FeedBacksBean(content, et_contact.getText().toString().trim()));
			}
		});
	}

	private void submit(FeedBacksBean bean) {
		// Read fresh on each submit, so a token saved after the screen opened is still used.
		String accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");
		OkHttpUtils.postString()
				.addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
				.url("https://api.finance-app.example/apiv3/accounts/feedbacks?accessToken=" + accessToken)
				.content(new Gson().toJson(bean))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// 服务器的错误体 {"errors":[{"message":...}]} 作为异常信息传来
						try {
							// Expects the exception message to be the server's error JSON. One
							// toast is shown per entry in "errors"; if the message is not that
							// JSON, parsing throws and the generic toast is shown instead.
							JSONArray errors = new JSONObject(e.getMessage()).getJSONArray("errors");
							for (int i = 0; i < errors.length(); i++) {
								ToastUtil.showToast(errors.getJSONObject(i).getString("message"));
							}
						} catch (Exception e1) {
							ToastUtil.showToast("网络异常，请稍候再试");
						}
					}

					@Override
					public void onResponse(String response) {
						ToastUtil.showToast("提交成功，感谢您的反馈");
						finish();
					}
				});
	}
}

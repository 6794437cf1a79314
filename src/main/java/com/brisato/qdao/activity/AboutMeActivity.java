/*
 * Shows the about screen. On creation it reads two update URLs and a QR-code image URL from shared
 * preferences, sets the update row's label and indicator from which URL is present, and loads the
 * image with the universal image loader. Click handlers then close the screen, open a bottom
 * dialog with four call options, open the feedback screen, or pass the present update URL to a
 * browser. The URLs stored in fields during onCreate are the ones the update click reads later, so
 * the label and the click always agree.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AboutMeActivity extends BaseActivity {
	private RelativeLayout ll_feedback;
	private ImageView iv_back,iv_img ,imageView1;
	private RelativeLayout rl_fwrx ,rl_update;
	private String updateUrl,updateMustUrl,version;
	private Uri myBlogUri;
	private TextView tv_update,tv_info,tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_fwrx = (RelativeLayout) findViewById(R.id.rl_fwrx);
		iv_img = (ImageView) findViewById(R.id.iv_img);

		ll_feedback = (RelativeLayout) findViewById(R.id.ll_feedback);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
	 	tv_update = (TextView) findViewById(R.id.tv_update);	
	 	imageView1 = (ImageView) findViewById(R.id.imageView1);
	 	// An empty default means a missing key counts the same as "no update".
	 	updateUrl = SharedPreferencesUitl.getStringData(
				this.getApplicationContext(), "updateUrl", "");
	 	updateMustUrl = SharedPreferencesUitl.getStringData(
				this.getApplicationContext(), "updateMustUrl", "");
	 	// Exactly one non-empty URL means an update exists: the label becomes "update available",
	 	// 50 px of right padding makes room for the indicator image, and the image is shown. If
	 	// both URLs are non-empty, none of the three branches runs and the label keeps its layout
	 	// text.
	 	if(!TextUtils.isEmpty(updateUrl) & TextUtils.isEmpty(updateMustUrl)){
	 		tv_update.setText("有更新");
	 		tv_update.setPadding(0, 0, 50, 0);
	 		imageView1.setVisibility(View.VISIBLE);
	 	}else if (TextUtils.isEmpty(updateUrl) & !TextUtils.isEmpty(updateMustUrl)) {
	 		tv_update.setText("有更新");
	 		tv_update.setPadding(0, 0, 50, 0);
	 		imageView1.setVisibility(View.VISIBLE);
		}else if(TextUtils.isEmpty(updateUrl) & TextUtils.isEmpty(updateMustUrl) ){
			tv_update.setText("已是最新版本");	
		}
	 	//图片显示
		String imgUrl = SharedPreferencesUitl.getStringData(
				this.getBaseContext(), "qrCodeImgUrl", "");
		 
		// An empty URL from the default above reaches the loader unchanged, and the shared
		// list_options decide how it is displayed.
		ImageLoader.getInstance().displayImage(imgUrl, iv_img,
				ImageLoaderOptions.list_options);
   		
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View view) {
				// Each outer handler checks CommonUtil.isFastDoubleClick in addition to using a
				// NoDoubleClickListener.
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		
		rl_fwrx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
				initDia();
				}
			}

			// Builds a full-width dialog pinned to the bottom of the screen. show() runs first so
			// the custom layout set on the window afterwards is not replaced when the AlertDialog
			// installs its own content.
			private void initDia() {
				final AlertDialog dialog = new AlertDialog.Builder(AboutMeActivity.this).create();
				dialog.show();
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();

				// 设置窗口的宽度充满全屏
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				// 设置窗口高度为包裹内容
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				// Width, height and alpha are stored in lp and only take effect once lp is passed
				// to setAttributes below.
				lp.alpha = 0.9f; // 透明度

				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				window.setWindowAnimations(R.style.DialogAnimation);
				window.setAttributes(lp);
				window.setContentView(R.layout.activity_about_dialog);
				TextView tv_1 = (TextView) window.findViewById(R.id.tv_1);
				TextView tv_2 = (TextView) window.findViewById(R.id.tv_2);
				TextView tv_3 = (TextView) window.findViewById(R.id.tv_3);
				TextView tv_4 = (TextView) window.findViewById(R.id.tv_4);
				tv_1.setOnClickListener(new  NoDoubleClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which needs the CALL_PHONE permission. The dialog is dismissed only
						// after the call activity has been started.
						intent .setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+"4000000000"));
						startActivity(intent);
						dialog.dismiss();
						
					}
				});
				tv_2.setOnClickListener(new  NoDoubleClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent .setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+"01000000001"));
						startActivity(intent);
						dialog.dismiss();
						
					}
				});
				tv_3.setOnClickListener(new  NoDoubleClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent .setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+"01000000002"));
						startActivity(intent);
						dialog.dismiss();
						
					}
				});
				tv_4.setOnClickListener(new  NoDoubleClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent .setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+"01000000003"));
						startActivity(intent);
						dialog.dismiss();
						
					}
				});
			}
		});
		ll_feedback.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick())
				{
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), FeedBackActivity.class);
					startActivity(intent);
				}
			}
		});
		
		rl_update.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					
					// This uses the same either-or test as onCreate, so the URL that is opened
					// matches the label shown. When both URLs are empty or both are set, no intent
					// is started.
					if(!TextUtils.isEmpty(updateUrl) & TextUtils.isEmpty(updateMustUrl)){
						myBlogUri = Uri.parse(updateUrl);
						Intent  returnIt = new Intent(Intent.ACTION_VIEW,myBlogUri);
						startActivity(returnIt	);
						
				 	}else if (TextUtils.isEmpty(updateUrl) & !TextUtils.isEmpty(updateMustUrl)) {
				 		myBlogUri = Uri.parse(updateMustUrl);
				 		Intent  returnIt = new Intent(Intent.ACTION_VIEW,myBlogUri);
				 		startActivity(returnIt	);
				 		
					}else if(TextUtils.isEmpty(updateUrl) & TextUtils.isEmpty(updateMustUrl) ){		
				 			
						}
					}
			}
			
		});
	}
	
}

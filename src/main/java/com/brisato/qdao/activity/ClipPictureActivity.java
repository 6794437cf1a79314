/*
 * Loads the image named by the "path" extra, or toasts and closes if it cannot be decoded. Cancel
 * closes without a result. OK cuts the centred square, writes it as a PNG to one fixed cache file,
 * and returns that file's path as RESULT_OK. Both buttons ignore taps that come too fast.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像：显示extra "path"指向的图片，点“确定”取图片正中最大的正方形，存成缓存目录里的
 * 文件，以RESULT_OK返回，结果intent的"path"是该文件的路径（PersonalDataActivity读取后上传）。
 * 点“取消”不返回结果。
 */
public class ClipPictureActivity extends BaseActivity {

	/** 裁剪结果的文件名，放在缓存目录 */
	private static final String CLIP_FILE = "clip_result.png";

	private ImageView iv_src;
	private TextView tv_cancel;
	private TextView tv_ok;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clippicture);
		iv_src = (ImageView) findViewById(R.id.iv_src);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_ok);

		// A missing or unreadable file decodes to null, and the return stops the click handlers
		// from ever being set on a screen with no bitmap.
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			ToastUtil.showToast("图片没找到");
			finish();
			return;
		}
		iv_src.setImageBitmap(bitmap);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					clip();
				}
			}
		});
	}

	private void clip() {
		// Side of the largest square. For an 800x600 image, size is 600 and the crop starts at x =
		// (800-600)/2 = 100, y = 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap clipped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		// The same cache file is overwritten on every clip, so the returned path always points at
		// the newest result.
		File file = new File(getCacheDir(), CLIP_FILE);
		try {
			FileOutputStream out = new FileOutputStream(file);
			clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// On a write failure the screen stays open and no result is set, so the user can try
			// again or cancel.
			ToastUtil.showToast("图片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}

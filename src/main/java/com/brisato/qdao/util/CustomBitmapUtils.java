/*
 * Loads a bitmap into an ImageView through three tiers: memory first, then local storage, then the
 * network. A placeholder drawable is shown until a bitmap arrives. A local hit is copied into
 * memory, so the next lookup for that url stops at the first tier.
 */
package com.brisato.qdao.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brisato.qdao.R;

public class CustomBitmapUtils {
	
	private NetCacheUtils netCacheUtils;
	private LocalCacheUtils localCacheUtils;
	private MemoryCacheUtils memoryCacheUtils;
	private Bitmap bitmap;
	public CustomBitmapUtils(){
		netCacheUtils = new NetCacheUtils();
		localCacheUtils = new LocalCacheUtils();
		memoryCacheUtils = new MemoryCacheUtils();
	}
	
	public void display(ImageView ivPic,String url){
		// The placeholder goes in first so the view shows something while the caches are checked
		// or the download runs.
		ivPic.setImageResource(R.drawable.ic_launcher);
		
		bitmap = memoryCacheUtils.getBitmapFromMemory(url);
		if (bitmap!=null) {
			ivPic.setImageBitmap(bitmap);
			return;
		}else{
			bitmap = localCacheUtils.getBitmapFromLocal(url);
			if (bitmap!=null) {
				ivPic.setImageBitmap(bitmap);
				memoryCacheUtils.setBitmap2Memory(url, bitmap);
			}else{
				// When both caches miss, the view itself is handed to the net helper, which loads
				// into it; display does nothing further here.
				netCacheUtils.getBitmapFromNet(ivPic, url);
			}
		}
			
	}
}

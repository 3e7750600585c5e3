/*
 * Routes a click on a plaque item by ad_type. Type 0 opens the detail activity with the item and
 * adType 5. Type 1 opens the web activity. Type 3 behaves like the download listener. Every other
 * type toggles an inline detail panel inside the shared plaque container, and opening the panel
 * also starts a background detail task for the item.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.dorvarex.escore.engine.ScoreCache;
import com.dorvarex.escore.sdk.SdkState;
import com.dorvarex.escore.sdk.service.DownloadManager;
import com.dorvarex.escore.sdk.util.NetworkUtil;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

/*set item listener*/
class PlaqueItemClickListener implements View.OnClickListener {
	/*items*/
	private final WallInfo info;
	/*global config*/
	private final Context context;
	/*constructor*/
	PlaqueItemClickListener(WallInfo info, Context context) {
		this.info = info;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		if (info.ad_type == 0) {
			Intent in = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("wallInfo", info);
			bundle.putInt("adType", 5);
			in.putExtras(bundle);
			in.setClass(context, DetailActivity.class);
			context.startActivity(in);
		} else if (info.ad_type == 1) {
			// The item reaches the web activity through this static field; the intent carries no
			// extras.
			SdkState.selectedWall = info;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
	    } else if (info.ad_type == 3) {
	    		PlaqueManager.dialog.dismiss();//关闭大图
			if(info.state == 2) {
				info.state = 0;
				ScoreCache.cache.remove(String.valueOf(info.id));
			}
			if(info.state == 0 || info.state == 3)
				DownloadManager.getInstance(null).download(context, info);
		} else {
			// The toggle view and panel sit at container indexes 2 and 3 while shown. Index 3 goes
			// first, so removing index 2 does not shift the panel into it. Any visibility other
			// than VISIBLE or GONE does nothing.
			switch(PlaqueManager.detailPanel.getVisibility()) {
			case View.VISIBLE:
				/*remove detail view*/
				PlaqueManager.detailPanel.setVisibility(View.GONE);
				PlaqueManager.container.removeViewAt(3);
				PlaqueManager.container.removeViewAt(2);
				break;
			case View.GONE:
				/*add detail view*/
				PlaqueManager.container.addView(PlaqueManager.toggleView, 2);
				PlaqueManager.container.addView(PlaqueManager.detailPanel, 3);
				PlaqueManager.detailPanel.setVisibility(View.VISIBLE);
				/*animation, skipped on Android 4.1.2*/
				if (NetworkUtil.getSystemInfo() == null || !NetworkUtil.getSystemInfo().contains("Android4.1.2")) {
					// Slides the panel in from 500 pixels to the right over 200 ms and keeps it at
					// its end position.
					TranslateAnimation animation = new TranslateAnimation(500, 0, 0, 0);
					animation.setDuration(200);
					animation.setFillAfter(true);
					PlaqueManager.detailPanel.startAnimation(animation);
				}
				//open thread
				new Thread(new PlaqueDetailTask(this, context, info)).start();
				break;
			}
		}
	}
}

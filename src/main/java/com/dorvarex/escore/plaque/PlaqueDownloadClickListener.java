/*
 * Handles a click on a plaque's download control: it dismisses the shared dialog, and a state-2
 * item is reset to 0 and removed from the score cache, so it then qualifies for the download that
 * states 0 and 3 start.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;
import android.view.View;

import com.dorvarex.escore.engine.ScoreCache;
import com.dorvarex.escore.sdk.service.DownloadManager;
import com.dorvarex.escore.sdk.widget.WallInfo;

/*set download listener*/
class PlaqueDownloadClickListener implements View.OnClickListener {
	/*items*/
	private final WallInfo info;
	/*global config*/
	private final Context context;
	/*constructor*/
	PlaqueDownloadClickListener(WallInfo info, Context context) {
		this.info = info;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		PlaqueManager.dialog.dismiss();//关闭大图
		if(info.state == 2) {
			info.state = 0;
			ScoreCache.cache.remove(String.valueOf(info.id));
		}
		if(info.state == 0 || info.state == 3)
			DownloadManager.getInstance(null).download(context, info);
	}
}

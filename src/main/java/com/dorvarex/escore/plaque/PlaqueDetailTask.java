/*
 * Reports a click on a plaque wall to the ad server, then puts the wall's description into
 * PlaqueManager's detail panel. The report runs on whatever thread runs this task, and the text is
 * set on the UI thread, so context must be an Activity.
 */
package com.dorvarex.escore.plaque;

import android.app.Activity;
import android.content.Context;

import com.dorvarex.escore.sdk.service.Reporter;
import com.dorvarex.escore.sdk.widget.WallInfo;

/*reports the click and fills the inline detail panel*/
class PlaqueDetailTask implements Runnable {
	final PlaqueItemClickListener listener;
	/*global config*/
	private final Context context;
	private final WallInfo info;
	/*constructor*/
	PlaqueDetailTask(PlaqueItemClickListener listener, Context context, WallInfo info) {
		this.listener = listener;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		Reporter.report(context, Reporter.CLICK, info.id.intValue(), info.page_type, info.bannerTag, "" + info.id);
		((Activity) context).runOnUiThread(new Runnable() { public void run() {
			PlaqueManager.detailPanel.setText(info.description);
		} });
	}
}

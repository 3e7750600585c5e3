package com.dorvarex.escore.sdk;

import android.content.Context;

import com.dorvarex.escore.engine.ScoreEngine;
import com.dorvarex.escore.sdk.service.Reporter;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

/*the SDK's entry: one per process, with the latest context and notifier*/
public class YjfSDK {
	private static YjfSDK instance = null;
	private Context context;
	private UpdateScordNotifier notifier;

	/**
	 * Each call replaces the one instance's context and notifier.
	 */
	public static synchronized YjfSDK getInstance(Context context, UpdateScordNotifier notifier) {
		if (instance == null)
			instance = new YjfSDK();
		instance.context = context;
		instance.notifier = notifier;
		return instance;
	}

	/*keeps the ids and checks in on a background thread; the notifier hears (0, ...)*/
	public void initInstance(String appId, String appKey, String devId, String channel) {
		// Set before the check-in thread starts, because every request reads them.
		SdkState.appId = appId;
		SdkState.appKey = appKey;
		SdkState.devId = devId;
		SdkState.channel = channel;
		final ScoreEngine engine = ScoreEngine.getInstance();
		engine.init(context, notifier);
		new Thread(new Runnable() { public void run() {
			engine.start();
		} }).start();
	}

	/*reports the close and stops the engine*/
	public void recordAppClose() {
		// Copied so the thread reports with this call's context even if getInstance replaces it
		// meanwhile.
		final Context context = this.context;
		new Thread(new Runnable() { public void run() {
			Reporter.report(context, Reporter.APP_CLOSE, 0, 0, null, "close");
		} }).start();
		// Stops at once on the calling thread, while the close report may still be in flight.
		ScoreEngine.getInstance().stop();
	}
}

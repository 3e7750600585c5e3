/*
 * Keeps one process-wide engine. init stores a context and notifier and registers a package-added
 * receiver once. start then runs a blocking send loop on the caller's thread. On success the loop
 * loads the wall list, builds a key from it and saves the list under that key; on failure it
 * reports to the notifier. init must come before start, because the loop reads the context and
 * notifier that init stores.
 */
package com.dorvarex.escore.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.util.WallUtil;
import com.dorvarex.escore.sdk.widget.ScoreMessages;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

import java.util.List;

public class ScoreEngine {
	/*Singleton*/
	private static ScoreEngine instance = null;
	/*config*/
	private Context context;
	private UpdateScordNotifier notifier = null;
	private boolean running;
	/*package receiver*/
	public BroadcastReceiver packageReceiver = new PackageReceiver(this);
	private static boolean receiverRegistered = false;
	private ScoreEngine(){		
	}
	/**
	 * Creates the engine on first call and returns that same one until stop clears the field.
	 */
	public static ScoreEngine getInstance() {
		if(instance == null)
			instance = new ScoreEngine();
		return instance;
	}
	
	/**
	 * request_num starts at 1, so the first failed send drops it to 0, clears running and reports
	 * 404; the continue re-checks the loop condition and the loop ends without sleeping.
	 */
	private void retryLoad() {
		int request_num = 1;
		while(running) {
			ScoreRequest request = ScoreRequest.getInstance();
			request.setNotifier(notifier);
			try {
				if(!request.send(context)) {
					if(--request_num <= 0) {
						running = false;
						if(notifier != null)
							notifier.updateScoreFailed(0, 404, ScoreMessages.NOT_FOUND);
						continue;
					}
					Thread.sleep(1000);
					continue;
				}
				// Cleared before the walls are loaded, so the loop ends after this pass even when
				// loading or saving throws and the catch only logs.
				running = false;
				List list = WallUtil.loadWalls(context);
				String key = WallUtil.buildKey(list);
				if(key != null) {
					request.save(context, list, key);
				}
			} catch (Exception e) {
				Logger.log("[ERR]", "initInitalize: " + e);
			}
		}
	}
	
	public void init(Context context, UpdateScordNotifier notify) {
		try {
			this.context = context;
			notifier = notify;
			/*broadcast receiver*/
			if(!receiverRegistered) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");	
				context.getApplicationContext().registerReceiver(packageReceiver, filter);
				receiverRegistered = true;
			}
		} catch (Exception e) {
			Logger.log("[ERR]", "initRecevier: " + e);
		}
	}
	/**
	 * start engine
	 */
	public void start() {
		running = true;
		retryLoad();
	}
	/**
	 * stop engine
	 */
	public void stop() {
		try {
			// A later getInstance builds a new engine whose context, notifier and running flag are
			// unset.
			instance = null;
			running = false;
		} catch (Exception e) {
			Logger.log("[ERR]", "stopEngine: " + e.getMessage());
		}
		
	}
	/**
	 * 判断网络类型
	 */
	public boolean isCmwapNetwork() {
		boolean iscmwap = false;
		// Returns false with no context or no active network; otherwise the type name must be
		// MOBILE in any case and the extra info must contain cmwap in all lower or all upper case.
		if (context != null) {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.getExtraInfo() != null
						&& (networkInfo.getExtraInfo().contains("cmwap") || networkInfo
								.getExtraInfo().contains("CMWAP"))) {
					iscmwap = true;
				}
			}
		}
		return iscmwap;
	}
}

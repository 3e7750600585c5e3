package com.dorvarex.escore.plaque;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

/*the plaque's entry: one per process, with the latest context and notifier*/
public class PlaqueSDK {
	private static PlaqueSDK instance = null;
	/*global config*/
	Context context;
	private UpdateScordNotifier notifier;

	/**
	 * Each call replaces the context and notifier, so every later getPlaque uses the last
	 * caller's.
	 */
	public static synchronized PlaqueSDK getInstance(Context context, UpdateScordNotifier notifier) {
		if (instance == null)
			instance = new PlaqueSDK();
		instance.context = context;
		instance.notifier = notifier;
		return instance;
	}

	/*slot 2 landscape, 3 portrait*/
	public void getPlaque(int slot) {
		PlaqueManager.loadPlaque(context, slot, notifier);
	}
}

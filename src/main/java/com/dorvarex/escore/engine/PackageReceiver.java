package com.dorvarex.escore.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*a package was added: run the engine again, which credits the installs*/
class PackageReceiver extends BroadcastReceiver {
	private final ScoreEngine engine;

	PackageReceiver(ScoreEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// onReceive is called on the main thread, and start makes network requests, so it runs on
		// its own thread.
		new Thread(new Runnable() { public void run() {
			engine.start();
		} }).start();
	}
}

/*
 * Runs on the UI thread for plaques fetched fresh by PlaqueLoadTask. It replaces
 * PlaqueManager.dialog with a new translucent dialog holding the prepared layout and shows it.
 * Then it reports success to the notifier as task 5, code 0 and attaches PlaqueAltDismissListener.
 */
package com.dorvarex.escore.plaque;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

/*show plaque*/
class PlaqueShowAltTask implements Runnable {
	/*global config*/
	private final Context context;
	private final LinearLayout layout;
	private final UpdateScordNotifier notifier;
	final PlaqueLoadTask loader;
	/*constructor*/
	PlaqueShowAltTask(PlaqueLoadTask loader, Context context, LinearLayout layout, UpdateScordNotifier notifier) {
		this.loader = loader;
		this.context = context;
		this.layout = layout;
		this.notifier = notifier;
	}
	
	@Override
	public void run() {
		/*global dialog*/
		PlaqueManager.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		PlaqueManager.dialog.setContentView(layout);
		// Not cancelable, so the back key does not dismiss the dialog.
		PlaqueManager.dialog.setCancelable(false);
		PlaqueManager.dialog.show();
		if(notifier != null)
			notifier.updateScoreSuccess(5, 0, 0, "\u63d2\u5c4f\u52a0\u8f7d\u6210\u529f!");
		/*listener when dialog closed*/
		PlaqueManager.dialog.setOnDismissListener(new PlaqueAltDismissListener(this, notifier));
	}
}

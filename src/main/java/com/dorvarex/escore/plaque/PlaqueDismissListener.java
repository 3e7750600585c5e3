/*
 * On any dismiss of the plaque dialog, tells the notifier, if one was given, operate type 6 with
 * zero score and change and the closed message.
 */
package com.dorvarex.escore.plaque;

import android.content.DialogInterface;

import com.dorvarex.escore.sdk.widget.ScoreMessages;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

/*listener when dialog closed*/
class PlaqueDismissListener implements DialogInterface.OnDismissListener {
	final PlaqueShowTask task;
	private final UpdateScordNotifier notifier;
	/*constructor*/
	PlaqueDismissListener(PlaqueShowTask task, UpdateScordNotifier notifier) {
		this.task = task;
		this.notifier = notifier;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(notifier != null)
			notifier.updateScoreSuccess(6, 0, 0, ScoreMessages.PLAQUE_CLOSED);
	}
}

package com.dorvarex.escore.plaque;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

/*listener when the dialog of PlaqueShowAltTask closed*/
class PlaqueAltDismissListener extends PlaqueDismissListener {
	final PlaqueShowAltTask altTask;
	/*constructor*/
	PlaqueAltDismissListener(PlaqueShowAltTask task, UpdateScordNotifier notifier) {
		// There is no PlaqueShowTask here, so the alt task is kept in altTask instead.
		super(null, notifier);
		this.altTask = task;
	}
}

/*
 * Sits between initialization and the caller. Success goes on to load the plaque for the stored
 * slot. Failure is forwarded as task 5, code 400 with a fixed message, dropping the incoming task
 * id, code and message.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

/*init adapter*/
class PlaqueInitCallback implements UpdateScordNotifier {
	/*global config*/
	private final Context context;
	private final int slot;
	private final UpdateScordNotifier notifier;
	/*constructor*/
	PlaqueInitCallback(Context context, int slot, UpdateScordNotifier notifier) {
		this.context = context;
		this.slot = slot;
		this.notifier = notifier;
	}
	/*init fail!*/
	@Override
	public void updateScoreFailed(int taskid, int errcode, String errmsg) {
		if(notifier != null)
			notifier.updateScoreFailed(5, 400, "\u521d\u59cb\u5316\u5f02\u5e38!");
	}
	/*init success!*/
	@Override
	public void updateScoreSuccess(int taskid, int errcode,int score, String errmsg) {
		PlaqueManager.loadPlaque(context, slot, notifier);
	}
}

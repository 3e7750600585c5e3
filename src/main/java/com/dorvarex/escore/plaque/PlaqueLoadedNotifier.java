/*
 * Once loading succeeds, shows the plaque for the stored slot using the SDK's context; failures
 * are ignored.
 */
package com.dorvarex.escore.plaque;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

class PlaqueLoadedNotifier implements UpdateScordNotifier {
	final PlaqueSDK sdk;
	/*global config*/
	private final int slot;
	/*constructor*/
	PlaqueLoadedNotifier(PlaqueSDK sdk, int slot) {
		this.sdk = sdk;
		this.slot = slot;
	}
	
	@Override
	public void updateScoreFailed(int taskid, int errcode, String errmsg) {

	}

	@Override
	public void updateScoreSuccess(int taskid, int errcode,int score, String errmsg) {
		PlaqueManager.showPlaque(sdk.context, slot);
	}
}

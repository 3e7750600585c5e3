/*
 * Builds a YJF_View over an activity with the stub server and an active network. It then waits up
 * to ten seconds each for three plaque dialogs in turn, dismisses each one, and expects get_count
 * to read 3.
 */
package com.dranero.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YJF_ViewTest {
	@Test
	public void repeatModeShowsEachPlaqueAfterTheDelay() throws Exception {
		StubServer server = Phone.serve(Phone.SERVER_FOLDER);
		Phone.networkUp();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		YJF_View view = new YJF_View(activity, activity, null, 1, 3, null);
		Dialog shown = null;
		for (int plaque = 1; plaque <= 3; plaque++) {
			// A final copy for the lambda: a new plaque must differ from the last dismissed dialog
			// and be showing.
			final Dialog before = shown;
			assertTrue("plaque " + plaque, Phone.runUntil(() -> ShadowDialog.getLatestDialog() != before
					&& ShadowDialog.getLatestDialog().isShowing(), 10000));
			shown = ShadowDialog.getLatestDialog();
			shown.dismiss();
		}
		assertEquals(3, view.get_count());
		server.stop();
	}
}

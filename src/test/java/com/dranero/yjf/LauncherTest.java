/*
 * Runs Launcher against a per-test copy of the server folder and checks its two paths. When a
 * plaque shows, the test inspects its image and buttons, waits for a report request, then taps
 * close, after which the launcher finishes and starts UnityPlayerActivity. With index overwritten
 * by NO, the launcher starts UnityPlayerActivity at once, with no plaque and one request.
 */
package com.dranero.yjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvarex.escore.sdk.widget.ScoreMessages;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * A temporary copy, so a test may rewrite files such as index without touching SERVER_FOLDER
	 * or the other test.
	 */
	private Path folder;
	private StubServer server;

	@Before
	public void serve() throws Exception {
		folder = Phone.serverFolderCopy();
		server = Phone.serve(folder);
		Phone.networkUp();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void okShowsThePlaqueAndItsCloseStartsTheGame() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		assertTrue(Phone.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
		Dialog plaque = ShadowDialog.getLatestDialog();
		ImageView image = Phone.views(plaque.getWindow().getDecorView(), ImageView.class).get(0);
		// The image is laid out 200 wide while its picture is 400 wide, so it shows at half width.
		assertEquals(200, image.getLayoutParams().width);
		assertEquals(400, image.getDrawable().getIntrinsicWidth());
		List<Button> buttons = Phone.views(plaque.getWindow().getDecorView(), Button.class);
		assertEquals(ScoreMessages.DOWNLOAD, buttons.get(0).getText().toString());
		assertEquals(ScoreMessages.CLOSE, buttons.get(1).getText().toString());
		// The report URL must contain &type=6&id=7& in that order.
		assertTrue(Phone.runUntil(() -> server.requests.stream()
				.anyMatch(url -> url.contains("/report?") && url.contains("&type=6&id=7&")), 5000));
		// Nothing is started while the plaque is up.
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());

		buttons.get(1).performClick();
		assertTrue(Phone.runUntil(launcher::isFinishing, 5000));
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anyOtherAnswerStartsTheGameAtOnce() throws Exception {
		Files.write(folder.resolve("index"), "NO".getBytes());
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		assertTrue(Phone.runUntil(launcher::isFinishing, 5000));
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// Robolectric resets dialog state between tests, so no plaque from the other test shows
		// here.
		assertNull(ShadowDialog.getLatestDialog());
		// The launcher makes only one request on this path.
		assertEquals(1, server.requests.size());
	}
}

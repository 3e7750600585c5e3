/*
 * Downloads an APK for a WallInfo through DownloadManager, with StubServer serving SERVER_FOLDER
 * behind the HTTP proxy setting, then downloads a file the server lacks. A main-looper Handler
 * records each message's what code. The test expects 2 once the first download ends and 3 after
 * the server's 404, and in between checks the cached file and the installer intent.
 */
package com.dorvarex.escore.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorvarex.escore.engine.ScoreCache;
import com.dorvarex.escore.sdk.widget.WallInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	@Test
	public void downloadStartsTheInstallerOrFails() throws Exception {
		StubServer server = Phone.serve(Phone.SERVER_FOLDER);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WallInfo info = new WallInfo();
		info.id = 7;
		info.url = "http://escore.example/app.apk";
		List<Integer> ended = new ArrayList<Integer>();
		// Messages reach this callback only while Phone.runUntil idles the main looper, and ended
		// keeps the codes from both downloads.
		Handler handler = new Handler(Looper.getMainLooper(), message -> ended.add(message.what));
		DownloadManager.getInstance(handler).download(activity, info);
		assertTrue(Phone.runUntil(() -> ended.equals(Arrays.asList(2)), 5000));
		// The cache is keyed by the id as a string, so id 7 is looked up as "7".
		File apk = new File(ScoreCache.cache.get("7"));
		assertEquals(new File(Phone.SERVER_FOLDER.toFile(), "app.apk").length(), apk.length());
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getPath(), installer.getData().getPath());

		WallInfo missing = new WallInfo();
		missing.id = 8;
		missing.url = "http://escore.example/missing.apk";
		DownloadManager.getInstance(handler).download(activity, missing);
		// The first code stays in ended, so the list must now read 2 then 3.
		assertTrue(Phone.runUntil(() -> ended.equals(Arrays.asList(2, 3)), 5000));
		assertNull(ScoreCache.cache.get("8"));
		// The first installer intent was already taken off the queue above, so null means the
		// failed download started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		server.stop();
	}
}

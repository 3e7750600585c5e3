/*
 * Checks that a downloaded wall is credited once. After init and a download, a package-added
 * broadcast for the now installed package makes the server get an active request ending in ids=7
 * and the notifier hear success 3 150 50 points. A second broadcast then brings no second active
 * request.
 */
package com.dorvarex.escore.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.service.DownloadManager;
import com.dorvarex.escore.sdk.widget.WallInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Heard;
import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstallCreditTest {
	@Test
	public void anInstalledDownloadIsCreditedOnce() throws Exception {
		StubServer server = Phone.serve(Phone.SERVER_FOLDER);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		YjfSDK.getInstance(activity, heard).initInstance("a", "k", "d", "c");
		WallInfo info = new WallInfo();
		info.id = 7;
		info.packageName = "com.example.sample";
		info.url = "http://escore.example/app.apk";
		DownloadManager.getInstance(null).download(activity, info);
		// One heard message is the init check-in; the download adds none because its handler is
		// null.
		assertTrue(Phone.runUntil(() -> heard.size() == 1, 5000));
		// The started activity is the installer's view intent, sent only after the APK was written
		// and the wall remembered.
		assertTrue(Phone.runUntil(() -> shadowOf(activity).getNextStartedActivity() != null, 5000));

		PackageInfo installed = new PackageInfo();
		installed.packageName = info.packageName;
		shadowOf(activity.getPackageManager()).installPackage(installed);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName));
		activity.sendBroadcast(added);
		assertTrue(Phone.runUntil(() -> heard.contains("success 3 150 50 points"), 5000));
		assertTrue(server.requests.stream().anyMatch(url -> url.contains("/active?") && url.endsWith("&ids=7")));

		activity.sendBroadcast(added);
		// Size 4 after the second broadcast, still 4 half a second later, with one active request
		// in all, shows the second run credited nothing.
		assertTrue(Phone.runUntil(() -> heard.size() == 4, 5000));
		Thread.sleep(500);
		assertEquals(4, heard.size());
		assertEquals(1, server.requests.stream().filter(url -> url.contains("/active?")).count());
		server.stop();
	}
}

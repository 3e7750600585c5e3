/*
 * Drives the plaque through Robolectric against a server serving a copied folder, whose files the
 * tests delete or rewrite to make requests fail. It checks that a second show uses the plaque
 * prepared in the background, and that a tap on the image acts by ad_type. It also checks that the
 * download button closes the dialog and downloads again only when the wall isn't downloading, and
 * that three different load failures each reach the notifier as type 5, code 400.
 */
package com.dorvarex.escore.plaque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorvarex.escore.engine.ScoreCache;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.ScoreMessages;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dranero.yjf.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import stubs.Heard;
import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlaqueTest {
	private Path folder;
	private StubServer server;
	private Activity activity;

	@Before
	public void serve() throws Exception {
		folder = Phone.serverFolderCopy();
		server = Phone.serve(folder);
		// The network is up for every test; errorsReachTheNotifier turns it off for its first load
		// only.
		Phone.networkUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() throws Exception {
		// PlaqueManager's state is static and outlives each test, so background threads are let
		// finish and the prepared image is cleared.
		Phone.runUntil(() -> PlaqueManager.loadState == 0 && PlaqueManager.loadingFlag == 0, 5000);
		PlaqueManager.imageStream = null;
		server.stop();
	}

	@Test
	public void aSecondShowShowsThePreparedPlaque() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity's setup leads to a plaque dialog; ten seconds allow for the first load's
		// fetches.
		assertTrue(Phone.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
		Dialog first = ShadowDialog.getLatestDialog();
		first.dismiss();
		// Waits until the next plaque has been prepared: loadState back at 0 with an image in
		// hand.
		assertTrue(Phone.runUntil(() -> PlaqueManager.loadState == 0 && PlaqueManager.imageStream != null, 5000));
		// With the plaque list and its image gone from the server, the next dialog can only come
		// from what was prepared.
		Files.delete(folder.resolve("plaque"));
		Files.delete(folder.resolve("plaque.png"));
		// Pausing and resuming MainActivity asks for a plaque again.
		main.pause().resume();
		assertTrue(Phone.runUntil(() -> ShadowDialog.getLatestDialog() != first
				&& ShadowDialog.getLatestDialog().isShowing(), 5000));
	}

	@Test
	public void aTapOnTheImageActsByAdType() throws Exception {
		// ad_type 0 opens DetailActivity, whose texts are the wall's name, description and the
		// download label, in that order.
		WallInfo detail = tapImage(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
		View screen = Robolectric.buildActivity(DetailActivity.class, started).setup().get().findViewById(android.R.id.content);
		assertEquals(Arrays.asList(detail.name, detail.description, ScoreMessages.DOWNLOAD), Phone.views(screen, TextView.class)
				.stream().map(text -> text.getText().toString()).collect(Collectors.toList()));

		// ad_type 1 opens WebActivity, which loads the wall's url.
		WallInfo web = tapImage(1);
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(WebActivity.class, started).setup().get().findViewById(android.R.id.content);
		assertEquals(web.url, shadowOf(Phone.views(screen, WebView.class).get(0)).getLastLoadedUrl());

		// ad_type 3 closes the dialog at once and downloads; state 2 means the APK was written.
		WallInfo download = tapImage(3);
		assertFalse(PlaqueManager.dialog.isShowing());
		assertTrue(Phone.runUntil(() -> download.state == 2, 5000));

		// ad_type 2 opens the inline panel: detailPanel visible as child 3 after the image, the
		// row and toggleView, then filled with the description. A second tap hides it and takes
		// the container back to two children.
		WallInfo inline = tapImage(2);
		assertEquals(View.VISIBLE, PlaqueManager.detailPanel.getVisibility());
		assertSame(PlaqueManager.detailPanel, PlaqueManager.container.getChildAt(3));
		assertTrue(Phone.runUntil(() -> inline.description.equals(PlaqueManager.detailPanel.getText().toString()), 5000));
		PlaqueManager.container.getChildAt(0).performClick();
		assertEquals(View.GONE, PlaqueManager.detailPanel.getVisibility());
		assertEquals(2, PlaqueManager.container.getChildCount());
	}

	@Test
	public void theDownloadButtonClosesAndDownloadsAgainOnlyWhenNotDownloading() throws Exception {
		WallInfo info = plaque(2);
		// State 2 (downloaded) still allows a new download, seen when the cached path for "7" is
		// replaced.
		info.state = 2;
		ScoreCache.cache.put("7", "old");
		Button download = Phone.views(PlaqueManager.container, Button.class).get(0);
		download.performClick();
		assertFalse(PlaqueManager.dialog.isShowing());
		assertTrue(Phone.runUntil(() -> info.state == 2 && !"old".equals(ScoreCache.cache.get("7")), 5000));

		// State 1 (downloading) blocks it: the dialog still closes, but the state stays 1 and the
		// APK is fetched only once in the whole test.
		info.state = 1;
		PlaqueManager.dialog.show();
		download.performClick();
		assertFalse(PlaqueManager.dialog.isShowing());
		Thread.sleep(300);
		assertEquals(1, info.state);
		assertEquals(1, server.requests.stream().filter(url -> url.endsWith("/app.apk")).count());
	}

	@Test
	public void errorsReachTheNotifier() throws Exception {
		Heard heard = new Heard();
		// Three failures, one per load: no network, an empty plaque list, then a list whose image
		// is missing.
		Phone.network(null);
		load(heard);
		Phone.networkUp();
		Files.write(folder.resolve("plaque"), "[]".getBytes());
		load(heard);
		Files.copy(Phone.SERVER_FOLDER.resolve("plaque"), folder.resolve("plaque"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.delete(folder.resolve("plaque.png"));
		load(heard);
		assertEquals(3, heard.size());
		for (String heardOne : heard)
			assertTrue(heardOne, heardOne.startsWith("failed 5 400 "));
		// Each failure has its own message, so the three heard lines all differ.
		assertEquals(3, heard.stream().distinct().count());
	}

	private void load(Heard heard) throws Exception {
		// Waits for both a new message and loadingFlag 0, so the next load isn't turned away as
		// still running.
		int before = heard.size();
		PlaqueManager.loadPlaque(activity, 2, heard);
		assertTrue(Phone.runUntil(() -> heard.size() > before && PlaqueManager.loadingFlag == 0, 5000));
	}

	/*a plaque for a wall of adType in a dialog on screen, as the show tasks make it*/
	private WallInfo plaque(int adType) {
		WallInfo info = new WallInfo();
		// Id 7 matches the key the download test puts in ScoreCache; only ad_type 1 gets a page
		// URL, the others the APK.
		info.id = 7;
		info.ad_type = adType;
		info.name = "wall " + adType;
		info.description = "about wall " + adType;
		info.url = adType == 1 ? "http://escore.example/page" : "http://escore.example/app.apk";
		// Reset so the download button is present and is the first button in the row.
		PlaqueManager.installed = false;
		PlaqueManager.dialog = new Dialog(activity);
		PlaqueManager.dialog.setContentView(PlaqueManager.createPlaqueLayout(activity, info, 200, 120));
		PlaqueManager.dialog.show();
		return info;
	}

	private WallInfo tapImage(int adType) {
		WallInfo info = plaque(adType);
		PlaqueManager.container.getChildAt(0).performClick();
		return info;
	}
}

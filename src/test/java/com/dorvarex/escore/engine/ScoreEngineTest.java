/*
 * Tests the engine through YjfSDK. Init sends the four ids to the init path and passes the
 * server's score on as success 0 100 0 points; after the init answer is deleted from the served
 * folder, the next init reports failed 0 404 with the not-found message. It also checks
 * isCmwapNetwork on a connected mobile network whose extra info is "cmwap" and then null.
 */
package com.dorvarex.escore.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.widget.ScoreMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.Heard;
import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreEngineTest {
	@Test
	public void initChecksInAndReportsNotFoundWhenTheServerFails() throws Exception {
		// A copy, so deleting its init file leaves the shared server folder as it was for other
		// tests.
		Path folder = Phone.serverFolderCopy();
		StubServer server = Phone.serve(folder);
		Heard heard = new Heard();
		YjfSDK.getInstance(RuntimeEnvironment.getApplication(), heard).initInstance("a", "k", "d", "c");
		assertTrue(Phone.runUntil(() -> heard.contains("success 0 100 0 points"), 5000));
		// The exact URL shows the order app_id, app_key, dev_id, channel, with nothing after them
		// when a request has no parameters.
		assertTrue(server.requests.contains("http://escore.example/init?app_id=a&app_key=k&dev_id=d&channel=c"));

		Files.delete(folder.resolve("init"));
		YjfSDK.getInstance(RuntimeEnvironment.getApplication(), heard).initInstance("a", "k", "d", "c");
		assertTrue(Phone.runUntil(() -> heard.contains("failed 0 404 " + ScoreMessages.NOT_FOUND), 5000));
		server.stop();
	}

	@Test
	public void cmwapIsAMobileNetworkWhoseExtraInfoSaysSo() {
		Application app = RuntimeEnvironment.getApplication();
		ScoreEngine engine = ScoreEngine.getInstance();
		engine.init(app, null);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		mobile.setExtraInfo("cmwap");
		Phone.network(mobile);
		assertTrue(engine.isCmwapNetwork());
		// With extra info null the same mobile network is not cmwap, so the answer rests on the
		// extra info, not the type alone.
		mobile.setExtraInfo(null);
		assertFalse(engine.isCmwapNetwork());
	}
}

/*
 * Sends the engine's check-in and install-credit requests to the ad server and passes the parsed
 * answers to the notifier held by the one shared instance. Both go through answer, which yields
 * null when the request or the JSON parse fails; send then returns false, and save returns without
 * forgetting any wall and without a message.
 */
package com.dorvarex.escore.engine;

import android.content.Context;

import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.util.NetworkUtil;
import com.dorvarex.escore.sdk.util.WallUtil;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;
import com.dorvarex.escore.sdk.widget.WallInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/*the engine's requests to the ad server*/
public class ScoreRequest {
	private static ScoreRequest instance = null;
	private UpdateScordNotifier notifier = null;

	/**
	 * Created on first call; setNotifier on the shared instance changes the notifier for every
	 * caller.
	 */
	public static synchronized ScoreRequest getInstance() {
		if (instance == null)
			instance = new ScoreRequest();
		return instance;
	}

	public void setNotifier(UpdateScordNotifier notifier) {
		this.notifier = notifier;
	}

	/*check in; false when the server gives no answer*/
	public boolean send(Context context) {
		JSONObject answer = answer("init");
		if (answer == null)
			return false;
		if (notifier != null)
			notifier.updateScoreSuccess(0, answer.optInt("score"), 0, answer.optString("unit"));
		return true;
	}

	/*credit the installs of list, whose ids are key*/
	public void save(Context context, List<WallInfo> list, String key) {
		JSONObject answer = answer("active", "ids", key);
		if (answer == null)
			return;
		// Forgetting comes only after an answer, so walls whose credit request fails stay stored
		// in WallUtil.
		WallUtil.forget(context, list);
		if (notifier != null)
			notifier.updateScoreSuccess(3, answer.optInt("score"), answer.optInt("change"), answer.optString("unit"));
	}

	private static JSONObject answer(String path, Object... params) {
		// params are name, value pairs, e.g. ("ids", "7") adds &ids=7 to the URL after the app's
		// ids.
		String text = NetworkUtil.request(path, params);
		try {
			return text == null ? null : new JSONObject(text);
		} catch (JSONException e) {
			Logger.log("[ERR]", path + ": " + e);
			return null;
		}
	}
}

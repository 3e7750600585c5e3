package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.os.Build;

import com.dorvarex.escore.sdk.SdkState;
import com.dranero.view.YJF_View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {
	/*the ad server: init, plaque, report, active*/
	public static final String SERVER_URL = "http://escore.example/";

	public static boolean isNetworkAvailable(Context context) {
		return YJF_View.networkIsAvailable(context);
	}

	/*"Android" and the release, e.g. Android4.1.2*/
	public static String getSystemInfo() {
		return "Android" + Build.VERSION.RELEASE;
	}

	/**
	 * Asks the ad server's path with the app's ids and the given name, value pairs; the answer's
	 * text, or null when there is none.
	 */
	public static String request(String path, Object... params) {
		// The four ids always come first, in this order, e.g.
		// init?app_id=a&app_key=k&dev_id=d&channel=c.
		StringBuilder url = new StringBuilder(SERVER_URL + path + "?app_id=" + encode(SdkState.appId)
				+ "&app_key=" + encode(SdkState.appKey) + "&dev_id=" + encode(SdkState.devId)
				+ "&channel=" + encode(SdkState.channel));
		// params are name, value pairs, so the count must be even. Names go in unencoded, values
		// encoded.
		for (int i = 0; i < params.length; i += 2)
			url.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
		byte[] answer = fetch(url.toString());
		return answer == null ? null : new String(answer, StandardCharsets.UTF_8);
	}

	private static String encode(Object value) {
		try {
			return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/*GET url; the body, or null unless the answer is 200*/
	public static byte[] fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Up to 5 s to connect and up to 10 s for each read, not for the whole body.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status but 200 gives null, just like a network error.
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Logger.log("[ERR]", "fetch " + url + ": " + e);
			return null;
		}
	}
}

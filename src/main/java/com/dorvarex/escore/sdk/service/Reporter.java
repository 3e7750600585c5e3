package com.dorvarex.escore.sdk.service;

import android.content.Context;

import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.util.NetworkUtil;

/*reports to the ad server; type 6 is a plaque impression*/
public class Reporter {
	public static final int APP_CLOSE = 0;
	public static final int CLICK = 7;

	/*runs on the caller's thread; a failure is only logged*/
	public static void report(Context context, int type, int id, int page_type, String bannerTag, String extra) {
		// Blocks on the network. A null bannerTag or extra goes out as an empty value, and nothing
		// is retried.
		if (NetworkUtil.request("report", "type", type, "id", id, "page_type", page_type,
				"bannerTag", bannerTag, "extra", extra) == null)
			Logger.log("[ERR]", "report failed: " + type + "/" + id);
	}
}

package com.dorvarex.escore.sdk.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ImageUtil {
	/*the image, read whole so that it can wait for a later show; null when it can't be had*/
	public static InputStream openStream(Context context, String url) {
		// Blocks on the network, so call it off the main thread.
		byte[] image = NetworkUtil.fetch(url);
		return image == null ? null : new ByteArrayInputStream(image);
	}
}

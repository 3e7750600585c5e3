/*
 * Downloads a wall's APK on a new thread into the app's files folder as <id>.apk, records it in
 * ScoreCache and WallUtil, and opens the system installer on it. The wall's state goes to 1, then
 * to 2 on success or 3 when the fetch or the write fails. The handler, if any, then gets a message
 * whose what is that state and whose obj is the wall.
 */
package com.dorvarex.escore.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dorvarex.escore.engine.ScoreCache;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.util.NetworkUtil;
import com.dorvarex.escore.sdk.util.WallUtil;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*downloads a wall's APK and starts its installer*/
public class DownloadManager {
	private static DownloadManager instance = null;
	/*told the wall's state when a download ends; may be null*/
	private Handler handler;

	/**
	 * Each call replaces the shared instance's handler, so a later getInstance(null) leaves
	 * downloads started after it without a message.
	 */
	public static synchronized DownloadManager getInstance(Handler handler) {
		if (instance == null)
			instance = new DownloadManager();
		instance.handler = handler;
		return instance;
	}

	public void download(final Context context, final WallInfo info) {
		// Copied before the thread starts, so a later getInstance with another handler doesn't
		// redirect this download's message.
		final Handler handler = this.handler;
		new Thread(new Runnable() { public void run() {
			info.state = 1;
			File file = new File(context.getFilesDir(), info.id + ".apk");
			byte[] apk = NetworkUtil.fetch(info.url);
			try {
				if (apk == null)
					throw new IOException("no answer: " + info.url);
				FileOutputStream out = new FileOutputStream(file);
				out.write(apk);
				out.close();
				info.state = 2;
				// Keyed by the id as text, e.g. id 7 gives "7", the same key WallUtil stores.
				ScoreCache.cache.put(String.valueOf(info.id), file.getPath());
				WallUtil.remember(context, info);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (IOException e) {
				Logger.log("[ERR]", "download: " + e);
				info.state = 3;
			}
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(info.state, info));
		} }).start();
	}
}

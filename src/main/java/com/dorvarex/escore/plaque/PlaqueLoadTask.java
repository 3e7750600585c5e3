/*
 * Background task that waits until PlaqueManager.loadState leaves 1, then prepares an interstitial
 * for the slot. If an image stream is already held, it copies it into imageData, snapshots
 * wallInfo into cachedInfo and posts PlaqueShowTask. Otherwise it checks the network, fetches a
 * wall list, opens the first item's image, copies it the same way and posts PlaqueShowAltTask.
 * Each showing branch reports an event of type 6 and calls showPlaque; failures reach the notifier
 * as task 5, code 400. Both branches finish by setting loadingFlag to 0.
 */
package com.dorvarex.escore.plaque;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.dorvarex.escore.sdk.service.Reporter;
import com.dorvarex.escore.sdk.util.ImageUtil;
import com.dorvarex.escore.sdk.util.NetworkUtil;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/*load plaque*/
class PlaqueLoadTask implements Runnable {
	/*global config*/
	private final Context context;
	private final int slot;
	private final UpdateScordNotifier notifier;
	/*constructor*/
	PlaqueLoadTask(Context context, int slot, UpdateScordNotifier notifier) {
		this.context = context;
		this.slot = slot;
		this.notifier = notifier;
	}

	@Override
	public void run() {
		// Polls once a second; an interrupt is only printed and the wait continues.
		while(PlaqueManager.loadState == 1) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(PlaqueManager.imageStream != null) {
			/*copy input stream*/
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] byt = new byte[1024];
			try {
				int len;
				// Reads the stream in 1024-byte chunks into memory, so the bytes can be read again
				// from imageData.
				while ((len = PlaqueManager.imageStream.read(byt)) != -1)
					baos.write(byt, 0, len);
				PlaqueManager.imageData = new ByteArrayInputStream(
						baos.toByteArray());
				baos.flush();
				baos.close();
				/*cache down info*/
				PlaqueManager.cachedInfo = (WallInfo) PlaqueManager.wallInfo.clone();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			/*create plaque layout at half the image size*/
			LinearLayout plaqueLayout = PlaqueManager.createPlaqueLayout(context,
					PlaqueManager.cachedInfo, PlaqueManager.wallInfo.adimage_width / 2, PlaqueManager.wallInfo.adimage_height / 2);
			// The context must be an Activity, since it is cast to one. A null or finishing
			// activity skips the dialog and the report, but showPlaque and the flag reset below
			// still run.
			if(context == null || ((Activity)context).isFinishing()){
				
			} else {
				((Activity) context).runOnUiThread(new PlaqueShowTask(this, context, plaqueLayout, notifier));
				Reporter.report(context, 6,
						PlaqueManager.wallInfo.id.intValue(), PlaqueManager.wallInfo.page_type, PlaqueManager.wallInfo.bannerTag, "" + PlaqueManager.wallInfo.id);
			}
			PlaqueManager.showPlaque(context, slot);
			PlaqueManager.loadingFlag = 0;//load complete
		} else {     
			if (NetworkUtil.isNetworkAvailable(context)) {
				// Slot 2 asks for list type 2; every other slot asks for type 3.
				int type = (slot == 2) ? 2 : 3;
				List<WallInfo> list = PlaqueManager.fetchWallList(context, -1, 5, type);
				if (null != list && list.size() > 0) {
					WallInfo info = list.get(0);
					// Records whether the item's package is already installed before the image is
					// opened.
					PlaqueManager.installed = PackageUtil.isInstalled(context, info.packageName);
					//判断图片是否为gif
					if (info.adimage_url.endsWith("gif")) {
						PlaqueManager.gifImage = true;
					} else {
						PlaqueManager.gifImage = false;
					}
					// Kept in the shared field, which the first branch checks on a later run.
					PlaqueManager.imageStream = ImageUtil.openStream(context, info.adimage_url);
					if (null != PlaqueManager.imageStream) {
						/*copy input stream*/
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] byt = new byte[1024];
						try {
							int len;
							while ((len = PlaqueManager.imageStream.read(byt)) != -1)
								baos.write(byt, 0, len);
							PlaqueManager.imageData = new ByteArrayInputStream(
									baos.toByteArray());
							baos.flush();
							baos.close();
							/*cache down info*/
							PlaqueManager.cachedInfo = (WallInfo) info.clone();
						} catch (Exception e) {
							e.printStackTrace();
						}
						/*create plaque layout at half the image size*/
						LinearLayout plaqueLayout = PlaqueManager.createPlaqueLayout(
								context, info, info.adimage_width / 2, info.adimage_height / 2);
						if(context == null || ((Activity)context).isFinishing()){
 						} else {
						    ((Activity) context).runOnUiThread(new PlaqueShowAltTask(this, context, plaqueLayout, notifier));
							Reporter.report(context, 6,
									info.id.intValue(), info.page_type, info.bannerTag, "" + info.id);
						}
						PlaqueManager.showPlaque(context, slot);
					} else {
						// The empty-list and no-network cases below use the same task id and code
						// with different messages.
						if(notifier != null) {
							notifier.updateScoreFailed(5,
									400,
									"\u83b7\u53d6\u56fe\u7247\u5931\u8d25!");
						}
					}
				} else {
					if(notifier != null) {
						notifier.updateScoreFailed(5,
								400, "\u83b7\u53d6\u6570\u636e\u5931\u8d25!");
					}
				}
			} else {
				if(notifier != null) {
					notifier.updateScoreFailed(5,
							400, "\u7f51\u7edc\u5f02\u5e38!");
				}
			}
			/*load image complete*/
			PlaqueManager.loadingFlag = 0;
		}
	}
}

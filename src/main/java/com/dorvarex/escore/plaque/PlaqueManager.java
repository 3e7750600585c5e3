/*
 * Holds the plaque's shared static state and builds the dialog's content. showPlaque fetches the
 * first wall of the plaque list and its image on a background thread, leaving them in wallInfo and
 * imageStream and setting loadState back to 0 when done. createPlaqueLayout builds the column from
 * imageData and installed and stores the views it makes in the static fields, so click listeners
 * and the dialog can reach them. Fields written on background threads and read elsewhere are
 * volatile.
 */
package com.dorvarex.escore.plaque;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.ImageUtil;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.util.NetworkUtil;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.widget.ScoreMessages;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;
import com.dorvarex.escore.sdk.widget.WallInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*the plaque's shared state: the dialog on screen, its views and the plaque prepared for the next show*/
class PlaqueManager {
	static Dialog dialog;
	/*plaque column: image, button row, then toggleView and detailPanel while the panel is open*/
	static LinearLayout container;
	static View toggleView;
	static TextView detailPanel;
	/*1 while the next plaque is prepared*/
	static volatile int loadState = 0;
	/*1 while a PlaqueLoadTask runs*/
	static volatile int loadingFlag = 0;
	/*the prepared plaque: its image and wall*/
	static volatile InputStream imageStream;
	static volatile WallInfo wallInfo;
	static InputStream imageData;
	static WallInfo cachedInfo;
	static boolean installed;
	static boolean gifImage;

	static void loadPlaque(Context context, int slot, UpdateScordNotifier notifier) {
		// Returns at once while loadingFlag is 1, so a call during a load starts no second
		// PlaqueLoadTask.
		if (loadingFlag == 1)
			return;
		// Set before the thread starts, so a call right after this one already sees it.
		loadingFlag = 1;
		new Thread(new PlaqueLoadTask(context, slot, notifier)).start();
	}

	/*the walls of the ad server's plaque list, null when it fails*/
	static List<WallInfo> fetchWallList(Context context, int page, int size, int type) {
		// A body that isn't a JSON array, or an element that isn't an object, gives null; an empty
		// array gives an empty list, not null.
		String text = NetworkUtil.request("plaque", "page", page, "size", size, "type", type);
		if (text == null)
			return null;
		try {
			JSONArray array = new JSONArray(text);
			List<WallInfo> list = new ArrayList<WallInfo>();
			for (int i = 0; i < array.length(); i++)
				list.add(new WallInfo(array.getJSONObject(i)));
			return list;
		} catch (JSONException e) {
			Logger.log("[ERR]", "plaque: " + e);
			return null;
		}
	}

	/*prepares the next plaque in the background, for the next load's first branch*/
	static void showPlaque(final Context context, final int slot) {
		// Cleared first, so a reader waiting for loadState 0 and a non-null imageStream sees only
		// the new image, not an earlier one.
		imageStream = null;
		loadState = 1;
		new Thread(new Runnable() { public void run() {
			// Slot 2 asks for type 2 and any other slot for type 3; e.g. slot 3 gives type 3. Page
			// -1 and size 5 are always sent.
			List<WallInfo> list = fetchWallList(context, -1, 5, (slot == 2) ? 2 : 3);
			// Only the first wall is used; on a failed or empty list wallInfo keeps its old value
			// and imageStream stays null.
			if (list != null && list.size() > 0) {
				wallInfo = list.get(0);
				installed = PackageUtil.isInstalled(context, wallInfo.packageName);
				imageStream = ImageUtil.openStream(context, wallInfo.adimage_url);
			}
			// Reset whether or not a wall was found, so loadState 0 alone doesn't mean a plaque is
			// ready.
			loadState = 0;
		} }).start();
	}

	static LinearLayout createPlaqueLayout(Context context, WallInfo info, int width, int height) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		// Decodes imageData, not imageStream, so that field must hold the image before this call;
		// a null or undecodable stream gives a null bitmap and an empty image.
		image.setImageBitmap(BitmapFactory.decodeStream(imageData));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setOnClickListener(new PlaqueItemClickListener(info, context));
		container.addView(image, new LinearLayout.LayoutParams(width, height));
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		// When the wall's app was found installed the row has only the close button.
		if (!installed)
			row.addView(button(context, ScoreMessages.DOWNLOAD, new PlaqueDownloadClickListener(info, context)));
		row.addView(button(context, ScoreMessages.CLOSE, new View.OnClickListener() { public void onClick(View v) {
			// Closes the static dialog, so dialog must be the one showing this layout before the
			// button is tapped.
			dialog.dismiss();
		} }));
		container.addView(row);
		// toggleView and detailPanel are made here but not added, so container so far has two
		// children: the image and the row.
		toggleView = new View(context);
		toggleView.setBackgroundColor(Color.LTGRAY);
		toggleView.setLayoutParams(new LinearLayout.LayoutParams(width, 2));
		detailPanel = new TextView(context);
		detailPanel.setBackgroundColor(Color.WHITE);
		detailPanel.setTextColor(Color.BLACK);
		detailPanel.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		detailPanel.setVisibility(View.GONE);
		return container;
	}

	private static Button button(Context context, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}
}

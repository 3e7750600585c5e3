package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*walls downloaded for install credit, kept as id -> package name*/
public class WallUtil {
	private static SharedPreferences walls(Context context) {
		return context.getSharedPreferences("escore_walls", Context.MODE_PRIVATE);
	}

	public static void remember(Context context, WallInfo info) {
		// Keyed by id, so downloading the same wall again replaces its entry.
		walls(context).edit().putString(String.valueOf(info.id), info.packageName).apply();
	}

	/*each wall is credited once*/
	public static void forget(Context context, List<WallInfo> list) {
		SharedPreferences.Editor editor = walls(context).edit();
		// Removing an id that was never remembered does nothing.
		for (WallInfo info : list)
			editor.remove(String.valueOf(info.id));
		editor.apply();
	}

	/*the downloaded walls whose app is installed now*/
	public static List<WallInfo> loadWalls(Context context) {
		List<WallInfo> list = new ArrayList<WallInfo>();
		for (Map.Entry<String, ?> entry : walls(context).getAll().entrySet()) {
			WallInfo info = new WallInfo();
			// Keys are only ever written from ids in remember, so they parse as integers.
			info.id = Integer.valueOf(entry.getKey());
			info.packageName = (String) entry.getValue();
			// Walls downloaded but not yet installed stay stored for a later run.
			if (PackageUtil.isInstalled(context, info.packageName))
				list.add(info);
		}
		return list;
	}

	/*the ids joined with commas, null when there are none*/
	public static String buildKey(List<WallInfo> list) {
		if (list.isEmpty())
			return null;
		StringBuilder key = new StringBuilder();
		for (WallInfo info : list)
			key.append(key.length() == 0 ? "" : ",").append(info.id);
		return key.toString();
	}
}

/*
 * Carries one ad's data between the server's JSON, the views and the download code, and across
 * activities as a Parcelable. The JSON constructor fills each field with optInt or optString, so a
 * missing key gives 0 or "" rather than an error. state is not read from JSON and starts at 0.
 * Parceling writes and reads the same twelve fields, state included, in the same order.
 */
package com.dorvarex.escore.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One ad ("wall") of the ad server; the keys of its JSON are the field names. url is the web page
 * for ad_type 1 and the APK otherwise.
 */
public class WallInfo implements Parcelable, Cloneable {
	public Integer id;
	public String name;
	public String description;
	public String packageName;
	public String url;
	public String adimage_url;
	public int adimage_width;
	public int adimage_height;
	public int ad_type;
	public int page_type;
	public String bannerTag;
	/*local: 0 new, 1 downloading, 2 downloaded, 3 failed*/
	public volatile int state;

	public WallInfo() {
	}

	public WallInfo(JSONObject json) {
		// optInt gives an int that is boxed here, so a wall built from JSON has a non-null id, 0
		// when the key is missing.
		id = json.optInt("id");
		name = json.optString("name");
		description = json.optString("description");
		packageName = json.optString("packageName");
		url = json.optString("url");
		adimage_url = json.optString("adimage_url");
		adimage_width = json.optInt("adimage_width");
		adimage_height = json.optInt("adimage_height");
		ad_type = json.optInt("ad_type");
		page_type = json.optInt("page_type");
		bannerTag = json.optString("bannerTag");
	}

	/**
	 * Must read in the order writeToParcel writes; a new field has to go at the same place in
	 * both.
	 */
	private WallInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		packageName = in.readString();
		url = in.readString();
		adimage_url = in.readString();
		adimage_width = in.readInt();
		adimage_height = in.readInt();
		ad_type = in.readInt();
		page_type = in.readInt();
		bannerTag = in.readString();
		state = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Unboxes id, so a WallInfo whose id was never set throws NullPointerException here.
		out.writeInt(id);
		out.writeString(name);
		out.writeString(description);
		out.writeString(packageName);
		out.writeString(url);
		out.writeString(adimage_url);
		out.writeInt(adimage_width);
		out.writeInt(adimage_height);
		out.writeInt(ad_type);
		out.writeInt(page_type);
		out.writeString(bannerTag);
		out.writeInt(state);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A field-by-field copy; the copy shares the same String objects.
		return super.clone();
	}

	public static final Creator<WallInfo> CREATOR = new Creator<WallInfo>() {
		public WallInfo createFromParcel(Parcel in) {
			return new WallInfo(in);
		}

		public WallInfo[] newArray(int size) {
			return new WallInfo[size];
		}
	};
}

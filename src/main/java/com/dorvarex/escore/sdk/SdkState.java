package com.dorvarex.escore.sdk;

import com.dorvarex.escore.sdk.widget.WallInfo;

/*state shared by the SDK's parts*/
public class SdkState {
	/*the wall that WebActivity shows*/
	public static WallInfo selectedWall;
	/*the app's ids, kept by YjfSDK.initInstance for every request*/
	public static String appId;
	/**
	 * Like appId, null until initInstance; NetworkUtil sends a null as an empty value.
	 */
	public static String appKey;
	public static String devId;
	public static String channel;
}

package com.dorvarex.escore.sdk.widget;

/*message texts*/
public class ScoreMessages {
	/*the ad server gave no answer*/
	public static final String NOT_FOUND = "\u672a\u627e\u5230\u670d\u52a1!";
	/**
	 * Shown to users and passed to notifiers; the tests compare these texts exactly.
	 */
	public static final String PLAQUE_CLOSED = "\u63d2\u5c4f\u5df2\u5173\u95ed!";
	public static final String DOWNLOAD = "\u4e0b\u8f7d";
	public static final String CLOSE = "\u5173\u95ed";
}

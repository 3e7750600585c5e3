package com.dorvarex.escore.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*downloaded files: wall id -> path of its APK*/
public class ScoreCache {
	/**
	 * Download threads write this map, so it has to stay safe under concurrent access.
	 */
	public static final Map<String, String> cache = new ConcurrentHashMap<String, String>();
}

/*
 * Stand-in for the Adlib ad SDK, which no registry serves. It keeps the platform bindings and the
 * key that it is given; it loads no class and uses no network.
 */
package com.mocoplex.adlib;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdlibConfig {
	private static final AdlibConfig instance = new AdlibConfig();

	private final Map<String, String> platforms = new LinkedHashMap<String, String>();
	private String adlibKey;

	public static AdlibConfig getInstance() {
		return instance;
	}

	public void bindPlatform(String platform, String className) {
		platforms.put(platform, className);
	}

	public void setAdlibKey(String key) {
		adlibKey = key;
	}
}

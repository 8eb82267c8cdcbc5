package com.symenia.ad;

import com.badlogic.gdx.utils.Array;

/**
 * The master file (Json): ad providers per app for banners and interstitials.
 */
public class MasterFileGO {
	public Array<AppConfigGO> banner;
	public Array<AppConfigGO> interstitial;

	public static class AppConfigGO {
		public String app;
		public int interstitialInterval;
		public Array<AdProviderGO> providers;
	}

	public static class AdProviderGO {
		public String provider;
		public int priority;
		public int probability;
	}
}

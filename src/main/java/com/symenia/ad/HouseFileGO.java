package com.symenia.ad;

import com.badlogic.gdx.utils.Array;

/**
 * The house file (Json): the app's own banner and interstitial ads.
 */
public class HouseFileGO {
	public Array<AppParamsGO> banner;
	public Array<AppParamsGO> interstitial;

	public static class AppParamsGO {
		public String app;
		public Array<AdParamsGO> androidParams;
	}

	public static class AdParamsGO {
		public boolean active;
		public String adLinkUrl;
		public String adImageUrlLd;
		public String adImageUrlHd;
	}
}

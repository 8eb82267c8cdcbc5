// Stand-in for Cheetah Mobile's CMAdManager: hands out the application Context the host sets.
package com.cmcm.adsdk;

import android.content.Context;

public class CMAdManager {
	public static volatile Context applicationContext;

	public static Context getContext() {
		return applicationContext;
	}
}

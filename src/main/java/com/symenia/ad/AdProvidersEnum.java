package com.symenia.ad;

/**
 * Provider names as they appear in the master file.
 */
public enum AdProvidersEnum {
	admob, chartboost, appodeal
}

// Stand-in for Chartboost's CBError: holds the impression error type the delegate receives.
package com.chartboost.sdk.Model;

public class CBError {
	public enum CBImpressionError {
		NO_AD_FOUND
	}
}

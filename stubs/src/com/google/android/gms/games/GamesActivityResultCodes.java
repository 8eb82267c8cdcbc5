// Stand-in for Play Games' window result codes.
package com.google.android.gms.games;

public class GamesActivityResultCodes {
	public static final int RESULT_LEFT_ROOM = 10005;
}

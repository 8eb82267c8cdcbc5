/*
 * String constants naming the two leaderboards, each value equal to its field name.
 */
package com.symenia.gameservices;

public class LeaderboardCodes {
	public static final String PLAYER_LEVELS = "PLAYER_LEVELS";
    public static final String MULTIPLAYER = "MULTIPLAYER";
}

/*
 * String constants for message headers, each spelled exactly like its own field name, so a header
 * received as text can be compared with equals against these constants.
 */
package com.symenia.games.colorfill2.gameservices;

public class MessageHeaders {
	public static final String STAGE_INFO = "STAGE_INFO";
	public static final String PLAYER_GAME_STATUS = "PLAYER_GAME_STATUS";
	public static final String PLAYER_READY = "PLAYER_READY";
	public static final String HOST_INFO = "HOST_INFO";
	public static final String PLAYER_INFO = "PLAYER_INFO";
	public static final String PLAYER_WON = "PLAYER_WON";
	public static final String PLAYER_LOST = "PLAYER_LOST";
	/**
	 * Both acknowledgement headers begin with the PLAYER_WON text, so a prefix test would match
	 * all three won headers; compare whole strings.
	 */
	public static final String PLAYER_WON_ACKNOWLEDGEMENT = "PLAYER_WON_ACKNOWLEDGEMENT";
	public static final String PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT = "PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT";
}

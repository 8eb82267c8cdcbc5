/*
 * Names the four states a game can be in: in play, paused, purchasing, or stage complete.
 */
package com.symenia.games.colorfill2.enums;

public enum GameStatus {
	IN_PLAY, PAUSED, PURCHASING, STAGE_COMPLETE
}

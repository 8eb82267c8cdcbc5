/*
 * Names the four multiplayer states, from waiting for players through play and waiting to game
 * over.
 */
package com.symenia.games.colorfill2.enums;

public enum MultiplayerGameStatus {
	WAITING_FOR_PLAYERS, IN_PLAY, WAITING, GAME_OVER
}

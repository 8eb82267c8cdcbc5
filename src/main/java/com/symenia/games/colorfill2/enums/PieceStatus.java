/*
 * Names the five states of a piece: idle, dragging, on board, clue and error.
 */
package com.symenia.games.colorfill2.enums;

public enum PieceStatus {
	IDLE, DRAGGING, ON_BOARD, CLUE, ERROR
}

/*
 * Names the ten stage categories, from classic through the Christmas, nine mania and ten mania
 * sets.
 */
package com.symenia.games.colorfill2.enums;

public enum StageType {
	CLASSIC, BLOCK, CURVE, MIX, TRIANGLE, SPECIAL, RECTANGLE, CHRISTMAS, NINE_MANIA, TEN_MANIA
}

package com.symenia.games.colorfill2.go.gameparameters;

import com.symenia.games.colorfill2.go.common.ColorGO;

/**
 * One level group of a category: levelsCount stages of the given number of pieces. difficulty is
 * one of VERY_EASY, EASY, NORMAL, HARD, VERY_HARD.
 */
public class LevelGO {
	private int pieces;
	private int levelsCount;
	private long experience;
	private String difficulty;
	private ColorGO color;

	public int getPieces() {
		return pieces;
	}

	public int getLevelsCount() {
		return levelsCount;
	}

	public long getExperience() {
		return experience;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public ColorGO getColor() {
		return color;
	}
}

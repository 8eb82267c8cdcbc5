/*
 * Pairs one color with the list of levels in a category; both stay null until set, and getLevels
 * returns the stored list itself, so changes made to it are seen here.
 */
package com.symenia.games.colorfill2.go.gameparameters;

import com.symenia.games.colorfill2.go.common.ColorGO;

import java.util.ArrayList;

public class LevelCategoryGO {
	private ColorGO color;
	private ArrayList<LevelGO> levels;

	public ColorGO getColor() {
		return color;
	}

	public void setColor(ColorGO color) {
		this.color = color;
	}

	public ArrayList<LevelGO> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<LevelGO> levels) {
		this.levels = levels;
	}
}

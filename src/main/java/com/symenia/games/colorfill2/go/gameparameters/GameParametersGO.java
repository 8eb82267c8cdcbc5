/*
 * Plain holder for game settings: one LevelCategoryGO for each of the ten stage categories named
 * in StageType, plus the experience amounts for the winner and the loser of a multiplayer game. It
 * holds no logic; every accessor stores or returns the reference unchanged. Categories left unset
 * stay null and both experience amounts stay zero.
 */
package com.symenia.games.colorfill2.go.gameparameters;

public class GameParametersGO {
	private LevelCategoryGO classicLevels;
	private LevelCategoryGO blockLevels;
	private LevelCategoryGO curveLevels;
	private LevelCategoryGO mixLevels;
	private LevelCategoryGO triangleLevels;
	private LevelCategoryGO specialLevels;
	private LevelCategoryGO rectangleLevels;
	private LevelCategoryGO christmasLevels;
	/**
	 * Long amounts, zero until set; no check relates the two, and either may be zero or negative.
	 */
	private long multiplayerWinnerExperience;
	private long multiplayerLoserExperience;
	private LevelCategoryGO nineManiaLevels;
	private LevelCategoryGO tenManiaLevels;

	/**
	 * Getters return the live category object, so editing its level list changes these parameters
	 * too.
	 */
	public LevelCategoryGO getClassicLevels() {
		return classicLevels;
	}

	public void setClassicLevels(LevelCategoryGO classicLevels) {
		this.classicLevels = classicLevels;
	}

	public LevelCategoryGO getBlockLevels() {
		return blockLevels;
	}

	public void setBlockLevels(LevelCategoryGO blockLevels) {
		this.blockLevels = blockLevels;
	}

	public LevelCategoryGO getCurveLevels() {
		return curveLevels;
	}

	public void setCurveLevels(LevelCategoryGO curveLevels) {
		this.curveLevels = curveLevels;
	}

	public LevelCategoryGO getMixLevels() {
		return mixLevels;
	}

	public void setMixLevels(LevelCategoryGO mixLevels) {
		this.mixLevels = mixLevels;
	}

	public LevelCategoryGO getTriangleLevels() {
		return triangleLevels;
	}

	public void setTriangleLevels(LevelCategoryGO triangleLevels) {
		this.triangleLevels = triangleLevels;
	}

	public long getMultiplayerWinnerExperience() {
		return multiplayerWinnerExperience;
	}

	public void setMultiplayerWinnerExperience(long multiplayerWinnerExperience) {
		this.multiplayerWinnerExperience = multiplayerWinnerExperience;
	}

	public long getMultiplayerLoserExperience() {
		return multiplayerLoserExperience;
	}

	public void setMultiplayerLoserExperience(long multiplayerLoserExperience) {
		this.multiplayerLoserExperience = multiplayerLoserExperience;
	}

	public LevelCategoryGO getSpecialLevels() {
		return specialLevels;
	}

	public void setSpecialLevels(LevelCategoryGO specialLevels) {
		this.specialLevels = specialLevels;
	}

	public LevelCategoryGO getRectangleLevels() {
		return rectangleLevels;
	}

	public void setRectangleLevels(LevelCategoryGO rectangleLevels) {
		this.rectangleLevels = rectangleLevels;
	}

	public LevelCategoryGO getChristmasLevels() {
		return christmasLevels;
	}

	public void setChristmasLevels(LevelCategoryGO christmasLevels) {
		this.christmasLevels = christmasLevels;
	}

	public LevelCategoryGO getNineManiaLevels() {
		return nineManiaLevels;
	}

	public void setNineManiaLevels(LevelCategoryGO nineManiaLevels) {
		this.nineManiaLevels = nineManiaLevels;
	}

	public LevelCategoryGO getTenManiaLevels() {
		return tenManiaLevels;
	}

	public void setTenManiaLevels(LevelCategoryGO tenManiaLevels) {
		this.tenManiaLevels = tenManiaLevels;
	}

}

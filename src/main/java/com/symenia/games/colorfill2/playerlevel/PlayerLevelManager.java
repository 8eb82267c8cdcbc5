package com.symenia.games.colorfill2.playerlevel;

import com.symenia.games.colorfill2.ColorFill2Game;

public class PlayerLevelManager {

	private ColorFill2Game game;

	private int playerLevel;
	private long playerExperience;
	private long currLevelMinExperience;
	private long currLevelMaxExperience;
	
	public PlayerLevelManager(ColorFill2Game game) {
		this.game = game;
		
		// get the player level and experience
		this.playerLevel = this.game.saveData.getPlayerLevel();
		this.playerExperience = this.game.saveData.getPlayerExperience();
		
		// calculate the min and max experience for the current level
		this.currLevelMinExperience = getLevelAccumulatedExperience(playerLevel - 1);
		this.currLevelMaxExperience = getLevelAccumulatedExperience(playerLevel);
		
		// if the initial experience calc has not been executed, do it
		if(!this.game.saveData.getInitialExperienceCalc()) {
			// calculate it
			experienceGained(this.game.calculateInitialExperience());
			// save it
			this.game.saveData.setInitialExperienceCalc(true);
		}
	}
	
	/**
	 * Returns the new level if at least one level was gained, otherwise -1. The level is saved and
	 * sent to game services on every call, even without a level-up.
	 */
	public int experienceGained(long experience) {
		int ret = -1;
		// add the experience
		this.playerExperience += experience;
		game.saveData.setPlayerExperience(playerExperience);
		
		// check if player leveled up
		boolean leveledUp = false;
		// A loop, because one gain can cross several levels; a tracker event is sent for each
		// level crossed.
		while(this.playerExperience >= currLevelMaxExperience) {
			// update player level
			playerLevel++;
			leveledUp = true;
			
			// calculate the min and max experience for the current level
			this.currLevelMinExperience = getLevelAccumulatedExperience(playerLevel - 1);
			this.currLevelMaxExperience = getLevelAccumulatedExperience(playerLevel);
			
			// send tracker event
			game.setTrackerEvent("Player", "Player Level Up", "" + playerLevel, playerLevel);
		}
		// save data
		game.saveData.setPlayerLevel(playerLevel);
		// update player level in game services
		game.gameServicesManager.playerLevelUp(playerLevel);
		
		if (leveledUp) {
			ret = playerLevel;
		}
		return ret;
	}
	
	public int getPlayerLevel() {
		return playerLevel;
	}

	public long getPlayerExperience() {
		return playerExperience;
	}

	public long getCurrLevelMinExperience() {
		return currLevelMinExperience;
	}

	public long getCurrLevelMaxExperience() {
		return currLevelMaxExperience;
	}

	/**
	 * Sums 10 + 5i for i from 0 to level-1. Level 1 gives 10, level 2 gives 25, level 3 gives 45;
	 * zero or a negative level gives 0.
	 */
	public long getLevelAccumulatedExperience(int level) {
		long ret = 0;
		
		
		for(int i=0; i<=level-1; i++) {
			ret += 10 + i * 5;
		}
		
		return ret;
	}
	
}

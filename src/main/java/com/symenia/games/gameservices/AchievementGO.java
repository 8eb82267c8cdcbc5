/*
 * One achievement's identity, texts, step progress, state and type.
 */
package com.symenia.games.gameservices;

public class AchievementGO {
	public String achievementId;
	public String name;
	public String description;
	public int currentSteps;
	public int totalSteps;
	public int state;
	public int type;
}

// Stand-in for Play Games' Achievement: one achievement of the local player, kept in memory.
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int TYPE_STANDARD = 0, TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0, STATE_REVEALED = 1;

	private final String id;
	int type = TYPE_STANDARD, state = STATE_REVEALED, currentSteps;
	/** Steps that unlock it when incremented; 0 (unless the host sets it) means no limit is known. */
	public int totalSteps;

	Achievement(String id) {
		this.id = id;
	}

	public String getAchievementId() {
		return id;
	}

	public String getName() {
		return id;
	}

	public String getDescription() {
		return "";
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}

	public int getTotalSteps() {
		return totalSteps;
	}
}

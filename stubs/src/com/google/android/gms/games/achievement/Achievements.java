// Stand-in for Play Games' Achievements: in memory, an achievement is made on its first use.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Achievements is an interface in the library.
 */
public class Achievements {
	/** Every achievement used so far, by id (host and tests read it). */
	public static final Map<String, Achievement> all = new LinkedHashMap<>();

	public static class LoadAchievementsResult {
		private final List<Achievement> achievements;

		LoadAchievementsResult(List<Achievement> achievements) {
			this.achievements = achievements;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public List<Achievement> getAchievements() {
			return achievements;
		}
	}

	/**
	 * Ignores client and forceReload and always reports STATUS_OK with a copy of all; the library
	 * queries the server.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		return new PendingResult<>(new LoadAchievementsResult(new ArrayList<>(all.values())));
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient client, String id) {
		get(id).state = Achievement.STATE_UNLOCKED;
	}

	public void increment(GoogleApiClient client, String id, int steps) {
		Achievement a = get(id);
		a.type = Achievement.TYPE_INCREMENTAL;
		a.currentSteps += steps;
		if (a.totalSteps > 0 && a.currentSteps >= a.totalSteps) a.state = Achievement.STATE_UNLOCKED;
	}

	private static Achievement get(String id) {
		return all.computeIfAbsent(id, Achievement::new);
	}
}

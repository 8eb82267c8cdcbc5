// Stand-in for Play Games' Leaderboards: the local player's best score per board, in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
	/** Best score submitted to each leaderboard, by id (host and tests read it). */
	public static final Map<String, Long> scores = new HashMap<>();

	public static class LeaderboardScore {
		private final long rawScore;

		LeaderboardScore(long rawScore) {
			this.rawScore = rawScore;
		}

		public long getRawScore() {
			return rawScore;
		}
	}

	public static class LoadPlayerScoreResult {
		private final LeaderboardScore score;

		LoadPlayerScoreResult(LeaderboardScore score) {
			this.score = score;
		}

		public LeaderboardScore getScore() {
			return score;
		}
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboard_id", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		// Always keeps the larger score, though library boards may rank lower scores as better.
		scores.merge(leaderboardId, score, Math::max);
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
		// timeSpan and collection are ignored, since one score is kept per board.
		Long score = scores.get(leaderboardId);
		return new PendingResult<>(new LoadPlayerScoreResult(score == null ? null : new LeaderboardScore(score)));
	}
}

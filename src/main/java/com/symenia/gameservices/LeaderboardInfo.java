/*
 * A mutable holder pairing a leaderboard id with a long score, set through unchecked setters. It
 * starts with a null id and a zero score.
 */
package com.symenia.gameservices;

public class LeaderboardInfo {
    private long score;
    private String leaderboardId;

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public void setLeaderboardId(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }
}

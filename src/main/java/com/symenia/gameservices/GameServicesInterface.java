/*
 * A contract that a platform layer implements so game code can sign in, unlock or increment
 * achievements, post leaderboard scores and open the platform's screens. Multiplayer runs through
 * listeners: the game picks players or accepts an invitation, creates or joins a room that reports
 * to a RoomListener, waits in a waiting window, then exchanges string messages and leaves. Scores
 * and increments are passed as ints.
 */
package com.symenia.gameservices;

import java.util.ArrayList;
import java.util.Map;

public interface GameServicesInterface {
	//lifecycle
	public void signIn(SignInListener signInListener);
	public boolean isSignedIn();
	
	public PlayerInfo getPlayerInfo();
	public boolean hasInvitation();
	
	//achievements
	public void unlockAchievement(String achievementId);
	public void incrementAchievement(String achievementId, int increment);
	
	//leaderboards
	public void updateLeaderboard(String leaderboardId, int score);
	public void incrementLeaderboardScore(String leaderboardId, int amount);
	
	//ui
	public void openAchievementsScreen();
	public void openLeaderboardsScreen();
	public void showPlusOneButton();
	public void refreshPlusOneButtonState();
	public void hidePlusOneButton();
	
	public Map<String, String> getAchievementIds();
	public Map<String, String> getLaderboardsIds();
	
	//multiplayer
	public void openInvitationsWindow(InvitationWindowListener invitationWindowListener);
	public void openPlayerPickerWindow(InvitationListener invitationListener, int minPlayers, int maxPlayers);
	public void createGameRoom(ArrayList<String> players, int minPlayers, int maxPlayers, RoomListener roomListener);
	public void openWaitingRoomWindow(int minPlayers, WaitingWindowListener waitingRoomListener);
	public RoomInfo getRoomInfo();
	/**
	 * Only the reliable form takes a listener, so success or failure is reported only for reliable
	 * messages.
	 */
	public void sendReliableMessage(String message, ReliableMessageListener reliableMessageListener);
	public void sendUnreliableMessage(String message);
	public void leaveRoom();
	public void acceptInvitation(String targetInvitation, RoomListener listener);
}

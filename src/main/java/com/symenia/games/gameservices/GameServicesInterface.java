/*
 * Declares the game-services contract a game calls: sign-in, achievements and leaderboards,
 * real-time multiplayer rooms with invitations and messages, and a +1 button. Results arrive
 * asynchronously through the listener objects passed in. login takes a GameServicesLoginInterface
 * that hears of connection outcomes. Room creation and invitation acceptance take a RoomListener
 * that receives that room's events.
 */
package com.symenia.games.gameservices;

import java.util.ArrayList;

public interface GameServicesInterface {

	public void login(GameServicesLoginInterface loginInterface);
	public void loadAchievementsScreen();
	public void loadLeaderboardScreen(String leaderboardName);
	public void updateLeaderboardScore(String leaderboardName, int score);
	public void unlockAchievement(String achievementName);
	public void incrementAchievement(String achievementName, int steps);
	public void incrementAchievementByPercentage(String achievementName, double percentage);
	public AchievementGO getAchievementData(String achievementName);
	public void resetAchievements();
	/**
	 * Adds i to the player's current score rather than submitting i as the score, unlike
	 * updateLeaderboardScore.
	 */
	public void incrementLeaderboardScore(String leaderboardName, int i);
	public void onPause();
	public void onResume();		
	
	public void createGameRoom(ArrayList<String> invites, int minAutoMatchPlayers, int maxAutoMatchPlayers, RoomListener listener);
	public void leaveRoom();
	public void openPlayerPickerWindow(InvitationListener listener, int minPlayers, int maxPlayers);
	public void openInvitationsWindow(InvitationWindowListener invitationWindowListener);
	public void openWaitingRoomWindow(int minPlayers, WaitingWindowListener waitingWindowListener);
	
	public PlayerInfo getPlayerInfo();
	public RoomInfo getRoomInfo();
	
	public boolean hasInvitation();
	public void acceptInvitation(String invitationId, RoomListener listener);
	
	public void sendReliableMessage(String message, ReliableMessageListener listener);
	public void sendUnreliableMessage(String message);

	public boolean isConnected();
	
	public void showPlusOneButton();
	public void hidePlusOneButton();
	public void refreshPlusOneButtonState();
	
}

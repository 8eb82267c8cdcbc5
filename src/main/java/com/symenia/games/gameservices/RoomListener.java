/*
 * Callbacks covering a multiplayer room's life: connecting, auto-matching, creation, joining,
 * peers joining, leaving, declining or being invited, connecting and disconnecting, leaving, and
 * received messages. Status codes arrive as plain ints, and the lists hold participant ids.
 */
package com.symenia.games.gameservices;

import java.util.List;

public interface RoomListener {
	//general callbacks
	public void onRoomConnecting();
	public void onRoomAutoMatching();
	public void onJoinedRoom(int statusCode);
	public void onPeerJoined(List<String> participantIds);
	public void onPeerLeft(List<String> participantIds);
	public void onPeerDeclined(List<String> participantIds);
	public void onPeerInvitedToRoom(List<String> participantIds);
	public void onRoomConnected(int statusCode);
	public void onRoomCreated(int statusCode);
	public void onRoomCreationError();
	public void onConnectedToRoom();
	public void onDisconnectedFromRoom();
	public void onLeftRoom(int statusCode);
	public void onMessageReceived(String messageReceived);
	
	//P2P callbacks
	public void onPeersConnected(List<String> peersConnected);
	public void onPeersDisconnected(List<String> peersDisconnected);
	public void onP2PConnected(String peerConnected);
	public void onP2PDisconnected(String peerDisconnected);
}

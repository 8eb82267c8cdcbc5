// Stand-in for Play Games' RealTimeMultiplayer: a local room of this player and one peer that the host plays.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealTimeMultiplayer {
	/** This player's participant id in every room. */
	public static final String SELF = "self";
	/** Host knob: the peer's participant id in the rooms opened next ("peer" sorts before SELF, "zpeer" after). */
	public static String peerId = "peer";
	/** Every message this player has sent (reliable or not), as UTF-8 text, in order (host and tests read it). */
	public static final List<String> sent = new ArrayList<>();
	private static Room room;
	private static RoomConfig config;
	private static int rooms, tokens;

	public interface ReliableMessageSentCallback {
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	public void create(GoogleApiClient client, RoomConfig roomConfig) {
		open(client, roomConfig, "room_" + ++rooms, SELF);
	}

	// The invitation's id names the room it invites to; the peer made it.
	public void join(GoogleApiClient client, RoomConfig roomConfig) {
		open(client, roomConfig, roomConfig.invitationId, peerId);
	}

	private static void open(GoogleApiClient client, final RoomConfig c, String roomId, final String creatorId) {
		Player me = Games.Players.getCurrentPlayer(client);
		final Room r = new Room(roomId, creatorId);
		r.participants.add(new Participant(SELF, me.getDisplayName(), me.getPlayerId()));
		final String peerNow = peerId;
		r.participants.add(new Participant(peerNow, "Peer", "peer_player"));
		room = r;
		config = c;
		post(() -> {
			List<String> peer = Collections.singletonList(peerNow);
			if (creatorId.equals(SELF)) {
				c.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, r);
				c.statusListener.onPeerJoined(r, peer);
			} else {
				c.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, r);
			}
			c.statusListener.onRoomConnecting(r);
			c.statusListener.onConnectedToRoom(r);
			c.statusListener.onPeersConnected(r, peer);
			c.statusListener.onP2PConnected(peerNow);
			r.status = Room.ROOM_STATUS_ACTIVE;
			c.updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, r);
		});
	}

	public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
		room = null;
		config = null;
		post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
	}

	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SHOW_SELECT_OPPONENTS");
	}

	public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
		return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
	}

	public void sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] messageData,
			String roomId, final String recipientParticipantId) {
		sent.add(new String(messageData, StandardCharsets.UTF_8));
		final int token = ++tokens;
		post(() -> callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId));
	}

	public void sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId) {
		sent.add(new String(messageData, StandardCharsets.UTF_8));
	}

	/** Host side: the peer sends data to the current room (nothing happens outside a room). */
	public static void deliverFromPeer(final byte[] data) {
		final RoomConfig c = config;
		if (c != null) post(() -> c.messageListener.onRealTimeMessageReceived(new RealTimeMessage(data)));
	}

	/** Host side: the peer leaves the current room (nothing happens outside a room). */
	public static void peerLeaves() {
		final Room r = room;
		final RoomConfig c = config;
		if (r == null) return;
		final String id = r.getParticipants().get(1).getParticipantId();
		post(() -> {
			List<String> peer = Collections.singletonList(id);
			r.participants.removeIf(p -> p.getParticipantId().equals(id));
			c.statusListener.onPeersDisconnected(r, peer);
			c.statusListener.onPeerLeft(r, peer);
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}

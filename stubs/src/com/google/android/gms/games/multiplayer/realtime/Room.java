// Stand-in for Play Games' Room: this player and its one peer.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantUtils;

import java.util.ArrayList;

public class Room {
	public static final int ROOM_STATUS_CONNECTING = 2, ROOM_STATUS_ACTIVE = 3;

	private final String roomId, creatorId;
	int status = ROOM_STATUS_CONNECTING;
	final ArrayList<Participant> participants = new ArrayList<>();

	Room(String roomId, String creatorId) {
		this.roomId = roomId;
		this.creatorId = creatorId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	/**
	 * This stub always gives null, where Play Games returns the room's description.
	 */
	public String getDescription() {
		return null;
	}

	public int getStatus() {
		return status;
	}

	public ArrayList<Participant> getParticipants() {
		return participants;
	}

	public String getParticipantId(String playerId) {
		return ParticipantUtils.getParticipantId(participants, playerId);
	}
}

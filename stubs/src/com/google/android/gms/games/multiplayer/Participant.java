// Stand-in for Play Games' Participant: a player in a room (the local service has no pictures).
package com.google.android.gms.games.multiplayer;

public class Participant {
	private final String participantId, displayName;
	final String playerId;

	public Participant(String participantId, String displayName, String playerId) {
		this.participantId = participantId;
		this.displayName = displayName;
		this.playerId = playerId;
	}

	public String getParticipantId() {
		return participantId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getHiResImageUrl() {
		return null;
	}

	public String getIconImageUrl() {
		return null;
	}
}

/*
 * Data about a multiplayer room, its status and its participants.
 */
package com.symenia.games.gameservices;

import java.util.List;

public class RoomInfo {
	private String creatorId;
	private String description;
	private int status;
	private String participantId;
	private List<ParticipantInfo> participants;
	/**
	 * creatorId, description and status are write-only here; only participantId and participants
	 * can be read back.
	 */
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getParticipantId() {
		return participantId;
	}
	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}
	public List<ParticipantInfo> getParticipants() {
		return participants;
	}
	/**
	 * The caller's list itself is kept, not a copy, so later changes to it show through
	 * getParticipants.
	 */
	public void setParticipants(List<ParticipantInfo> participants) {
		this.participants = participants;
	}
}

/*
 * A mutable holder for a participant's display name, two image URLs and participant id, accessed
 * through plain getters and setters.
 */
package com.symenia.gameservices;

public class ParticipantInfo {
	private String displayName;
	private String hiResImageUrl;
	private String iconImageUrl;
	/**
	 * The setters do no checking, so each field stays null until it is set and accepts null or
	 * empty values.
	 */
	private String participantId;
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getHiResImageUrl() {
		return hiResImageUrl;
	}
	public void setHiResImageUrl(String hiResImageUrl) {
		this.hiResImageUrl = hiResImageUrl;
	}
	public String getIconImageUrl() {
		return iconImageUrl;
	}
	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}
	public String getParticipantId() {
		return participantId;
	}
	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}
}

package com.symenia.games.gameservices;

/**
 * The participant chosen to host a round; sent to the peer as Json.
 */
public class HostInfo {
	private String host;
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
}

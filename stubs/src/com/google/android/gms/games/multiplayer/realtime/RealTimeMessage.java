// Stand-in for Play Games' RealTimeMessage: a message from a peer.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
	private final byte[] data;

	RealTimeMessage(byte[] data) {
		this.data = data;
	}

	public byte[] getMessageData() {
		return data;
	}
}

// Stand-in for Play Games' ParticipantUtils.
package com.google.android.gms.games.multiplayer;

import java.util.List;

public class ParticipantUtils {
	public static String getParticipantId(List<Participant> participants, String playerId) {
		for (Participant p : participants) {
			if (playerId.equals(p.playerId)) return p.getParticipantId();
		}
		return null;
	}
}

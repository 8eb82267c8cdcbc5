/*
 * Callbacks for the game-services connection and for loading achievement data.
 */
package com.symenia.games.gameservices;

public interface GameServicesLoginInterface {
	public void connected();
	public void connectionFailed();
	public void connectionSuspended();
	public void achievementsDataObtained();
}

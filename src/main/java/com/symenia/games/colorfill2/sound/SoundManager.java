/*
 * Collects every Sound already loaded by the given AssetManager into a map keyed by asset file
 * name, then plays or stops them by that name while a shared enabled flag is on.
 */
package com.symenia.games.colorfill2.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	
	private Map<String, Sound> soundMap;
	/**
	 * Starts false, so nothing plays until setSoundEnabled(true) is called.
	 */
	private boolean soundEnabled;
	
	@SuppressWarnings("unchecked")
	public SoundManager(AssetManager fileManager){
		soundMap = new HashMap<String, Sound>();
		
		Array<Sound> sounds = new Array<Sound>();
		fileManager.getAll(Sound.class, sounds);
		
		for(int i=0;i<sounds.size;i++){
			soundMap.put(fileManager.getAssetFileName((sounds.get(i))), sounds.get(i));
		}
	}
	
	public void setSoundEnabled(boolean soundEnabled){
		this.soundEnabled = soundEnabled;
	}
	
	public void playSound(String name){
		if(soundEnabled){
			soundMap.get(name).play();
		}
	}

	public void stopSound(String name){
		if(soundEnabled){
			soundMap.get(name).stop();
		}
	}
}

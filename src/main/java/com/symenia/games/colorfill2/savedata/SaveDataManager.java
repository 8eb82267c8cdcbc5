/*
 * Keeps the game's progress, settings and purchase data in a single libGDX Preferences store, with
 * one getter/setter pair or counter method per value. Every method that writes calls flush at
 * once, so each change is persisted before the method returns rather than batched. Reads fall back
 * to the Preferences defaults (false, 0, 0f) unless a method passes its own default. Stage
 * completion flags and best times are stored under keys built from stage type, piece count and
 * level number, and getStages later rebuilds those flags from the game parameters. Purchase
 * product data is stored as one JSON string.
 */
package com.symenia.games.colorfill2.savedata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.colorfill2.go.gameparameters.GameParametersGO;
import com.symenia.iap.ProductGO;

import java.util.HashMap;
import java.util.Map;

public class SaveDataManager {

	/**
	 * These key strings are the names already written to players' stores; renaming one leaves the
	 * old value unread under the new name.
	 */
	private static final String IAP_DATA = "IAP_DATA";
	private static String CLUES_COUNT = "cluesCount";
	private static String INITIAL_CLUES_GIFTED = "initialCluesGifted";
	private static String APP_RATED = "appRated";
	private static String UNLIMITED_CLUES_PURCHASED = "unlimitedCluesPurchased";
	private static String SOUND_ENABLED = "soundEnabbled";
	private static String USER_CANCELLED_SIGN_IN = "userCancelledSignIn";
	private static String CONSECUTIVE_MULTIPLAYER_WINS = "consecutiveMultipleyerWins";
	private static String MULTIPLAYER_VICTORIES = "multiplayerVictories";
	private static String PLAYER_LEVEL = "playerLevel";
	private static String PLAYER_EXPERIENCE = "playerExperience";
	private static String INITIAL_EXPERIENCE_CALC = "initialExperienceCalc";

	/**
	 * The one store shared by every method here; all keys live side by side in it.
	 */
	private Preferences prefs;
	/**
	 * Used only to turn the purchase product array to and from text.
	 */
	private Json json;
	
	public SaveDataManager(){
		// All data goes to this named preferences file, so eraseData wipes every key listed above
		// at once.
		this.prefs = Gdx.app.getPreferences("com.symenia.games.colorfill2preferences");
		json = new Json();
		// Standard JSON output quotes every field name instead of using libGDX's relaxed minimal
		// format.
		json.setOutputType(JsonWriter.OutputType.json);
	}
	
	/**
	 * Clears everything, including level, experience, multiplayer counts and the stored purchase
	 * data.
	 */
	public void eraseData(){
		this.prefs.clear();
		this.prefs.flush();
	}
	
	/**
	 * Marks the stage done and keeps the lowest time: a stored 12.5 with a new 10.0 is replaced,
	 * while a new 15.0 leaves 12.5 in place.
	 */
	public void saveStageComplete(StageType type, int pieces, int levelNum, float time){
		prefs.putBoolean("savedStage-"+type.name()+"-"+pieces+"-"+levelNum, true);
		// The == 0 test covers a stage with no stored time, whose getFloat returns 0; under the >
		// test alone that 0 would never be replaced by a real time.
		if(prefs.getFloat("highScore-"+type.name()+"-"+pieces+"-"+levelNum) > time || prefs.getFloat("highScore-"+type.name()+"-"+pieces+"-"+levelNum) == 0){
			prefs.putFloat("highScore-"+type.name()+"-"+pieces+"-"+levelNum, time);
		}
		prefs.flush();
	}
	
	/**
	 * Returns 0 for a stage that has never been completed.
	 */
	public float getHighScore(StageType type, int pieces, int levelNum){
		return prefs.getFloat("highScore-"+type.name()+"-"+pieces+"-"+levelNum);
	}
	
	public void saveCluesCount(int cluesCount){
		prefs.putInteger(CLUES_COUNT, cluesCount);
		prefs.flush();
	}
	
	public int getCluesCount(){
		return prefs.getInteger(CLUES_COUNT);
	}
	
	public void saveInitialCluesGifted(boolean initialCluesGifted){
		prefs.putBoolean(INITIAL_CLUES_GIFTED, initialCluesGifted);
		prefs.flush();
	}
	
	public boolean getInitialCluesGifted(){
		return prefs.getBoolean(INITIAL_CLUES_GIFTED);
	}
	
	public void saveUnlimitedCluesPurchased(boolean unlimitedCluesPurchased){
		prefs.putBoolean(UNLIMITED_CLUES_PURCHASED, unlimitedCluesPurchased);
		prefs.flush();
	}
	
	public boolean getUnlimitedCluesPurchased(){
		return prefs.getBoolean(UNLIMITED_CLUES_PURCHASED);
	}
	
	public void saveSoundEnabled(boolean soundEnabled){
		prefs.putBoolean(SOUND_ENABLED, soundEnabled);
		prefs.flush();
	}
	
	/**
	 * On the first call with no stored value, sound is switched on and that choice is saved, so
	 * later calls read true until the player changes it.
	 */
	public boolean getSoundEnabled(){
		if (!prefs.contains(SOUND_ENABLED)) {
			prefs.putBoolean(SOUND_ENABLED, true);
			prefs.flush();
		}
		return prefs.getBoolean(SOUND_ENABLED);
	}
	
	public void saveAppRated(boolean appRated){
		prefs.putBoolean(APP_RATED, appRated);
		prefs.flush();
	}
	
	public boolean getAppRated(){
		return prefs.getBoolean(APP_RATED);
	}
	
	public void setUserCancelledSignIn(boolean cancelled){
		prefs.putBoolean(USER_CANCELLED_SIGN_IN, cancelled);
		prefs.flush();
	}
	
	public boolean getUserCancelledSignIn(){
		return prefs.getBoolean(USER_CANCELLED_SIGN_IN);
	}
	
	/**
	 * Missing counters read as 0, so the first win stores 1 in both the streak and the total.
	 */
	public void multiplayerWin() {
		prefs.putInteger(CONSECUTIVE_MULTIPLAYER_WINS,
				prefs.getInteger(CONSECUTIVE_MULTIPLAYER_WINS) + 1);
		prefs.putInteger(MULTIPLAYER_VICTORIES,
				prefs.getInteger(MULTIPLAYER_VICTORIES) + 1);
		prefs.flush();
	}

	/**
	 * Only the streak is reset; the total of victories is kept.
	 */
	public void multiplayerLost() {
		prefs.putInteger(CONSECUTIVE_MULTIPLAYER_WINS, 0);
		prefs.flush();
	}

	public int getConsecutiveMultiplayerWins() {
		return prefs.getInteger(CONSECUTIVE_MULTIPLAYER_WINS);
	}
	
	public int getMultiplayerVictories() {
		return prefs.getInteger(MULTIPLAYER_VICTORIES);
	}
	
	public int getPlayerLevel() {
		// A new player starts at level 1, giving the level manager an experience range of 0 to 10
		// for that level.
		return prefs.getInteger(PLAYER_LEVEL, 1);
	}

	public void setPlayerLevel(int playerLevel) {
		prefs.putInteger(PLAYER_LEVEL, playerLevel);
		prefs.flush();
	}

	public long getPlayerExperience() {
		// Experience is a running total across all levels, not the amount earned within the
		// current level.
		return prefs.getLong(PLAYER_EXPERIENCE, 0);
	}

	public void setPlayerExperience(long playerExperience) {
		prefs.putLong(PLAYER_EXPERIENCE, playerExperience);
		prefs.flush();
	}
	
	public boolean getInitialExperienceCalc() {
		// Reads false until set, which lets the level manager grant the initial experience exactly
		// once.
		return prefs.getBoolean(INITIAL_EXPERIENCE_CALC);
	}

	public void setInitialExperienceCalc(boolean initialExperienceCalc) {
		prefs.putBoolean(INITIAL_EXPERIENCE_CALC, initialExperienceCalc);
		prefs.flush();
	}
	
	/**
	 * Builds one entry per configured stage with keys such as "CLASSIC-4-1" (type, piece count,
	 * level), the saved key without its "savedStage-" prefix. The values are false for stages
	 * never completed. Level numbers run from 1 to getLevelsCount inclusive, so completions saved
	 * with other level numbers are left out. Only the ten stage types read below appear in the
	 * map.
	 */
	public Map<String, Boolean> getStages(GameParametersGO gameParams){
		Map<String, Boolean> ret = new HashMap<String, Boolean>();
		for(int i=0; i<gameParams.getClassicLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getClassicLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.CLASSIC.name()+"-"+gameParams.getClassicLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.CLASSIC.name()+"-"+gameParams.getClassicLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getBlockLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getBlockLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.BLOCK.name()+"-"+gameParams.getBlockLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.BLOCK.name()+"-"+gameParams.getBlockLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getCurveLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getCurveLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.CURVE.name()+"-"+gameParams.getCurveLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.CURVE.name()+"-"+gameParams.getCurveLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getMixLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getMixLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.MIX.name()+"-"+gameParams.getMixLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.MIX.name()+"-"+gameParams.getMixLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getTriangleLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getTriangleLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.TRIANGLE.name()+"-"+gameParams.getTriangleLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.TRIANGLE.name()+"-"+gameParams.getTriangleLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getSpecialLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getSpecialLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.SPECIAL.name()+"-"+gameParams.getSpecialLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.SPECIAL.name()+"-"+gameParams.getSpecialLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getRectangleLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getRectangleLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.RECTANGLE.name()+"-"+gameParams.getRectangleLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.RECTANGLE.name()+"-"+gameParams.getRectangleLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getChristmasLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getChristmasLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.CHRISTMAS.name()+"-"+gameParams.getChristmasLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.CHRISTMAS.name()+"-"+gameParams.getChristmasLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getNineManiaLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getNineManiaLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.NINE_MANIA.name()+"-"+gameParams.getNineManiaLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.NINE_MANIA.name()+"-"+gameParams.getNineManiaLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		for(int i=0; i<gameParams.getTenManiaLevels().getLevels().size(); i++){
			for(int j=1; j<=gameParams.getTenManiaLevels().getLevels().get(i).getLevelsCount(); j++){
				ret.put(StageType.TEN_MANIA.name()+"-"+gameParams.getTenManiaLevels().getLevels().get(i).getPieces()+"-"+j, prefs.getBoolean("savedStage-"+StageType.TEN_MANIA.name()+"-"+gameParams.getTenManiaLevels().getLevels().get(i).getPieces()+"-"+j));
			}
		}
		
		return ret;
	}
	
	/**
	 * The whole product array is saved as one pretty-printed JSON string, replacing any earlier
	 * copy.
	 */
	public void saveIAPData(ProductGO[] products) {
		prefs.putString(IAP_DATA, json.prettyPrint(products));
		prefs.flush();
	}
	
	public ProductGO[] getIAPData() {
		if (prefs.contains(IAP_DATA)) {
			// Parses the stored text back into an array; when nothing was ever saved the method
			// returns null, so callers must check for it.
			return json.fromJson(ProductGO[].class, prefs.getString(IAP_DATA));
		}else{
			return null;
		}
	}
	
}

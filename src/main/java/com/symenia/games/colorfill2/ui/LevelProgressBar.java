/*
 * Animates an experience bar: init copies level and experience from the game's player level
 * manager, experienceGained starts a fill after a 0.75 second delay, and act advances the bar each
 * frame while filling. When the bar passes the current level's maximum it plays a level-up sound,
 * moves the range to the next level and updates both level labels; once it reaches the manager's
 * experience it snaps to the manager's values and stops the fill sound.
 */
package com.symenia.games.colorfill2.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.colorfill2.ColorFill2Game;

public class LevelProgressBar extends ProgressBar {

	private static final int STATE_STILL = 0;
	private static final int STATE_FILLING = 1;
	private static final float FILL_SPEED = 2;
	
	private float currPlayerExp;
	private int playerLevel;
	private long minExp;
	private long maxExp;
	private int state;
	private float fillSpeed;
	private ColorFill2Game game;
	private Label levelLabel1;
	private Label levelLabel2;
	private Timer.Task experienceTask;
	
	public LevelProgressBar(float min, float max, float stepSize, boolean vertical, Skin skin, String styleName, Label levelLabel1, Label levelLabel2, final ColorFill2Game game) {
		super(min, max, stepSize, vertical, skin, styleName);
		this.levelLabel1 = levelLabel1;
		this.levelLabel2 = levelLabel2;
		this.game = game;
		// Runs on the timer after the delay; it only switches state and starts the fill sound,
		// leaving the movement to act.
		experienceTask = new Timer.Task() {
			
			@Override
			public void run() {
				state = STATE_FILLING;
				game.soundManager.playSound("sounds/experienceBar.mp3");
			}
		};
	}

	public void init(){
		state = STATE_STILL;
		playerLevel = game.playerLevelManager.getPlayerLevel();
		currPlayerExp = game.playerLevelManager.getPlayerExperience();
		minExp = game.playerLevelManager.getCurrLevelMinExperience();
		maxExp = game.playerLevelManager.getCurrLevelMaxExperience();
		setRange(minExp, maxExp);
		setValue(currPlayerExp);
		updateLabels();
	}
	
	public void experienceGained(long experience){
		Timer.schedule(experienceTask, 0.75f);
		// Fills the current level's range in FILL_SPEED seconds: a range from 100 to 300 gives 100
		// experience per second, and this rate is kept across level-ups.
		fillSpeed = (maxExp-minExp)/FILL_SPEED;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(state==STATE_FILLING){
			currPlayerExp+=fillSpeed*delta;
			setValue(currPlayerExp);
			if(currPlayerExp>=maxExp){
				game.soundManager.playSound("sounds/levelUp.mp3");
				playerLevel++;
				minExp = maxExp;
				maxExp = game.playerLevelManager.getLevelAccumulatedExperience(playerLevel);
				setValue(currPlayerExp);
				setRange(minExp, maxExp);
				updateLabels();
			}
			// Assumes the manager already holds the gained experience; the bar stops as soon as it
			// reaches that value.
			if(currPlayerExp>=game.playerLevelManager.getPlayerExperience()){
				playerLevel = game.playerLevelManager.getPlayerLevel();
				currPlayerExp = game.playerLevelManager.getPlayerExperience();
				minExp = game.playerLevelManager.getCurrLevelMinExperience();
				maxExp = game.playerLevelManager.getCurrLevelMaxExperience();
				setValue(currPlayerExp);
				setRange(minExp, maxExp);
				updateLabels();
				state = STATE_STILL;
				game.soundManager.stopSound("sounds/experienceBar.mp3");
			}
		}
	}
	
	private void updateLabels(){
		if(levelLabel1!=null){
			levelLabel1.setText(""+playerLevel);
		}
		if(levelLabel2!=null){
			levelLabel2.setText(""+playerLevel);
		}
	}
}

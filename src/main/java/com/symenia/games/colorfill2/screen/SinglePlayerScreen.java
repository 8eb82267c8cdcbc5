/*
 * Shows ten level categories as buttons in a scrolling column under a title bar. Each button shows
 * a completion percentage, and tapping it plays a click sound and switches to that category's
 * stage-select screen. Progress comes from a map of level keys to completed flags:
 * setCompletedLevels counts the total and completed levels per category into paired counters,
 * updateCompletedLevels raises a completed counter when a level first turns true, and show calls
 * init to push the ratios into the buttons. setCompletedLevels must run before
 * updateCompletedLevels, because the map field stays null until then. adLoaded shrinks the scroll
 * area so a bottom banner does not cover it.
 */
package com.symenia.games.colorfill2.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.colorfill2.ui.SinglePlayerScreenButton;

import java.util.Map;

public class SinglePlayerScreen extends Screen {

	private Table buttonsTable;
	private ScrollPane scrollPane;
	private Button backButton;
	private Label titleLabel;
	private Label levelLabel;
	private SinglePlayerScreenButton classicButton;
	private SinglePlayerScreenButton blockButton;
	private SinglePlayerScreenButton curveButton;
	private SinglePlayerScreenButton mixButton;
	private SinglePlayerScreenButton triangleButton;
	private SinglePlayerScreenButton specialButton;
	private SinglePlayerScreenButton rectangleButton;
	private SinglePlayerScreenButton christmasButton;
	private SinglePlayerScreenButton nineManiaButton;
	private SinglePlayerScreenButton tenManiaButton;

	/**
	 * For each category, the number of level keys counted by setCompletedLevels. init divides by
	 * these counters, and isCategortComplete compares them with the completed counters.
	 */
	private int totalClassicLevels;
	private int totalBlockLevels;
	private int totalCurveLevels;
	private int totalMixLevels;
	private int totalTriangleLevels;
	private int totalSpecialLevels;
	private int totalRectangleLevels;
	private int totalChristmasLevels;
	private int totalNineManiaLevels;
	private int totalTenManiaLevels;

	/**
	 * For each category, the number of keys whose flag is true. updateCompletedLevels can raise
	 * these later, and no code here resets them.
	 */
	private int completedClassicLevels;
	private int completedBlockLevels;
	private int completedCurveLevels;
	private int completedMixLevels;
	private int completedTriangleLevels;
	private int completedSpecialLevels;
	private int completedRectangleLevels;
	private int completedChristmasLevels;
	private int completedNineManiaLevels;
	private int completedTenManiaLevels;

	/**
	 * The map passed to setCompletedLevels, kept by reference. updateCompletedLevels writes into
	 * it, so the caller's map also sees every level marked completed.
	 */
	private Map<String, Boolean> completedLevelsMap;

	private TextureRegion backgroundTextureRegion;

	public SinglePlayerScreen(ColorFill2Game game) {
		super(game);
		buildStage();
		backgroundTextureRegion = game.assetManager.get("textures/background.atlas", TextureAtlas.class).findRegion("background");
	}

	/**
	 * Counters are only added to, never zeroed, so a second call with the same map would double
	 * every tally. A key is matched by substring against each category name, and the first match
	 * in this chain wins. For example, "CLASSIC-2-5" adds one to totalClassicLevels, and also to
	 * completedClassicLevels if its flag is true. A key that contains no category name is skipped.
	 */
	public void setCompletedLevels(Map<String, Boolean> completedLevelsMap) {
		this.completedLevelsMap = completedLevelsMap;
		boolean completed;
		for (String levelKey : completedLevelsMap.keySet()) {

			// The Boolean is unboxed into a primitive here, so a key mapped to null throws a
			// NullPointerException.
			completed = completedLevelsMap.get(levelKey);
			if (levelKey.contains(StageType.CLASSIC.name())) {
				totalClassicLevels++;
				if (completed) {
					completedClassicLevels++;
				}
			} else if (levelKey.contains(StageType.BLOCK.name())) {
				totalBlockLevels++;
				if (completed) {
					completedBlockLevels++;
				}
			} else if (levelKey.contains(StageType.CURVE.name())) {
				totalCurveLevels++;
				if (completed) {
					completedCurveLevels++;
				}
			} else if (levelKey.contains(StageType.MIX.name())) {
				totalMixLevels++;
				if (completed) {
					completedMixLevels++;
				}
			} else if (levelKey.contains(StageType.TRIANGLE.name())) {
				totalTriangleLevels++;
				if (completed) {
					completedTriangleLevels++;
				}
			} else if (levelKey.contains(StageType.SPECIAL.name())) {
				totalSpecialLevels++;
				if (completed) {
					completedSpecialLevels++;
				}
			} else if (levelKey.contains(StageType.RECTANGLE.name())) {
				totalRectangleLevels++;
				if (completed) {
					completedRectangleLevels++;
				}
			} else if (levelKey.contains(StageType.CHRISTMAS.name())) {
				totalChristmasLevels++;
				if (completed) {
					completedChristmasLevels++;
				}
			} else if (levelKey.contains(StageType.NINE_MANIA.name())) {
				totalNineManiaLevels++;
				if (completed) {
					completedNineManiaLevels++;
				}
			} else if (levelKey.contains(StageType.TEN_MANIA.name())) {
				totalTenManiaLevels++;
				if (completed) {
					completedTenManiaLevels++;
				}
			}
		}
	}

	/**
	 * Builds the same key shape the map uses. For example, CURVE, stage 3, level 7 gives
	 * "CURVE-3-7".
	 */
	public void updateCompletedLevels(StageType type, int stageNumber, int level) {
		String levelKey = type.name() + "-" + stageNumber + "-" + level;
		// The counter only rises when the key already exists and is still false. A repeat call for
		// the same level finds true and leaves the count alone. A key not yet in the map is added
		// as true but changes neither counter, so the percentages do not move.
		if (completedLevelsMap.containsKey(levelKey)) {
			if (!completedLevelsMap.get(levelKey)) {
				switch (type) {
				case BLOCK:
					completedBlockLevels++;
					break;
				case CHRISTMAS:
					completedChristmasLevels++;
					break;
				case CLASSIC:
					completedClassicLevels++;
					break;
				case CURVE:
					completedCurveLevels++;
					break;
				case MIX:
					completedMixLevels++;
					break;
				case NINE_MANIA:
					completedNineManiaLevels++;
					break;
				case RECTANGLE:
					completedRectangleLevels++;
					break;
				case SPECIAL:
					completedSpecialLevels++;
					break;
				case TEN_MANIA:
					completedTenManiaLevels++;
					break;
				case TRIANGLE:
					completedTriangleLevels++;
					break;
				default:
					break;
				}
			}
		}
		// Runs whether or not a counter rose, so the level stays marked completed for later calls.
		completedLevelsMap.put(levelKey, true);
	}

	@Override
	public void buildStage() {
		// Removes any earlier actors, so a rebuild does not draw the widgets twice.
		stage.clear();
		// The title is a 720 by 138 bar pinned to the top edge. The back button and the level
		// badge are placed relative to its y.
		titleLabel = new Label(game.textManager.getText("singleplayerscreen.title"), game.singlePlayerScreenSkin, "title");
		titleLabel.setFontScale(1.5f);
		titleLabel.setSize(720f, 138f);
		titleLabel.setAlignment(Align.center);
		titleLabel.setPosition(0f, screenHeight - titleLabel.getHeight());

		classicButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "classic", game.textManager.getText("titlescreen.classicbutton"), null);
		blockButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "block", game.textManager.getText("titlescreen.blockbutton"), null);
		curveButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "curve", game.textManager.getText("titlescreen.curvebutton"), null);
		mixButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "mix", game.textManager.getText("titlescreen.mixbutton"), null);
		triangleButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "triangle", game.textManager.getText("titlescreen.trianglebutton"), null);
		specialButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "special", game.textManager.getText("titlescreen.specialbutton"), null);
		rectangleButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "rectangle", game.textManager.getText("titlescreen.rectanglebutton"), null);
		// Only the Christmas button gets a second skin. Every other button passes null for it.
		christmasButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "christmas", game.textManager.getText("titlescreen.christmasbutton"),
				game.christmasSkin);
		nineManiaButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "9mania", game.textManager.getText("titlescreen.9mania"), null);
		tenManiaButton = new SinglePlayerScreenButton(game.singlePlayerScreenSkin, "10mania", game.textManager.getText("titlescreen.10mania"), null);

		classicButton.setPosition((screenWidth - classicButton.getWidth()) * 0.5f, screenHeight * 0.58f);
		blockButton.setPosition((screenWidth - blockButton.getWidth()) * 0.5f, screenHeight * 0.44f);
		curveButton.setPosition((screenWidth - curveButton.getWidth()) * 0.5f, screenHeight * 0.30f);
		mixButton.setPosition((screenWidth - mixButton.getWidth()) * 0.5f, screenHeight * 0.16f);
		triangleButton.setPosition((screenWidth - triangleButton.getWidth()) * 0.5f, screenHeight * 0.02f);

		classicButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				classicButtonAction();
			}
		});

		blockButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				blockButtonAction();
			}
		});

		curveButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				curveButtonAction();
			}
		});

		mixButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				mixButtonAction();
			}
		});

		triangleButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				triangleButtonAction();
			}
		});

		specialButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				specialButtonAction();
			}
		});

		rectangleButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				rectangleButtonAction();
			}
		});

		christmasButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				christmasButtonAction();
			}
		});

		nineManiaButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				nineManiaButtonAction();
			}
		});

		tenManiaButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				tenManiaButtonAction();
			}
		});

		backButton = new Button(game.singlePlayerScreenSkin, "backButton");
		// Inset 19 units from the title's bottom-left corner. On a 138-high bar, a 100-unit button
		// at that offset leaves 19 units above it too.
		backButton.setBounds(titleLabel.getX() + 19f, titleLabel.getY() + 19f, 100f, 100f);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backButtonAction();
			}
		});

		// The "15" is only a placeholder. show replaces it with the player's level each time the
		// screen appears.
		levelLabel = new Label("15", game.singlePlayerScreenSkin, "level");
		levelLabel.setSize(100, 100f);
		levelLabel.setAlignment(Align.center);
		levelLabel.setFontScale(0.8f);
		levelLabel.setPosition(screenWidth - 110f, titleLabel.getY() + 19f);

		// Ten rows, one button each, with 30 units of padding under every one. Validating here
		// gives the table its size before the scroll pane is built around it.
		buttonsTable = new Table();
		buttonsTable.add(classicButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(blockButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(curveButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(mixButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(triangleButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(specialButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(rectangleButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(christmasButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(nineManiaButton).padBottom(30f);
		buttonsTable.row();
		buttonsTable.add(tenManiaButton).padBottom(30f);
		buttonsTable.validate();

		scrollPane = new ScrollPane(buttonsTable);
		// The scroll pane fills the width from the bottom edge up to the title's bottom edge, so
		// the list scrolls beneath the fixed title bar.
		scrollPane.setBounds(0f, 0f, screenWidth, titleLabel.getY());
		scrollPane.validate();

		stage.addActor(titleLabel);
		stage.addActor(backButton);
		stage.addActor(scrollPane);
		stage.addActor(levelLabel);
	}

	private void classicButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.classicStageSelectScreen);
	}

	private void blockButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.blockStageSelectScreen);
	}

	private void curveButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.curveStageSelectScreen);
	}

	private void mixButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.mixStageSelectScreen);
	}

	private void triangleButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.triangleStageSelectScreen);
	}

	private void backButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.titleScreen);
	}

	private void specialButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.specialStageSelectScreen);
	}

	private void rectangleButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.rectangleStageSelectScreen);
	}

	private void christmasButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.christmasStageSelectScreen);
	}

	private void nineManiaButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.nineManiaStageSelectScreen);
	}

	private void tenManiaButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.tenManiaStageSelectScreen);
	}

	/**
	 * Compares each category's completed counter with its total. A category with no keys counts as
	 * complete, since 0 equals 0. A type not listed in the switch returns false.
	 */
	public boolean isCategortComplete(StageType stageType) {
		boolean completed = true;
		switch (stageType) {
		case BLOCK:
			completed = (totalBlockLevels == completedBlockLevels);
			break;
		case CHRISTMAS:
			completed = (totalChristmasLevels == completedChristmasLevels);
			break;
		case CLASSIC:
			completed = (totalClassicLevels == completedClassicLevels);
			break;
		case CURVE:
			completed = (totalCurveLevels == completedCurveLevels);
			break;
		case MIX:
			completed = (totalMixLevels == completedMixLevels);
			break;
		case NINE_MANIA:
			completed = (totalNineManiaLevels == completedNineManiaLevels);
			break;
		case RECTANGLE:
			completed = (totalRectangleLevels == completedRectangleLevels);
			break;
		case SPECIAL:
			completed = (totalSpecialLevels == completedSpecialLevels);
			break;
		case TEN_MANIA:
			completed = (totalTenManiaLevels == completedTenManiaLevels);
			break;
		case TRIANGLE:
			completed = (totalTriangleLevels == completedTriangleLevels);
			break;
		default:
			completed = false;
			break;
		}
		return completed;
	}

	/**
	 * Ticks the game, clears the colour buffer, then draws the background before the stage, so the
	 * widgets appear on top of it. The background starts at -2,-2 and is drawn slightly larger
	 * than the screen, which leaves no uncovered edge.
	 */
	@Override
	public void render(float delta) {
		game.update(delta);

		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);

		batcher.begin();
		batcher.draw(backgroundTextureRegion, -2, -2, 725f, 1290f);
		batcher.end();

		stage.act();
		stage.draw();
	}

	/**
	 * Turns the banner on and reports the screen name. It then refreshes the level badge and the
	 * percentages each time the screen opens, so progress made on other screens shows up.
	 */
	@Override
	public void show() {
		super.show();
		game.bannerManager.setBannerVisible(true);
		game.setTrackerScreen("Single Player Screen");
		levelLabel.setText("" + game.playerLevelManager.getPlayerLevel());
		init();
	}

	/**
	 * Uses float division, so 3 of 12 levels gives 25.0. A category with a total of zero gives
	 * 0f/0, which is NaN, and that NaN is passed straight to the button.
	 */
	private void init() {
		classicButton.setPercentage(((float) completedClassicLevels / totalClassicLevels) * 100f);
		blockButton.setPercentage(((float) completedBlockLevels / totalBlockLevels) * 100f);
		curveButton.setPercentage(((float) completedCurveLevels / totalCurveLevels) * 100f);
		mixButton.setPercentage(((float) completedMixLevels / totalMixLevels) * 100f);
		triangleButton.setPercentage(((float) completedTriangleLevels / totalTriangleLevels) * 100f);
		specialButton.setPercentage(((float) completedSpecialLevels / totalSpecialLevels) * 100f);
		rectangleButton.setPercentage(((float) completedRectangleLevels / totalRectangleLevels) * 100f);
		christmasButton.setPercentage(((float) completedChristmasLevels / totalChristmasLevels) * 100f);
		nineManiaButton.setPercentage(((float) completedNineManiaLevels / totalNineManiaLevels) * 100f);
		tenManiaButton.setPercentage(((float) completedTenManiaLevels / totalTenManiaLevels) * 100f);
	}

	/**
	 * Converts the banner height from device pixels to stage units by multiplying by the ratio of
	 * stage height to window height. For example, a 150-pixel banner on a 1920-pixel window with a
	 * 1280-unit stage becomes 100 units. The scroll pane then starts at that height and loses the
	 * same amount from the top, so its top stays under the title.
	 */
	public void adLoaded(float width, float height) {
		height = height * (screenHeight / Gdx.graphics.getHeight());
		scrollPane.setBounds(0f, 0f, screenWidth, titleLabel.getY() - height);
		scrollPane.setY(height);
		scrollPane.validate();
		titleLabel.validate();
	}

	/**
	 * Back, Delete and Escape all act like the on-screen back button. The key is still passed to
	 * the superclass handler afterwards.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK || keycode == Keys.DEL || keycode == Keys.ESCAPE) {
			backButtonAction();
		}
		return super.keyDown(keycode);
	}

	/**
	 * Calls the superclass first, then forwards the pause to every category button.
	 */
	@Override
	public void pause() {
		super.pause();
		classicButton.onPause();
		blockButton.onPause();
		curveButton.onPause();
		mixButton.onPause();
		triangleButton.onPause();
		specialButton.onPause();
		rectangleButton.onPause();
		christmasButton.onPause();
		nineManiaButton.onPause();
		tenManiaButton.onPause();
	}

	/**
	 * Mirrors pause: the superclass resumes first, then each button resumes.
	 */
	@Override
	public void resume() {
		super.resume();
		classicButton.onResume();
		blockButton.onResume();
		curveButton.onResume();
		mixButton.onResume();
		triangleButton.onResume();
		specialButton.onResume();
		rectangleButton.onResume();
		christmasButton.onResume();
		nineManiaButton.onResume();
		tenManiaButton.onResume();
	}

	/**
	 * Releases the superclass's resources, then those of each of the ten category buttons.
	 */
	@Override
	public void dispose() {
		super.dispose();
		classicButton.dispose();
		blockButton.dispose();
		curveButton.dispose();
		mixButton.dispose();
		triangleButton.dispose();
		specialButton.dispose();
		rectangleButton.dispose();
		christmasButton.dispose();
		nineManiaButton.dispose();
		tenManiaButton.dispose();
	}
}

/*
 * Walks through startup and the single player menus via GameHost. boot shows the title screen once
 * loading is done, and finishActivity followed by another boot checks what save data keeps across
 * launches. Tests that start at the title use title(), which closes the house interstitial so that
 * taps reach the title screen. Stage select is checked against a completion written straight into
 * save data before a relaunch.
 */
package com.symenia.games.colorfill2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.colorfill2.screen.GameScreen;
import com.symenia.games.colorfill2.screen.StageSelectScreen;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch, title screen, single player menu and stage select, as a player goes through them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** Boots and closes the house interstitial that slides in on the first title screen. */
	private static GameHost title() {
		return new GameHost().boot().closeHouseInterstitial();
	}

	@Test
	public void launchLoadsAssetsBehindTheAnimationThenTitleWithLevelAndFiveCluesOnce() {
		GameHost host = new GameHost().boot();
		assertEquals("TitleScreen", host.screenName());
		assertTrue(host.game.assetManager.isLoaded("textures/titleScreen.atlas", TextureAtlas.class));
		assertNotNull(host.find("\"" + host.game.playerLevelManager.getPlayerLevel() + "\""));
		// A first launch gives five clues, and a relaunch still shows five rather than adding
		// more.
		assertEquals(5, host.game.getCluesCount());

		host.finishActivity();
		host.boot();
		assertEquals("TitleScreen", host.screenName());
		assertEquals(5, host.game.getCluesCount());
	}

	@Test
	public void soundButtonTogglesAndTheChoiceSurvivesARestart() {
		GameHost host = title();
		assertTrue(host.game.getSoundEnabled());
		host.tap("soundOnButton");
		assertFalse(host.game.getSoundEnabled());
		assertNotNull(host.find("soundOffButton"));

		host.finishActivity();
		host = title();
		assertFalse(host.game.getSoundEnabled());
		assertNotNull(host.find("soundOffButton"));
	}

	@Test
	public void backTogglesTheQuitWindowAndOkFinishesTheApp() {
		GameHost host = title();
		// Back opens the quit prompt, and Back again closes it just as Cancel does. Only OK
		// finishes the activity.
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(host.find("Quit the game?"));
		host.tap("cancelButton");
		assertNull(host.find("Quit the game?"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(host.find("Quit the game?"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertNull(host.find("Quit the game?"));
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap("okButton");
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void promoRowOpensTheStoreLink() {
		GameHost host = title();
		host.tap(100, 105); // the part of the promo row above the house banner
		// The store intent is taken as the last one the app started.
		Intent store = host.started.get(host.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://details?id="));
	}

	@Test
	public void eachCategoryOpensItsStageSelectScreenAndBackReturns() {
		GameHost host = title();
		host.tap("Single player");
		assertEquals("SinglePlayerScreen", host.screenName());
		assertNotNull(host.find("\"0.0%\""));
		String[] buttons = {"classicButton", "blocksButton", "curvesButton", "mixButton", "trianglesButton", "specialsButton",
				"rectanglesButton", "christmasButton", "nineManiaButton", "tenManiaButton"};
		StageSelectScreen[] screens = {host.game.classicStageSelectScreen, host.game.blockStageSelectScreen,
				host.game.curveStageSelectScreen, host.game.mixStageSelectScreen, host.game.triangleStageSelectScreen,
				host.game.specialStageSelectScreen, host.game.rectangleStageSelectScreen, host.game.christmasStageSelectScreen,
				host.game.nineManiaStageSelectScreen, host.game.tenManiaStageSelectScreen};
		// Each button must open the game's own stage select instance for its category, and Back
		// from any of them returns to the single player screen.
		for (int i = 0; i < buttons.length; i++) {
			host.tap(buttons[i]);
			assertSame(buttons[i], screens[i], host.game.getScreen());
			host.tap("backButton");
			assertEquals("SinglePlayerScreen", host.screenName());
		}
		host.tap("backButton");
		assertEquals("TitleScreen", host.screenName());
	}

	@Test
	public void stageSelectMarksCompletedLevelsCountsThemAndOpensTheGame() {
		GameHost host = new GameHost().boot();
		// The completion is written to save data directly, and the app is relaunched so that the
		// menus read it at startup.
		host.game.saveData.saveStageComplete(StageType.CLASSIC, 4, 2, 12f);
		host.finishActivity();
		host = title();
		host.tap("Single player");
		assertNotNull(host.find("\"20.0%\"")); // 1 of the 5 classic levels
		host.tap("classicButton");
		// screenText lists each button with its text and style, so level 2 shows as complete and
		// level 3 as still open.
		assertTrue(host.screenText().contains("button \"2\" [levelComplete]"));
		assertTrue(host.screenText().contains("button \"3\" [levelButton]"));
		host.tap("3");
		GameScreen game = (GameScreen) host.game.getScreen();
		assertEquals(StageType.CLASSIC, game.stageType);
		// Level 3 of the classics opens a stage of 4 pieces, all of them in the tray.
		assertEquals(4, game.stagePieces);
		assertEquals(3, game.stageNumber);
		assertEquals(4, game.pieces.size());
		// Back from a stage returns to the stage select it was opened from.
		host.key(KeyEvent.KEYCODE_BACK);
		assertSame(host.game.classicStageSelectScreen, host.game.getScreen());
		host.tap("backButton");
		assertEquals("SinglePlayerScreen", host.screenName());
	}

	@Test
	public void aLanguageWithNoTextsFallsBackToEnglish() {
		GameHost host = new GameHost();
		// The language is set before boot and has no texts of its own, so the English labels must
		// still appear.
		host.language = "eo";
		host.boot();
		assertEquals("eo", Locale.getDefault().getLanguage());
		assertNotNull(host.find("\"Single player\""));
	}
}

/*
 * Plays the single-player game end to end on a GameHost and checks what a player and the app's
 * stored data would see. Each test may first write preferences with saved() or set host.billing.
 * It then calls open(), which boots the app, reaches stage 1 of a category and starts recording
 * sounds. After that it drives the game with taps, drags and keys. The asserts read game state,
 * saved progress, started intents and tracker hits. Several helpers read private fields of
 * GameScreen, SoundManager, LevelProgressBar and the snow by reflection, so renaming those fields
 * fails the tests at run time, not at compile time.
 */
package com.symenia.games.colorfill2.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.android.vending.billing.BillingServiceStandIn;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.analytics.Tracker;
import com.symenia.games.colorfill2.GameHost;
import com.symenia.games.colorfill2.R;
import com.symenia.games.colorfill2.enums.GameStatus;
import com.symenia.games.colorfill2.enums.PieceStatus;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.playerlevel.PlayerLevelManager;
import com.symenia.games.colorfill2.sound.SoundManager;
import com.symenia.games.colorfill2.time.TimeHelper;
import com.symenia.games.colorfill2.ui.LevelProgressBar;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Single player through MainActivity: a stage to the end, clues, purchases, rate-us, share, Christmas, analytics. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own host and
	 * its own sound list.
	 */
	private final GameHost host = new GameHost();
	/**
	 * Keys of the sound map in play order, duplicates kept; only sounds played after
	 * recordSounds() are listed.
	 */
	private final List<String> sounds = new ArrayList<>();

	/** The billing service answering every purchase screen as paid, as a test may make it. */
	static class PaidBilling extends BillingServiceStandIn {
		PaidBilling() {
			super(RuntimeEnvironment.getApplication());
		}

		/**
		 * Every purchase screen is answered as paid, with no cancel path.
		 */
		@Override
		public int resultCode() {
			return Activity.RESULT_OK;
		}

		@Override
		public Intent resultData(Intent screen) {
			// The purchase data echoes the ITEM_ID and DEVELOPER_PAYLOAD extras of the screen the
			// game opened, so the game gets back the product and payload it sent.
			return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"1\",\"packageName\":\"com.symenia.games.colorfill2\",\"productId\":\""
					+ screen.getStringExtra("ITEM_ID") + "\",\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\""
					+ screen.getStringExtra("DEVELOPER_PAYLOAD") + "\",\"purchaseToken\":\"token\"}");
		}
	}

	/** Saves a value before boot, as an earlier session would have left it. */
	private void saved(String key, Object value) {
		// The file name must match the one the game reads. commit() writes synchronously, so the
		// value is there when boot() reads it. Any value that is not an Integer is cast to
		// Boolean, so other types throw ClassCastException.
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.symenia.games.colorfill2preferences", Context.MODE_PRIVATE).edit();
		(value instanceof Integer ? prefs.putInt(key, (Integer) value) : prefs.putBoolean(key, (Boolean) value)).commit();
	}

	private void noCluesLeft() {
		// The tests that call this expect the count still to be 0 after boot, which is why the
		// gifted flag is saved with it.
		saved("cluesCount", 0);
		saved("initialCluesGifted", true);
	}

	/** Boots and opens a stage from the title screen. */
	private GameScreen open(String category) throws Exception {
		// Tracker.hits is static and outlives a test, so it is emptied before boot. That way
		// assertHit sees only this session's hits.
		Tracker.hits.clear();
		host.boot().closeHouseInterstitial();
		host.tap("Single player");
		// A negative y means the category button is below the visible stage. Dragging the finger
		// from 200 up to 700 scrolls the list, and the 60 frames let the scroll settle.
		if (host.find(category).localToStageCoordinates(new Vector2()).y < 0) { // scrolls the list up to it
			host.drag(360, 200, 360, 700);
			host.frames(60);
		}
		host.tap(category);
		tapStage("1");
		// Called only once the stage is open, so sounds of the title and select screens are not
		// recorded.
		recordSounds();
		return host.game.gameScreen;
	}

	/** Taps stage button "number" of the first level group on the stage select screen. */
	private void tapStage(String number) {
		// Unlike host.find, collect also counts hidden buttons. If no button has this text, get(0)
		// throws IndexOutOfBoundsException.
		List<Actor> buttons = new ArrayList<>();
		collect(((Screen) host.game.getScreen()).stage.getRoot(), number, buttons);
		// Sorted by stage y, highest first: the top button with this number belongs to the first
		// level group.
		buttons.sort((a, b) -> Float.compare(b.localToStageCoordinates(new Vector2()).y, a.localToStageCoordinates(new Vector2()).y));
		Vector2 c = buttons.get(0).localToStageCoordinates(new Vector2(buttons.get(0).getWidth() / 2, buttons.get(0).getHeight() / 2));
		host.tap(c.x, c.y);
	}

	private static void collect(Group group, String text, List<Actor> out) {
		for (Actor a : group.getChildren()) {
			// A matching button is not searched further. Other groups, buttons included, are
			// searched recursively.
			if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text))
				out.add(a);
			else if (a instanceof Group)
				collect((Group) a, text, out);
		}
	}

	private void recordSounds() throws Exception {
		// The map's entries are replaced in place by proxies, so the game's later plays of these
		// sounds go through them; sounds added to the map afterwards are not wrapped.
		Field f = SoundManager.class.getDeclaredField("soundMap");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, Sound> map = (Map<String, Sound>) f.get(host.game.soundManager);
		for (Map.Entry<String, Sound> e : map.entrySet()) {
			Sound sound = e.getValue();
			String name = e.getKey();
			e.setValue((Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (p, m, args) -> {
				// Every overload named play is logged before the call reaches the real sound;
				// other methods pass straight through.
				if (m.getName().equals("play"))
					sounds.add(name);
				return m.invoke(sound, args);
			}));
		}
	}

	private GameScreen screen() {
		return host.game.gameScreen;
	}

	private PieceStatus status(int i) {
		return screen().pieces.get(i).getStatus();
	}

	/**
	 * Places every piece still in the tray, then waits as a player would for the experience bar to start filling
	 * (0.75 s of real time after a first clear: frames here run faster than that).
	 */
	private void finish() throws Exception {
		// Pieces already ON_BOARD or placed as a CLUE are skipped, so finish() also completes a
		// stage where clues were used.
		for (int i = 0; i < screen().pieces.size(); i++)
			if (status(i) == PieceStatus.IDLE)
				host.place(i);
		Field bar = GameScreen.class.getDeclaredField("levelProgressBar"), task = LevelProgressBar.class.getDeclaredField("experienceTask");
		bar.setAccessible(true);
		task.setAccessible(true);
		// Polls at most 100 times 0.05 s, about 5 s of real time. It returns at once if the task
		// is not scheduled and gives up quietly at the limit, leaving the later asserts to catch
		// it.
		for (int i = 0; i < 100 && ((Timer.Task) task.get(bar.get(screen()))).isScheduled(); i++)
			host.sleep(0.05f);
	}

	private String text(String key) {
		// Expected texts come from the game's text manager, so the asserts do not depend on the
		// device language.
		return host.game.textManager.getText(key);
	}

	private String label(String name) throws Exception {
		// Throws NoSuchFieldException if GameScreen has no field of that name; the field must hold
		// a Label.
		Field f = GameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((Label) f.get(screen())).getText().toString();
	}

	private float time() throws Exception {
		// The stage time in seconds, as share text and the best-time label use it (seconds * 1000
		// for formatTime).
		Field f = GameScreen.class.getDeclaredField("time");
		f.setAccessible(true);
		return f.getFloat(screen());
	}

	private boolean shows(String text) {
		return host.find(text) != null;
	}

	/** Waits for the tracker (hits are sent from their own threads) to hold a hit with these key/value pairs. */
	private void assertHit(String... pairs) throws InterruptedException {
		// Polls at most 100 times 20 ms, about 2 s. The lock is held only while scanning, so the
		// sending threads can add hits during the sleep.
		for (int tries = 0; tries < 100; tries++) {
			synchronized (Tracker.hits) {
				for (Map<String, String> hit : Tracker.hits) {
					boolean all = true;
					// Pairs are key, value, key, value. An odd count throws
					// ArrayIndexOutOfBoundsException. Keys the hit has beyond these are ignored.
					for (int i = 0; i < pairs.length; i += 2)
						all &= pairs[i + 1].equals(hit.get(pairs[i]));
					if (all)
						return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no hit " + String.join(" ", pairs) + " in " + Tracker.hits);
	}

	private Vector2 corner(int i) {
		// Bottom-left corner of the piece's bounding box in stage coordinates, compared with
		// solution() within 0.5 px.
		Rectangle r = screen().pieces.get(i).getPlayPolygon().getBoundingRectangle();
		return new Vector2(r.x, r.y);
	}

	/** Where piece i lies in its solution: the board corner plus its clue position in cells. */
	private Vector2 solution(int i) {
		PieceGO p = screen().pieces.get(i);
		// The board is 10 cells wide. Example: board x 60, y 300, width 600 gives cell 60, and a
		// clue at (2, 3) gives (180, 480).
		float cell = screen().boardRectangle.width / 10;
		return new Vector2(screen().boardRectangle.x + p.getCluePosition().x * cell, screen().boardRectangle.y + p.getCluePosition().y * cell);
	}

	/** Drags piece i from the tray to (col, row) in cells: its corner lands a quarter cell past that point, as solutionDrag aims. */
	private void dropAt(int i, float col, float row) {
		float[] d = host.solutionDrag(i);
		Vector2 clue = screen().pieces.get(i).getCluePosition();
		float cell = screen().boardRectangle.width / 10;
		// Only the drop point moves, by the cell difference from the clue. Example: clue (3, 1)
		// dropped at col 6, row 0 ends 3 cells further right and 1 cell lower than place() would.
		host.drag(d[0], d[1], d[2] + (col - clue.x) * cell, d[3] + (row - clue.y) * cell);
	}

	// ---- stages, clues, purchases, rating, sharing and analytics from the title screen ----

	@Test
	public void aStagePlayedToTheEndIsSavedAndOpensTheNext() throws Exception {
		GameScreen screen = open("classicButton");
		// The "4-1" is the one that isStageComplete and getHighScore below take as 4, 1, and the
		// share test words it as 4 pieces, level 1.
		assertEquals("Classic 4-1", label("titleLabel"));
		host.place(0);
		assertEquals(PieceStatus.ON_BOARD, status(0));
		assertTrue(corner(0).epsilonEquals(solution(0), 0.5f));
		float[] d = host.solutionDrag(1);
		// 100 px right and 10 px up from piece 0's corner lands piece 1 over it, so the drop is
		// refused and piece 1 returns to the tray.
		host.drag(d[0], d[1], solution(0).x + 100, solution(0).y + 10); // onto piece 0
		assertEquals(PieceStatus.IDLE, status(1));
		// Refresh sends pieces the player placed back to the tray.
		host.tap("refreshButton");
		assertEquals(PieceStatus.IDLE, status(0));

		finish();
		assertEquals(GameStatus.STAGE_COMPLETE, screen.gameStatus);
		assertTrue(sounds.contains("sounds/levelComplete.mp3"));
		assertTrue(shows(text("gamescreen.stagecompletepopup.message")));
		assertEquals(label("currentTimeLabel"), label("stageCompleteTimeLabel"));
		assertTrue(host.game.isStageComplete(StageType.CLASSIC, 4, 1));
		// The first clear stores its time exactly as the best time.
		assertEquals(time(), host.game.getHighScore(StageType.CLASSIC, 4, 1), 0);
		// A first clear gives 5 experience. The second clear reaches the 10 that level 2 needs, as
		// the next stage shows.
		assertEquals(5, host.game.playerLevelManager.getPlayerExperience());
		assertEquals(1, host.game.playerLevelManager.getPlayerLevel());

		host.tap("nextButton");
		assertEquals("Classic 4-2", label("titleLabel"));
		finish();
		assertEquals(2, host.game.playerLevelManager.getPlayerLevel());
		// 150 frames are 2.5 s of game time at 1/60 s a frame.
		host.frames(150); // the experience bar fills, then shows the new level
		assertEquals("2", label("levelLabel"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("StageSelectScreen", host.screenName());
		String select = host.screenText();
		// The select screen names each button by its art: completed stages show levelComplete,
		// stage 3 still shows levelButton.
		assertTrue(select, select.contains("button \"1\" [levelComplete]") && select.contains("button \"2\" [levelComplete]")
				&& select.contains("button \"3\" [levelButton]"));
	}

	@Test
	public void cluesPlacePiecesThreeAStageThenOfferTheProducts() throws Exception {
		GameScreen screen = open("classicButton");
		for (int clue = 0; clue < 3; clue++) {
			host.tap("hintButton");
			// The popup shows the count before the clue is spent: 5, 4, then 3.
			assertTrue(shows("x " + (5 - clue)));
			host.tap("okButton");
		}
		assertEquals(2, host.game.getCluesCount());
		int clues = 0;
		for (int i = 0; i < 4; i++)
			if (status(i) == PieceStatus.CLUE) {
				clues++;
				// A clue puts its piece exactly on its solution.
				assertTrue(corner(i).epsilonEquals(solution(i), 0.5f));
			}
		assertEquals(3, clues);
		// A fourth clue in the same stage is refused with the limit of 3, and OK only closes the
		// popup.
		host.tap("hintButton");
		assertTrue(shows(text("gamescreen.maximumhints").replace("#", "3")));
		host.tap("okButton");
		assertEquals(GameStatus.IN_PLAY, screen.gameStatus);

		finish();
		host.tap("nextButton");
		// The limit starts again on the next stage, and these two spend the last clues.
		for (int clue = 0; clue < 2; clue++) {
			host.tap("hintButton");
			host.tap("okButton");
		}
		assertEquals(0, host.game.getCluesCount());
		host.tap("hintButton");
		assertTrue(shows(text("gamescreen.nomorecluespopup.nomoreclues")));
		host.tap("okButton");
		// OK on the no-more-clues popup opens the products, matched here by name and price.
		String products = host.screenText();
		assertTrue(products, products.contains("\"5 clues\" \"$0.99\"") && products.contains("\"20 clues\" \"$2.99\"")
				&& products.contains("\"Unlimited clues\" \"$4.99\""));
	}

	@Test
	public void unpaidPurchasesShowTheErrorAndCreditNothing() throws Exception {
		noCluesLeft();
		open("classicButton");
		for (String product : new String[] {"$0.99", "$2.99", "$4.99"}) {
			host.tap("hintButton");
			host.tap("okButton");
			host.tap(product);
			// The default billing service does not pay, so each product ends on the error popup.
			assertTrue(shows(text("gamescreen.purchaseerrorpopup.text")));
			host.tap("okButton");
		}
		assertEquals(0, host.game.getCluesCount());
		assertFalse(host.game.getUnlimitedCluesPurchased());
		// Purchase screens are answered at once by the billing service, so none is left waiting
		// for an answer.
		assertTrue(host.waiting.isEmpty());
	}

	@Test
	public void paidPurchasesCreditCluesOrUnlimitedClues() throws Exception {
		host.billing = new PaidBilling();
		noCluesLeft();
		GameScreen screen = open("classicButton");
		host.tap("hintButton");
		host.tap("okButton");
		host.tap("$0.99");
		assertEquals(5, host.game.getCluesCount());
		assertTrue(shows(text("gamescreen.usecluepopup.text"))); // offered at once
		host.tap("cancelButton");

		// Resetting the count directly lets the next hint tap reach the products again without
		// playing.
		host.game.saveData.saveCluesCount(0);
		host.tap("hintButton");
		host.tap("okButton");
		host.tap("$2.99");
		assertEquals(20, host.game.getCluesCount());
		host.tap("cancelButton");

		host.game.saveData.saveCluesCount(0);
		host.tap("hintButton");
		host.tap("okButton");
		host.tap("$4.99");
		assertTrue(host.game.getUnlimitedCluesPurchased());
		// With unlimited clues the popup shows the unlimited text in place of a number.
		assertTrue(shows("x " + text("gamescreen.usecluepopup.unlimited")));
		host.tap("okButton");
		// Using a clue under unlimited clues leaves the count at 0 and places one piece.
		assertEquals(0, host.game.getCluesCount());
		assertEquals(1, screen.pieces.stream().filter(p -> p.getStatus() == PieceStatus.CLUE).count());
	}

	@Test
	public void rateUsShowsOnEachFifteenthCompletionUntilRated() throws Exception {
		open("classicButton");
		// Three rounds of 15 clears. In round 0 the popup is cancelled, in round 1 it is accepted,
		// and in round 2 it no longer shows because the app is rated.
		for (int round = 0; round < 3; round++) {
			// Clears 1 to 14 of the round show no popup; the 15th follows below.
			for (int i = 1; i < 15; i++) {
				finish();
				host.tap("nextButton");
				assertNull(host.find(text("gamescreen.rateuspopup.rateus")));
			}
			finish();
			String title = label("titleLabel");
			host.tap("nextButton");
			assertEquals(round < 2, shows(text("gamescreen.rateuspopup.rateus")));
			if (round < 2)
				host.tap(round == 0 ? "cancelButton" : "okButton");
			// Tapping next opens the next stage whether or not the popup showed.
			assertFalse(title.equals(label("titleLabel")));
			assertEquals(round > 0, host.game.getAppRated());
		}
		// Only accepting the popup starts an activity: the store link.
		assertEquals(1, host.started.size());
		assertEquals("market://details?id=com.symenia.games.colorfill2", host.started.get(0).getDataString());
	}

	@Test
	public void shareStartsTheInstalledAppOrSaysItIsMissing() throws Exception {
		// Installed before open(), since the app looks for share apps only when it starts.
		host.installApp("com.twitter.android");
		open("classicButton");
		finish();
		// Truncated to whole seconds as the share text gives them.
		int seconds = (int) time();
		host.tap("twitterButton");
		Intent share = host.started.get(0);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.twitter.android", share.getComponent().getPackageName());
		assertEquals("I completed the Classic stage with 4 pieces, level 1, in " + seconds + " seconds!",
				share.getStringExtra(Intent.EXTRA_TEXT));

		host.tap("facebookButton");
		// The other share app is not installed, so nothing new starts and an Android dialog says
		// so.
		assertEquals(1, host.started.size());
		assertNotNull(host.dialog());
		assertTrue(host.screenText().contains(host.activity.getString(R.string.facebook_app_not_installed)));
		// host.tap checks a showing Android dialog's positive button before searching the stage.
		host.tap("Ok");
		assertNull(host.dialog());
	}

	@Test
	public void christmasStagesHaveTheirButtonsAndFallingSnow() throws Exception {
		open("christmasButton");
		assertEquals("Christmas 4-1", label("titleLabel"));
		String text = host.screenText();
		// Christmas stages show the clue button art where classic stages show hintButton.
		assertTrue(text, text.contains("[clueButton]") && !text.contains("[hintButton]"));
		Field flakes = host.game.snow.getClass().getDeclaredField("flakesList");
		flakes.setAccessible(true);
		// The first flake of the snow's private list is followed. Its y falls over 5 frames here
		// and stays put later on a classic stage.
		Object flake = ((List<?>) flakes.get(host.game.snow)).get(0);
		Field pos = flake.getClass().getDeclaredField("pos");
		pos.setAccessible(true);
		float y = ((Vector2) pos.get(flake)).y;
		host.frames(5);
		assertTrue(((Vector2) pos.get(flake)).y < y);
		finish();
		assertTrue(host.game.isStageComplete(StageType.CHRISTMAS, 4, 1));

		host.key(KeyEvent.KEYCODE_BACK);
		// From the select screen back to the categories, where dragging down from 700 to 200
		// scrolls the list back to the classic button.
		host.tap("backButton");
		host.drag(360, 700, 360, 200);
		host.frames(60);
		host.tap("classicButton");
		tapStage("1");
		assertTrue(host.screenText().contains("[hintButton]"));
		y = ((Vector2) pos.get(flake)).y;
		host.frames(5);
		assertEquals(y, ((Vector2) pos.get(flake)).y, 0);
	}

	@Test
	public void analyticsGetTheScreensAndTheStageLevelAndShareEvents() throws Exception {
		open("classicButton");
		finish();
		host.tap("nextButton");
		finish();
		// No share app is installed, so each share button opens the not-installed dialog. Its
		// share event is still expected below.
		host.tap("facebookButton");
		host.tap("Ok");
		host.tap("twitterButton");
		host.tap("Ok");
		assertHit("&t", "screenview", "&cd", "Title Screen");
		assertHit("&t", "screenview", "&cd", "Classic Stages Select Screen");
		assertHit("&t", "screenview", "&cd", "Classic Stages Game Screen");
		assertHit("&t", "event", "&ec", "Stages", "&ea", "Classic Level Complete", "&el", "4-1");
		assertHit("&t", "event", "&ec", "Stages", "&ea", "Classic Level Complete", "&el", "4-2");
		// Two first clears give the 10 experience of level 2, sent with the label "2".
		assertHit("&t", "event", "&ec", "Player", "&ea", "Player Level Up", "&el", "2");
		assertHit("&t", "event", "&ec", "Social Networks", "&ea", "Facebook Share Button");
		assertHit("&t", "event", "&ec", "Social Networks", "&ea", "Twitter Share Button");
	}

	// ---- snapping, overlaps, best times, experience and clue limits ----

	@Test
	public void dropsSnapToTheNearestLineInsideTheBoardOrGoBackToTheTray() throws Exception {
		open("classicButton");
		// One grid cell in pixels: the board is 10 cells wide.
		float cell = screen().boardRectangle.width / 10;
		dropAt(2, 0, 0.35f); // 0.6 cell above its corner: the next row is nearer
		assertTrue(corner(2).epsilonEquals(solution(2).add(0, cell), 0.5f));
		// Refresh between drops, so the next drop does not land on the piece just placed.
		host.tap("refreshButton");
		dropAt(0, 0.15f, 4.15f); // 0.4 cell past: back onto its corner
		assertTrue(corner(0).epsilonEquals(solution(0), 0.5f));
		dropAt(3, 6, 0); // would stick out on the right: moved left until it fits
		assertTrue(corner(3).epsilonEquals(solution(3), 0.5f));
		// Four rows below the board, over the tray: the piece goes back and the stage goes on.
		dropAt(1, 2, -4); // over the tray
		assertEquals(PieceStatus.IDLE, status(1));
		assertEquals(GameStatus.IN_PLAY, screen().gameStatus);
		host.tap("refreshButton");
		PieceGO piece = screen().pieces.get(1);
		piece.setOffsetX(cell / 2); // its left edge half a cell into its first column, as a curve bulging left gives
		Rectangle tray = piece.getStillRectangle();
		host.drag(tray.x + tray.width / 2, tray.y + tray.height / 2, screen().boardRectangle.x + cell / 4 + piece.getPlayPolygon().getBoundingRectangle().width / 2,
				screen().boardRectangle.y + cell / 4, 1); // a flick: that edge a quarter cell past the board's
		// Snapping aligns the grid line of the piece's first column with the board edge, so its
		// bounding box starts half a cell further right.
		assertEquals(screen().boardRectangle.x + cell / 2, corner(1).x, 0.5f);
	}

	@Test
	public void piecesMayTouchButNotOverlapAndACluePushesOverlappingPiecesBack() throws Exception {
		open("specialsButton");
		// The specials stage has one fixed piece, which no dropped piece may overlap.
		assertEquals(1, screen().fixedPieces.size());
		host.place(0);
		host.place(1); // two triangles sharing their long side
		assertEquals(PieceStatus.ON_BOARD, status(0));
		assertEquals(PieceStatus.ON_BOARD, status(1));
		host.tap("refreshButton");

		host.place(0);
		// Touching at a corner only counts as no overlap, so the piece stays on the board.
		dropAt(1, 4, 0); // off its place, touching piece 0 at a corner only
		assertEquals(PieceStatus.ON_BOARD, status(1));
		dropAt(4, 2, 4); // over the fixed piece
		assertEquals(PieceStatus.IDLE, status(4));
		host.place(3);
		host.place(4);
		host.tap("hintButton");
		host.tap("okButton"); // places piece 2, the one left in the tray, over piece 1
		assertEquals(PieceStatus.CLUE, status(2));
		// Piece 1 lay where the clue goes, so it is pushed back to the tray.
		assertEquals(PieceStatus.IDLE, status(1));
		assertEquals(GameStatus.IN_PLAY, screen().gameStatus);

		host.tap("refreshButton"); // keeps the clue
		assertEquals(PieceStatus.CLUE, status(2));
		// Refresh sends player-placed pieces back but leaves clue pieces on the board.
		assertEquals(PieceStatus.IDLE, status(0));
		host.place(0);
		host.place(3);
		host.place(4);
		host.tap("hintButton");
		host.tap("okButton"); // the last piece, by a clue
		// A stage finished by a clue counts as complete.
		assertEquals(GameStatus.STAGE_COMPLETE, screen().gameStatus);
	}

	@Test
	public void theBestTimeIsTheFastestAndExperienceComesOnceThenLevelsUp() throws Exception {
		open("classicButton");
		// Three seconds of game time before placing, so this run is slower than the next.
		host.frames(180);
		finish();
		float slow = time();
		assertEquals(slow, host.game.getHighScore(StageType.CLASSIC, 4, 1), 0);
		host.key(KeyEvent.KEYCODE_BACK);
		tapStage("1");
		assertEquals(text("gamescreen.highscore").replace("#", TimeHelper.formatTime((long) (slow * 1000))), label("bestTimeLabel"));
		finish();
		float fast = time();
		assertTrue(fast < slow);
		assertEquals(fast, host.game.getHighScore(StageType.CLASSIC, 4, 1), 0);
		host.key(KeyEvent.KEYCODE_BACK);
		tapStage("1");
		// Four seconds of waiting make this run slower than the best time, which must stay.
		host.frames(240);
		finish();
		assertEquals(fast, host.game.getHighScore(StageType.CLASSIC, 4, 1), 0);
		// Repeat clears give no experience: still the 5 of the first clear.
		assertEquals(5, host.game.playerLevelManager.getPlayerExperience());

		PlayerLevelManager levels = host.game.playerLevelManager;
		// From 5 experience, +4 gives 9, short of 10, and -1 means no new level.
		assertEquals(-1, levels.experienceGained(4)); // 9 of the 10 level 2 needs
		// +1 reaches 10: the return is the new level, 2.
		assertEquals(2, levels.experienceGained(1));
		assertEquals(4, levels.experienceGained(40)); // 50: past 25 and 45 at once
		// Level 4 spans 45 to 70 experience.
		assertEquals(45, levels.getCurrLevelMinExperience());
		assertEquals(70, levels.getCurrLevelMaxExperience());
		// Each level passed sends its own level-up hit, so the jump of two levels sends both 3 and
		// 4.
		assertHit("&ea", "Player Level Up", "&el", "3");
		assertHit("&ea", "Player Level Up", "&el", "4");
	}

	@Test
	public void threeCluesAStageEvenWhenUnlimitedAndUnlimitedCluesAreNotCounted() throws Exception {
		// Unlimited clues are saved before boot, as an earlier purchase would have left them.
		saved("unlimitedCluesPurchased", true);
		open("classicButton");
		for (int clue = 0; clue < 3; clue++) {
			host.tap("hintButton");
			host.tap("okButton");
		}
		host.tap("hintButton");
		// The per-stage limit of 3 holds even with unlimited clues.
		assertTrue(shows(text("gamescreen.maximumhints").replace("#", "3")));
		host.tap("okButton");
		// The stored count of 5 is not spent while clues are unlimited.
		assertEquals(5, host.game.getCluesCount());
		finish();
		host.tap("nextButton");
		host.tap("hintButton");
		host.tap("okButton");
		assertEquals(1, screen().pieces.stream().filter(p -> p.getStatus() == PieceStatus.CLUE).count());
	}
}

/*
 * Drives the game through GameHost as a player would, with taps, drags and keys, while the peer's
 * side is played by feeding messages of the form KIND@payload through playPeer and this player's
 * own messages are read back with newlySent. Google Play services outcomes are set beforehand in
 * static fields on GoogleApiClient, and the tests read achievement states and leaderboard scores
 * back from statics on Achievements and Leaderboards. Those statics outlive a test, so reset
 * empties them and builds a fresh host before each test. Most tests reach a match through launch,
 * a tap on Multiplayer and quickMatch, then load a stage with HOST_INFO and STAGE_INFO.
 */
package com.symenia.games.colorfill2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.badlogic.gdx.math.Rectangle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.colorfill2.gameservices.GameServicesManager;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.screen.MultiplayerGameScreen;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in, multiplayer rounds against a peer played here, achievements and leaderboards through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	/**
	 * A ConnectionResult with no PendingIntent to resolve it. Set as the next connection result,
	 * it leaves the player signed out, as signInFromTheMultiplayerButton shows.
	 */
	private static final ConnectionResult FAILED = new ConnectionResult(null);
	private GameHost host;

	@Before
	public void reset() {
		// These registries are static and shared by every test in the run, so they are emptied
		// here. peerId goes back to "peer" because hostChoice changes it.
		Achievements.all.clear();
		Leaderboards.scores.clear();
		RealTimeMultiplayer.sent.clear();
		RealTimeMultiplayer.peerId = "peer";
		// With neither value set, the tests expect sign-in to succeed and no invitation to be
		// carried.
		GoogleApiClient.nextConnectionResult = null;
		GoogleApiClient.nextConnectionHint = null;
		host = new GameHost();
	}

	// ---- acting as the player and the peer ----

	/** Launches the app and waits for the title screen, closing the house ad its first showing brings. */
	private void launch() {
		host.boot().closeHouseInterstitial();
	}

	private void restart() {
		host.finishActivity();
		launch();
	}

	/**
	 * Names the oldest activity waiting for a result by its intent action with the Play Games
	 * prefix removed. For example, com.google.android.gms.games.SHOW_INVITATIONS gives
	 * SHOW_INVITATIONS. Returns null when nothing is waiting.
	 */
	private String window() {
		return host.waiting.isEmpty() ? null : host.waiting.get(0).intent.getAction().replace("com.google.android.gms.games.", "");
	}

	private void ok() {
		// Answers the first waiting activity with RESULT_OK and the data host.okResult builds for
		// its intent. It fails if nothing is waiting.
		host.answer(Activity.RESULT_OK, host.okResult(host.waiting.get(0).intent));
	}

	/** From the multiplayer screen: quick match, the waiting room answered OK, and the peer ready; gives what this player sent. */
	private List<String> quickMatch() {
		host.tap("Quick match");
		assertEquals("SHOW_REAL_TIME_WAITING_ROOM", window());
		ok();
		// The list is taken after the waiting room closes but before the peer speaks, so it holds
		// only what this player sent as the match began: PLAYER_INFO first, then PLAYER_READY.
		List<String> sent = host.newlySent();
		host.playPeer("PLAYER_INFO@{displayName:Peer,playerId:peer_player,level:7,multiplayerVictories:3}");
		// The peer's ready message carries its id, taken from peerId so that hostChoice can switch
		// the peer to zpeer.
		host.playPeer("PLAYER_READY@" + RealTimeMultiplayer.peerId);
		return sent;
	}

	/** Drags piece i from the tray to its place, as a player who knows the solution. */
	@SuppressWarnings("unchecked")
	private void place(int i) throws ReflectiveOperationException {
		// Reads the public boardRectangle and pieces fields reflectively, because getScreen
		// returns whichever screen is showing.
		Object screen = host.game.getScreen();
		Rectangle board = (Rectangle) screen.getClass().getField("boardRectangle").get(screen);
		PieceGO piece = ((List<PieceGO>) screen.getClass().getField("pieces").get(screen)).get(i);
		// The board is taken as ten cells wide. The drag runs from the centre of the piece's tray
		// rectangle to its clue cell: x is the cell's start plus half the piece's width, and y is
		// a quarter cell into the row. For a 400-wide board, cell is 40, so clue column 3 with a
		// 60-wide piece ends the drag at board.x + 150.
		float cell = board.width / 10, w = piece.getPlayPolygon().getBoundingRectangle().width;
		Rectangle tray = piece.getStillRectangle();
		host.drag(tray.x + tray.width / 2, tray.y + tray.height / 2, board.x + piece.getCluePosition().x * cell + w / 2,
				board.y + piece.getCluePosition().y * cell + cell / 4);
	}

	private int pieces() throws ReflectiveOperationException {
		Object screen = host.game.getScreen();
		// Returns 0 before a stage has arrived, which the multiplayer tests use to tell that no
		// stage was loaded.
		return ((List<?>) screen.getClass().getField("pieces").get(screen)).size();
	}

	/**
	 * Reads a private int field declared on the object's own class, such as the scores kept on the
	 * multiplayer screen.
	 */
	private static int field(Object o, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}

	private boolean shows(String text) {
		// Button names such as nextButton go through the same host.find, so this checks for an
		// element matched by the given text.
		return host.find(text) != null;
	}

	private boolean unlocked(String id) {
		// An achievement that was never reported has no entry, so it counts as locked here and as
		// zero steps in steps.
		Achievement a = Achievements.all.get(id);
		return a != null && a.getState() == Achievement.STATE_UNLOCKED;
	}

	private int steps(String id) {
		Achievement a = Achievements.all.get(id);
		return a == null ? 0 : a.getCurrentSteps();
	}

	private boolean keepsScreenOn() {
		// The multiplayer tests read this flag as meaning a room is open: it is set once a match
		// starts and cleared after the room is left.
		return (host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private boolean plusOneShown() {
		return host.activity.findViewById(666) != null; // the id GooglePlayGameServicesManager gives the +1 layout
	}

	// ---- sign-in, rounds, invitations and services from the title screen ----

	@Test
	public void signInFromTheMultiplayerButton() {
		GoogleApiClient.nextConnectionResult = FAILED;
		launch();
		assertFalse(host.game.gameServicesManager.isSignedIn());
		// The flag is cleared so that the true asserted after the tap comes from the button's own
		// failed attempt.
		host.game.setUserCancelledSignIn(false);

		GoogleApiClient.nextConnectionResult = FAILED;
		host.tap("Multiplayer");
		assertEquals("TitleScreen", host.screenName());
		assertTrue(host.game.saveData.getUserCancelledSignIn());

		host.game.setUserCancelledSignIn(false);
		// This result carries a PendingIntent, so the tap starts an intent-sender request. The
		// test then answers that request with the code the trailing comment marks as a failed
		// sign-in.
		GoogleApiClient.nextConnectionResult = new ConnectionResult(
				PendingIntent.getActivity(host.activity, 0, new Intent("SIGN_IN"), PendingIntent.FLAG_IMMUTABLE));
		host.tap("Multiplayer");
		host.activity.onActivityResult(shadowOf(host.activity).getLastIntentSenderRequest().requestCode, 10002, null); // sign-in failed
		// A few frames let the failure reach the game before its screen and the cancelled flag are
		// checked.
		host.frames(3);
		assertEquals("TitleScreen", host.screenName());
		assertTrue("a failed resolution is a failed sign-in", host.game.saveData.getUserCancelledSignIn());

		restart();
		assertFalse("a launch after a failure does not sign in by itself", host.game.gameServicesManager.isSignedIn());
		host.tap("Multiplayer");
		assertEquals("MultiplayerScreen", host.screenName());
		assertTrue(host.game.gameServicesManager.isSignedIn());
		assertFalse(host.game.saveData.getUserCancelledSignIn());
	}

	@Test
	public void quickMatchRoundsWonThenLostThenMenu() throws Exception {
		launch();
		host.tap("Multiplayer");
		List<String> sent = quickMatch();
		assertTrue(keepsScreenOn());
		assertTrue(sent.get(0).startsWith("PLAYER_INFO@"));
		assertEquals("PLAYER_READY@self", sent.get(1));
		// The peer names this player host, so this player picks the stage and sends its path, of
		// the form stages/word/digits-digits.json.
		host.playPeer("HOST_INFO@{host:self}");
		sent = host.newlySent();
		assertTrue(sent.toString(), sent.get(0).matches("STAGE_INFO@stages/\\w+/\\d+-\\d+\\.json"));
		assertEquals(2, pieces());

		place(0);
		// Each placed piece reports progress as placed/total.
		assertEquals(List.of("PLAYER_GAME_STATUS@1/2"), host.newlySent());
		place(1);
		// Placing the last piece claims the win and waits for the peer's acknowledgement. Only an
		// answer of true ends the round as a win, as winAcknowledgement shows for false.
		assertEquals(List.of("PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT@PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT"), host.newlySent());
		host.playPeer("PLAYER_WON_ACKNOWLEDGEMENT@true");
		assertTrue(shows("You won!"));
		assertEquals(1, host.game.saveData.getMultiplayerVictories());
		assertEquals(1, host.game.getConsecutiveMultiplayerWins());
		// A won round gives 10 experience and the lost round below adds 3, which makes the 13
		// checked later.
		assertEquals(10, host.game.playerLevelManager.getPlayerExperience());
		assertEquals(Long.valueOf(1), Leaderboards.scores.get(GameServicesManager.LEADERBOARD_MULTIPLAYER));
		assertTrue(unlocked("achievement_win_1_multiplayer_game"));
		assertEquals(1, steps("achievement_10_multiplayer_games"));

		host.sleep(1); // the experience bar starts filling
		host.tap("nextButton");
		assertTrue(host.newlySent().contains("PLAYER_READY@self"));
		host.playPeer("PLAYER_READY@peer");
		// Here the peer is host, so this player sends nothing and waits for the peer's STAGE_INFO.
		host.playPeer("HOST_INFO@{host:peer}");
		assertTrue(host.newlySent().isEmpty());
		host.playPeer("STAGE_INFO@stages/curves/9-4.json");
		assertEquals(2, pieces());
		// The peer claims the win first. Answering true concedes the round, so this player's
		// victories stay at 1 and the consecutive-win count falls to 0.
		host.playPeer("PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT@PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT");
		assertEquals(List.of("PLAYER_WON_ACKNOWLEDGEMENT@true"), host.newlySent());
		assertTrue(shows("Peer wins. You lost!"));
		assertEquals(1, host.game.saveData.getMultiplayerVictories());
		assertEquals(0, host.game.getConsecutiveMultiplayerWins());
		assertEquals(13, host.game.playerLevelManager.getPlayerExperience());
		assertEquals(2, steps("achievement_10_multiplayer_games"));
		assertEquals(1, steps("achievement_win_10_multiplayer_games"));
		// The scores are kept on the multiplayer screen object: one each after a win and a loss.
		Object screen = host.game.multiplayerGameScreen;
		assertEquals("scores are kept across rounds", 1, field(screen, "player1Score"));
		assertEquals(1, field(screen, "player2Score"));

		host.tap("menuButton");
		assertEquals("MultiplayerScreen", host.screenName());
		assertFalse("the room is left", keepsScreenOn());
	}

	@Test
	public void opponentLeavesMidRoundAndTheQuitWindow() throws Exception {
		launch();
		host.tap("Multiplayer");
		quickMatch();
		host.playPeer("HOST_INFO@{host:peer}");
		host.playPeer("STAGE_INFO@stages/blocks/6-3.json");
		// Back during a round opens a quit prompt. Cancel closes it and play goes on, while OK
		// leaves the room with no victory counted.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(shows("Quit this game?"));
		host.tap("cancelButton");
		assertFalse(shows("Quit this game?"));
		place(0);
		assertEquals("play resumes", List.of("PLAYER_GAME_STATUS@1/2"), host.newlySent());
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap("okButton");
		assertEquals("MultiplayerScreen", host.screenName());
		assertFalse(keepsScreenOn());
		assertEquals(0, host.game.saveData.getMultiplayerVictories());

		// The player is still on the multiplayer screen, so a second quick match can start at
		// once.
		quickMatch();
		host.playPeer("HOST_INFO@{host:peer}");
		host.playPeer("STAGE_INFO@stages/mix/8-1.json");
		// The peer leaving mid-round counts as a win for this player, with the same 10 experience
		// and first-win achievement as a won round.
		host.playPeer("leaves");
		assertTrue(shows("Peer has left the game"));
		assertEquals(1, host.game.saveData.getMultiplayerVictories());
		assertEquals(10, host.game.playerLevelManager.getPlayerExperience());
		assertTrue(unlocked("achievement_win_1_multiplayer_game"));
		host.tap("okButton");
		assertEquals("MultiplayerScreen", host.screenName());
	}

	@Test
	public void inviteAFriend() {
		launch();
		host.tap("Multiplayer");
		host.tap("Invite friend");
		assertEquals("SHOW_SELECT_OPPONENTS", window());
		// Cancelling the opponent picker keeps the player on the multiplayer screen.
		host.answer(Activity.RESULT_CANCELED, null);
		assertEquals("MultiplayerScreen", host.screenName());

		host.tap("Invite friend");
		ok();
		assertEquals("SHOW_REAL_TIME_WAITING_ROOM", window());
		assertEquals("MultiplayerGameScreen", host.screenName());
		// The invite achievement is not stepped when the opponents are chosen; it is stepped only
		// once the waiting room is answered OK and the match starts.
		assertEquals(0, steps("achievement_invite_10_friends"));
		ok();
		// Index 1 is checked because PLAYER_INFO is always sent first.
		assertEquals("the match started", "PLAYER_READY@self", host.newlySent().get(1));
		assertEquals(1, steps("achievement_invite_10_friends"));
	}

	@Test
	public void invitationsInbox() {
		launch();
		host.tap("Multiplayer");
		host.tap("Invitations");
		assertEquals("SHOW_INVITATIONS", window());
		host.answer(Activity.RESULT_CANCELED, null);
		assertEquals("MultiplayerScreen", host.screenName());
		// A cancelled inbox opens no further window and sends nothing.
		assertNull(window());
		assertTrue(host.newlySent().isEmpty());

		host.tap("Invitations");
		ok();
		assertEquals("MultiplayerGameScreen", host.screenName());
		assertEquals("SHOW_REAL_TIME_WAITING_ROOM", window());
		ok();
		assertEquals("PLAYER_READY@self", host.newlySent().get(1));
		host.playPeer("PLAYER_READY@peer");
		host.playPeer("HOST_INFO@{host:peer}");
		host.playPeer("STAGE_INFO@stages/specials/14-20.json");
		// boardPoints is filled once the stage from STAGE_INFO has loaded.
		assertNotNull(host.game.multiplayerGameScreen.boardPoints);
		// Joining through an invitation someone else sent does not step the invite achievement.
		assertEquals(0, steps("achievement_invite_10_friends"));
	}

	@Test
	public void launchWithAPendingInvitationJoinsIt() {
		// A connection hint carrying an invitation makes the launch go straight to the multiplayer
		// game screen and its waiting room, with no taps.
		GoogleApiClient.nextConnectionHint = GameHost.invitationHint("invitation_7");
		launch();
		assertEquals("MultiplayerGameScreen", host.screenName());
		assertEquals("SHOW_REAL_TIME_WAITING_ROOM", window());
		ok();
		assertEquals("PLAYER_READY@self", host.newlySent().get(1));
	}

	@Test
	public void achievementsAndLeaderboardButtonsSignInWhenNeeded() {
		// Sign-in fails at boot, so the icon tap has to sign in by itself before the achievements
		// window opens.
		GoogleApiClient.nextConnectionResult = FAILED;
		launch();
		host.tap("achievementsIcon");
		assertEquals("VIEW_ACHIEVEMENTS", window());
		assertTrue(host.game.gameServicesManager.isSignedIn());
		assertFalse(host.game.saveData.getUserCancelledSignIn());
		// window() then names the leaderboard window, because answering this one removes it from
		// the waiting list.
		host.answer(Activity.RESULT_OK, null);
		host.tap("leaderboardIcon");
		assertEquals("VIEW_LEADERBOARD_SCORES", window());
		assertEquals("leaderboard_player_levels", host.waiting.get(0).intent.getStringExtra("leaderboard_id"));
	}

	@Test
	public void offlinePlayReportsWhileSignedIn() throws Exception {
		launch();
		host.tap("Single player");
		host.tap("classicButton");
		host.tap(160, 714); // stage 4-1
		// Three pieces are placed by hand, then a clue confirmed with OK finishes the stage. That
		// steps every clue-count achievement once.
		place(0);
		place(1);
		place(2);
		host.tap("hintButton");
		host.tap("okButton");
		assertTrue(shows("Stage complete!"));
		assertTrue(unlocked("achievement_use_1_clue"));
		assertEquals(1, steps("achievement_use_10_clues"));
		assertEquals(1, steps("achievement_use_100_clues"));
		// Each offline-games achievement, from 10 to 1000, is stepped once per completed stage.
		for (String games : new String[] {"10", "50", "100", "500", "1000"})
			assertEquals(1, steps("achievement_" + games + "_offline_games"));
		assertTrue("finished within 10 s", unlocked("achievement_fast_thinker"));
		assertFalse(unlocked("achievement_slow_thinker"));
		// The player-levels leaderboard holds the level: 1 here, and 2 once stage 4-2 is finished
		// below.
		assertEquals(Long.valueOf(1), Leaderboards.scores.get(GameServicesManager.LEADERBOARD_PLAYER_LEVELS));

		host.sleep(1);
		host.tap("nextButton"); // stage 4-2
		// pieces() is read again on each pass, and the loop places every piece of stage 4-2.
		for (int i = 0; i < pieces(); i++)
			place(i);
		assertEquals(2, steps("achievement_10_offline_games"));
		assertEquals("level 2 reached", Long.valueOf(2), Leaderboards.scores.get(GameServicesManager.LEADERBOARD_PLAYER_LEVELS));
		assertTrue(unlocked("achievement_reach_level_2"));
	}

	@Test
	public void plusOneButtonShowsOnTheTitleScreenWhenSignedIn() {
		launch();
		// The +1 button shows only on the title screen and only when signed in. Leaving for the
		// multiplayer screen removes it, coming back restores it, and a launch whose sign-in fails
		// never shows it.
		assertTrue(plusOneShown());
		host.tap("Multiplayer");
		assertFalse(plusOneShown());
		host.tap("backButton");
		assertTrue(plusOneShown());

		GoogleApiClient.nextConnectionResult = FAILED;
		restart();
		assertFalse(plusOneShown());
	}

	// ---- host choice, snapping, replays, wins, messages and achievement thresholds ----

	@Test
	public void hostChoice() throws Exception {
		launch();
		host.tap("Multiplayer");
		quickMatch();
		// The frames give this player time to send a host choice if it were the one choosing.
		host.frames(3);
		assertTrue("the peer's id sorts first, so the peer chooses", host.newlySent().isEmpty());
		host.playPeer("HOST_INFO@{host:peer}");
		assertTrue(host.newlySent().isEmpty());
		assertEquals(0, pieces());
		host.playPeer("STAGE_INFO@stages/triangles/11-5.json");
		assertEquals(2, pieces());
		// Back then OK quits this match and returns to the multiplayer screen for the second quick
		// match.
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap("okButton");

		// Against zpeer the ids sort the other way, so this player chooses the host and sends
		// HOST_INFO. Only if it picks itself does STAGE_INFO follow and two pieces load.
		RealTimeMultiplayer.peerId = "zpeer";
		quickMatch();
		host.frames(3);
		List<String> sent = host.newlySent();
		// Whitespace is removed so that the JSON compares the same whatever spacing it was written
		// with.
		String hostInfo = sent.get(0).replaceAll("\\s", "");
		boolean chosen = hostInfo.equals("HOST_INFO@{host:self}");
		assertTrue("this player's id sorts first, so it chooses: " + hostInfo, chosen || hostInfo.equals("HOST_INFO@{host:zpeer}"));
		assertEquals("only a chosen host picks the stage", chosen ? 2 : 1, sent.size());
		if (chosen)
			assertTrue(sent.get(1).startsWith("STAGE_INFO@stages/"));
		assertEquals(chosen ? 2 : 0, pieces());
	}

	@Test
	public void aPieceWhoseEdgeStartsInsideItsFirstColumnSnapsToThatColumn() throws Exception {
		launch();
		host.tap("Multiplayer");
		quickMatch();
		host.playPeer("HOST_INFO@{host:peer}");
		host.playPeer("STAGE_INFO@stages/classics/4-1.json");
		place(1); // at column 4
		host.tap("refresh");
		MultiplayerGameScreen screen = host.game.multiplayerGameScreen;
		float cell = screen.boardRectangle.width / 10;
		PieceGO piece = screen.pieces.get(1);
		piece.setOffsetX(cell / 2); // its left edge half a cell into its first column, as a curve bulging left gives
		Rectangle tray = piece.getStillRectangle();
		host.drag(tray.x + tray.width / 2, tray.y + tray.height / 2, screen.boardRectangle.x + cell / 4 + piece.getPlayPolygon().getBoundingRectangle().width / 2,
				screen.boardRectangle.y + cell / 4, 1); // a flick: that edge a quarter cell past the board's
		// The dragged edge lands a quarter cell past the board's edge and ends up at half a cell,
		// where the first column holds it. For a 400-wide board, cell is 40: the edge is dropped
		// at x + 10 and ends at x + 20, within half a pixel.
		assertEquals(screen.boardRectangle.x + cell / 2, piece.getPlayPolygon().getBoundingRectangle().x, 0.5f);
	}

	@Test
	public void aReplayClosesACluePopupLeftOpenWhenTheRoundEnded() throws Exception {
		launch();
		host.tap("Multiplayer");
		quickMatch();
		host.playPeer("HOST_INFO@{host:peer}");
		host.playPeer("STAGE_INFO@stages/blocks/6-3.json");
		host.tap("hint");
		assertTrue(shows("Use a clue?"));
		// The round ends while the clue prompt is open, and the next round must not inherit that
		// prompt.
		host.playPeer("PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT@PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT");
		assertTrue(shows("Peer wins. You lost!"));
		host.sleep(1);
		host.tap("nextButton");
		assertFalse(shows("Use a clue?"));
	}

	@Test
	public void winAcknowledgement() throws Exception {
		launch();
		host.tap("Multiplayer");
		quickMatch();
		host.playPeer("HOST_INFO@{host:peer}");
		host.playPeer("STAGE_INFO@stages/blocks/7-7.json");
		place(0);
		place(1);
		// Drains what the placing sent, so the next check sees only the reply to the peer's claim.
		host.newlySent();
		host.playPeer("PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT@PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT");
		assertEquals("both finished: no win yet", List.of("PLAYER_WON_ACKNOWLEDGEMENT@false"), host.newlySent());
		assertTrue(shows("Please wait..."));
		// The host's verdict settles the tie. A second PLAYER_WON is ignored, so victories stay at
		// 1.
		host.playPeer("PLAYER_WON@PLAYER_WON");
		assertTrue("the host decided for this player", shows("You won!"));
		host.playPeer("PLAYER_WON@PLAYER_WON");
		assertEquals("a repeated result counts once", 1, host.game.saveData.getMultiplayerVictories());

		host.sleep(1);
		host.tap("nextButton");
		host.playPeer("PLAYER_READY@peer");
		// This time this player is host, so when both have finished, the tie is decided here and
		// sent as a verdict. Either verdict can come out, so both branches are checked.
		host.playPeer("HOST_INFO@{host:self}");
		place(0);
		place(1);
		host.newlySent();
		host.playPeer("PLAYER_WON_ACKNOWLEDGEMENT@false");
		List<String> sent = host.newlySent();
		assertEquals("as host this player settles the tie", 1, sent.size());
		// The verdict is addressed to the peer, so PLAYER_LOST means this player won.
		boolean won = sent.get(0).equals("PLAYER_LOST@PLAYER_LOST");
		assertTrue(sent.get(0), won || sent.get(0).equals("PLAYER_WON@PLAYER_WON"));
		assertTrue(shows(won ? "You won!" : "Peer wins. You lost!"));
		assertEquals(won ? 2 : 1, host.game.saveData.getMultiplayerVictories());
	}

	@Test
	public void malformedOrUnsafeMessagesAreDropped() throws Exception {
		launch();
		host.tap("Multiplayer");
		quickMatch();
		// The PLAYER_INFO sent in quickMatch shows the peer's 3 wins.
		assertTrue("the peer's info shows", shows("3 wins"));
		// None of these four load a stage: host info that is not JSON, a path climbing out of
		// stages, a path outside stages, and an unknown message kind. The screen keeps waiting.
		host.playPeer("HOST_INFO@not json");
		host.playPeer("STAGE_INFO@stages/../data/gameParameters.json");
		host.playPeer("STAGE_INFO@textures/background.atlas");
		host.playPeer("SOMETHING_ELSE@1");
		assertEquals(0, pieces());
		assertTrue(shows("Please wait..."));
		host.playPeer("STAGE_INFO@stages/classics/13-2.json");
		assertEquals(2, pieces());
		// A non-numeric status is ignored, so only 1/2 counts and shows as 50%.
		host.playPeer("PLAYER_GAME_STATUS@one/2");
		host.playPeer("PLAYER_GAME_STATUS@1/2");
		assertTrue(shows("50%"));
	}

	@Test
	public void achievementThresholds() {
		launch();
		GameServicesManager services = host.game.gameServicesManager;
		// Times are in milliseconds. 10001 and 599999 lie between the two bounds, so neither
		// achievement unlocks. 600000 unlocks slow_thinker and 10000 unlocks fast_thinker, so both
		// bounds are inclusive.
		services.offlineStageComplete(StageType.CLASSIC, 4, 1, 10001);
		services.offlineStageComplete(StageType.CLASSIC, 4, 1, 599999);
		assertFalse(unlocked("achievement_fast_thinker") || unlocked("achievement_slow_thinker"));
		services.offlineStageComplete(StageType.CLASSIC, 4, 1, 600000);
		assertTrue(unlocked("achievement_slow_thinker"));
		services.offlineStageComplete(StageType.CLASSIC, 4, 1, 10000);
		assertTrue(unlocked("achievement_fast_thinker"));

		// playerLevelUp(150) unlocks the level achievements up to 100. levelUp(150) is what
		// unlocks 150 and posts 150 to the player-levels leaderboard.
		services.playerLevelUp(150);
		assertTrue(unlocked("achievement_reach_level_2") && unlocked("achievement_reach_level_100"));
		assertFalse("only levelUp unlocks level 150", unlocked("achievement_reach_level_150"));
		services.levelUp(150);
		assertTrue(unlocked("achievement_reach_level_150"));
		assertEquals(Long.valueOf(150), Leaderboards.scores.get(GameServicesManager.LEADERBOARD_PLAYER_LEVELS));

		// A frame runs after each win before the checks. The consecutive achievements unlock
		// exactly at the fifth and the tenth win, and the ten wins bring the multiplayer
		// leaderboard to 10.
		for (int win = 1; win <= 10; win++) {
			host.game.multiplayerWon();
			host.frame();
			assertEquals("win " + win, win >= 5, unlocked("achievement_win_5_consecutive_multiplayer_games"));
			assertEquals("win " + win, win >= 10, unlocked("achievement_win_10_consecutive_multiplayer_games"));
		}
		assertEquals("wins add up on the leaderboard", Long.valueOf(10), Leaderboards.scores.get(GameServicesManager.LEADERBOARD_MULTIPLAYER));
	}
}

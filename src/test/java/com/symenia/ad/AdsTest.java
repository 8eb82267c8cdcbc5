/*
 * Robolectric tests of the ad layer. Booted GameHosts check banner visibility and the room menus
 * leave for it, interstitial timing against the master file's interval, fetching and caching of
 * the master and house files, and the house banner and interstitial. Bare activities drive
 * BannerManager and InterstitialManager directly to check provider order and fallback. Master
 * files are planted in SharedPreferences, static counters on the stubbed SDK classes force
 * failures and count showings, and private state is read by reflection.
 */
package com.symenia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Json;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.symenia.games.colorfill2.GameHost;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.screen.GameScreen;
import com.symenia.games.colorfill2.screen.Screen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Used both as the app key in planted master files and as the prefix of the cache's
	 * SharedPreferences file.
	 */
	static final String APP = "com.symenia.games.colorfill2";

	@Before
	public void reset() {
		// The stubbed SDK classes keep these counters in static fields, so each test starts with
		// no forced failures and nothing shown.
		AdView.failLoads = InterstitialAd.failLoads = Chartboost.failCaches = 0;
		Appodeal.interstitialsShown = InterstitialAd.interstitialsShown = Chartboost.interstitialsShown = 0;
	}

	static Object field(Object o, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the object's own runtime class, so an inherited field
		// throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Caches a master file (as a former start would have) naming these providers, e.g. "admob", 1, "appodeal", 2. */
	static void cacheMasterFile(Object[] banner, Object[] interstitial) {
		// commit() writes synchronously, so the master file is stored before this helper returns.
		RuntimeEnvironment.getApplication().getSharedPreferences(APP + ".banner_interstitial_master_file", Context.MODE_PRIVATE).edit()
				.putString("MASTER_FILE", "{banner:[" + config(banner) + "],interstitial:[" + config(interstitial) + "]}").commit();
	}

	static String config(Object[] providers) {
		// Takes name and priority pairs, each given probability 1 under interval 60: {"admob", 2}
		// yields {provider:admob,priority:2,probability:1} plus a trailing comma. An odd length
		// throws ArrayIndexOutOfBoundsException.
		StringBuilder s = new StringBuilder("{app:" + APP + ",interstitialInterval:60,providers:[");
		for (int i = 0; i < providers.length; i += 2)
			s.append("{provider:").append(providers[i]).append(",priority:").append(providers[i + 1]).append(",probability:1},");
		return s.append("]}").toString();
	}

	/** Boots while the ad configuration server has not answered yet: its fetches stay queued in the returned list. */
	static GameHost bootBeforeTheFetchAnswers(List<Runnable> fetches) {
		GameHost host = new GameHost();
		host.heldFetches = fetches;
		return host.boot();
	}

	/** Runs frames until done, for what comes over the network (at most 5 s). */
	static void waitFor(GameHost host, BooleanSupplier done) {
		// 5_000_000_000 ns is 5 s of real time; on timeout the loop just ends, leaving the
		// caller's next assertion to fail.
		for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end;)
			host.sleep(0.001f);
	}

	/** Boots (again) and closes the house interstitial with the back key. */
	static GameHost bootPastHouseInterstitial(GameHost host) {
		return host.boot().closeHouseInterstitial();
	}

	static float paneY(GameHost host) {
		// getActors lists only top-level actors, so a scroll pane nested in a group is not found.
		for (Actor a : ((Screen) host.game.getScreen()).stage.getActors())
			if (a instanceof ScrollPane)
				return a.getY();
		throw new AssertionError("no scroll pane");
	}

	static void tap(GameHost host, Actor a) {
		Vector2 c = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		host.tap(c.x, c.y);
	}

	/** The links opened so far (the host may list plain starts among those waiting for a result). */
	static List<String> links(GameHost host) {
		// Plain starts come first and starts awaiting a result after them, so lastLink favours the
		// latter, whatever order they happened in.
		List<String> links = new ArrayList<>();
		for (Intent i : host.started)
			links.add(i.getDataString());
		for (IntentForResult r : host.waiting)
			links.add(r.intent.getDataString());
		return links;
	}

	static String lastLink(GameHost host) {
		// An empty list makes get(-1) throw IndexOutOfBoundsException.
		return links(host).get(links(host).size() - 1);
	}

	/** Drags each piece from the tray to its place in the solution, then taps the stage complete popup's next button. */
	static void solveAndTapNext(GameHost host) {
		GameScreen s = (GameScreen) host.game.getScreen();
		// The board is taken as ten cells wide.
		float cell = s.boardRectangle.width / 10;
		for (PieceGO p : s.pieces) {
			Rectangle tray = p.getStillRectangle();
			// Example: a board at x 10, 700 wide, gives cell 70; a clue at (2, 3) with a polygon
			// 140 wide is dropped at x 10 + 2.25 × 70 + 70 = 237.5, y board.y + 227.5.
			host.drag(tray.x + tray.width / 2, tray.y + tray.height / 2,
					s.boardRectangle.x + (p.getCluePosition().x + 0.25f) * cell + p.getPlayPolygon().getBoundingRectangle().width / 2,
					s.boardRectangle.y + (p.getCluePosition().y + 0.25f) * cell);
		}
		try {
			Thread.sleep(1000); // the experience bar starts filling after 0.75 s of real time
		} catch (InterruptedException e) {
			// An interrupt becomes an unchecked exception, so the helper declares no checked
			// exceptions.
			throw new IllegalStateException(e);
		}
		host.frames(60);
		host.tap("nextButton");
	}

	/** After a minute of play, plays the first classic stage and taps next, then the second one at once. */
	static void playTwoStagesAfterAMinute(GameHost host) {
		// With the master file's 60 s interval,
		// interstitialShowsOnNextOnlyOnceTheMasterFilesIntervalHasPassed shows that 3000 frames
		// after a showing are too few and 3600 are enough.
		host.frames(3600);
		host.tap("Single player");
		host.tap("classicButton");
		host.tap(160, 714);
		solveAndTapNext(host);
		solveAndTapNext(host);
	}

	static boolean gameHasInterstitial(GameHost host) throws ReflectiveOperationException {
		// The cast unboxes the private interstitialLoaded field, so that field must hold a
		// boolean.
		return (Boolean) field(host.game.interstitialManager, "interstitialLoaded");
	}

	@Test
	public void bannerShowsOffTheTitleScreenAndTheMenusMakeRoomForIt() {
		GameHost host = bootPastHouseInterstitial(new GameHost());
		// On the title screen the banner is GONE; once a menu is entered it shows, and the menu's
		// scroll pane sits 100 units up to leave room for it.
		assertEquals(View.GONE, Appodeal.banner.getVisibility());
		host.tap("Single player");
		assertEquals(View.VISIBLE, Appodeal.banner.getVisibility());
		assertEquals(100, paneY(host), 0.5f);
		host.tap("classicButton");
		assertEquals(100, paneY(host), 0.5f);
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		// After two back presses the banner is GONE again, before Multiplayer is tapped.
		assertEquals(View.GONE, Appodeal.banner.getVisibility());
		host.tap("Multiplayer");
		assertEquals(View.VISIBLE, Appodeal.banner.getVisibility());
		assertEquals(100, host.find("Invitations").getParent().getY(), 0.5f);
	}

	@Test
	public void interstitialShowsOnNextOnlyOnceTheMasterFilesIntervalHasPassed() throws Exception {
		GameHost host = bootPastHouseInterstitial(new GameHost());
		assertTrue(gameHasInterstitial(host));
		playTwoStagesAfterAMinute(host);
		// Two stages after a minute show exactly one interstitial; 3000 more frames fall within
		// the interval, so the next stage shows none, and 600 frames later one more shows.
		assertEquals(1, Appodeal.interstitialsShown);
		host.frames(3000);
		solveAndTapNext(host);
		assertEquals(1, Appodeal.interstitialsShown);
		host.frames(600);
		solveAndTapNext(host);
		assertEquals(2, Appodeal.interstitialsShown);
		assertTrue(gameHasInterstitial(host));
	}

	static int gameInterval(GameHost host) {
		try {
			// Wraps the checked reflection exception so this helper can be called inside
			// BooleanSupplier lambdas, whose getAsBoolean declares none.
			return (Integer) field(host.game.interstitialManager, "interstitialInterval");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void masterAndHouseFilesAreFetchedCachedAndUsedFromTheCacheUntilTheFetchAnswers() {
		GameHost first = new GameHost().boot();
		SharedPreferences prefs = first.activity.getSharedPreferences(APP + ".banner_interstitial_master_file", Context.MODE_PRIVATE);
		waitFor(first, () -> prefs.contains("MASTER_FILE") && prefs.contains("HOUSE_FILE") && gameInterval(first) == 60);
		Json json = new Json();
		assertEquals(60, json.fromJson(MasterFileGO.class, prefs.getString("MASTER_FILE", null)).interstitial.get(0).interstitialInterval);
		assertEquals(3, json.fromJson(HouseFileGO.class, prefs.getString("HOUSE_FILE", null)).banner.get(0).androidParams.size);
		assertEquals(60, gameInterval(first));

		first.finishActivity();
		// A cached interval of 45 differs from the fetched 60, so the value after the reboot shows
		// which source is in use.
		prefs.edit().putString("MASTER_FILE", "{banner:[],interstitial:[{app:" + APP + ",interstitialInterval:45,providers:[]}]}").commit();
		List<Runnable> fetches = new ArrayList<>();
		GameHost host = bootBeforeTheFetchAnswers(fetches);
		assertEquals(45, gameInterval(host));
		// The house banner image appears while the held fetches are still unrun.
		waitFor(host, () -> host.find("downloaded image") != null);
		assertNotNull(host.find("downloaded image"));
		for (Runnable fetch : fetches)
			fetch.run();
		// Once the held fetches run and a few frames pass, the fetched interval 60 replaces the
		// cached 45.
		host.frames(10);
		assertEquals(60, gameInterval(host));
	}

	@Test
	public void houseBannerOpensItsLinkAndRotatesOverTheActiveCreatives() {
		GameHost host = new GameHost();
		// Three boots on one host open banner1, banner2, then banner1 again: each boot moves on to
		// the next creative and wraps around.
		for (String creative : new String[] {"banner1", "banner2", "banner1"}) {
			bootPastHouseInterstitial(host);
			waitFor(host, () -> host.find("downloaded image") != null);
			Actor banner = host.find("downloaded image");
			// The house banner sits at the bottom, y 0, and is 100 units high.
			assertEquals(0, banner.getY(), 0.5f);
			assertEquals(100, banner.getHeight(), 0.5f);
			tap(host, banner);
			assertTrue(lastLink(host).endsWith("referrer=" + creative));
			host.finishActivity();
		}
	}

	@Test
	public void houseBannerArrivingAfterTheTitleScreenShowsOnIt() {
		List<Runnable> fetches = new ArrayList<>();
		GameHost host = bootBeforeTheFetchAnswers(fetches);
		// The fetches answer only after boot, so the house banner arrives once the title screen is
		// up and must still be placed at y 0.
		for (Runnable fetch : fetches)
			fetch.run();
		host.closeHouseInterstitial();
		waitFor(host, () -> host.find("downloaded image") != null);
		assertEquals(0, host.find("downloaded image").getY(), 0.5f);
	}

	static HouseInterstitialWindow houseInterstitial(GameHost host) {
		for (Actor a : ((Screen) host.game.getScreen()).stage.getActors())
			if (a instanceof HouseInterstitialWindow)
				return (HouseInterstitialWindow) a;
		return null;
	}

	@Test
	public void houseInterstitialSlidesInAndTheImageCloseButtonAndBackKeyCloseIt() {
		GameHost host = new GameHost().boot();
		waitFor(host, () -> houseInterstitial(host) != null);
		HouseInterstitialWindow window = houseInterstitial(host);
		// The window starts left of the world and slides in, reaching x 110 within 40 frames.
		assertTrue(window.getX() < 0);
		host.frames(40);
		assertEquals(110, window.getX(), 0.5f);
		assertEquals(600, window.image.getDrawable().getMinWidth(), 0.5f);
		tap(host, window.image);
		assertTrue(lastLink(host).endsWith("referrer=interstitial1"));
		host.frames(40);
		assertNull(houseInterstitial(host));

		host.finishActivity();
		host.boot();
		waitFor(host, () -> houseInterstitial(host) != null);
		host.frames(40);
		int links = links(host).size();
		// The close button closes the window without opening a link, so the link count is
		// unchanged.
		tap(host, houseInterstitial(host).closeButton);
		host.frames(40);
		assertNull(houseInterstitial(host));
		assertEquals(links, links(host).size());

		host.finishActivity();
		host.boot();
		waitFor(host, () -> houseInterstitial(host) != null);
		host.frames(40);
		// Back closes the window and is consumed there: no quit dialog appears.
		host.key(KeyEvent.KEYCODE_BACK);
		host.frames(40);
		assertNull(houseInterstitial(host));
		assertNull(host.find("Quit the game?"));
	}

	/**
	 * Records each lifecycle call it receives; its other methods do nothing. BannerProviderManager
	 * has no onStop, so a stop leaves no entry.
	 */
	static class BannerRecorder extends BannerProviderManager {
		final List<String> calls = new ArrayList<>();

		BannerRecorder() {
			priority = 9;
		}

		@Override
		public void showBanner(BannerListener bannerListener) {
		}

		@Override
		public void setBannerVisible(boolean visible) {
		}

		@Override
		public void onCreate(Activity activity) {
		}

		@Override
		public void onStart() {
			calls.add("start");
		}

		@Override
		public void onResume() {
			calls.add("resume");
		}

		@Override
		public void onPause() {
			calls.add("pause");
		}

		@Override
		public void onDestroy() {
			calls.add("destroy");
		}
	}

	/**
	 * Records interstitial lifecycle calls and back presses; returning false leaves the back press
	 * unconsumed, and with no onStop override a stop leaves no entry.
	 */
	static class InterstitialRecorder extends InterstitialProviderManager {
		final List<String> calls = new ArrayList<>();

		InterstitialRecorder() {
			priority = 9;
		}

		@Override
		public void onCreate(Activity activity) {
		}

		@Override
		public void requestInterstitial(InterstitialRequestListener requestListener) {
		}

		@Override
		public void showInterstitial(InterstitialListener listener) {
		}

		@Override
		public void onStart() {
			calls.add("start");
		}

		@Override
		public void onResume() {
			calls.add("resume");
		}

		@Override
		public void onPause() {
			calls.add("pause");
		}

		@Override
		public void onDestroy() {
			calls.add("destroy");
		}

		@Override
		public boolean onBackPressed() {
			calls.add("back");
			return false;
		}
	}

	@Test
	public void lifecycleReachesEveryProviderAndDestroyUnbindsBilling() throws Exception {
		GameHost host = new GameHost().boot();
		BannerRecorder banner = new BannerRecorder();
		InterstitialRecorder interstitial = new InterstitialRecorder();
		((BannerManager) field(host.activity, "bannerManager")).adProviderManagers.add(banner);
		((InterstitialManager) field(host.activity, "interstitialManager")).adProviderManagers.add(interstitial);
		// The recorders join after boot, so they miss onCreate and the startup calls; what they
		// record begins with this pause.
		host.pauseActivity();
		host.controller.stop().start().resume();
		host.activity.onBackPressed();
		host.finishActivity();
		// Only the interstitial recorder logs the back press, between the resume and the final
		// pause.
		assertEquals(List.of("pause", "start", "resume", "pause", "destroy"), banner.calls);
		assertEquals(List.of("pause", "start", "resume", "back", "pause", "destroy"), interstitial.calls);
		// The activity's iapInterface connection must be among the unbound ones after finishing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(field(host.activity, "iapInterface")));
	}

	@Test
	public void admobBannerNamedInTheConfigurationIsShownAndRetriedWhenNoProviderLoads() {
		// Only admob is named for banners, and its first load is forced to fail.
		cacheMasterFile(new Object[] {"admob", 1}, new Object[] {});
		AdView.failLoads = 1;
		// The empty list holds the fetches and never runs them, so the cached master file stays in
		// force.
		GameHost host = bootBeforeTheFetchAnswers(new ArrayList<Runnable>());
		host.tap("Single player");
		// No banner has loaded yet, so the pane sits at 0; after the retry it moves up to 100.
		assertEquals(0, paneY(host), 0.5f);
		host.sleep(11);
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		AdView adView = null;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof AdView)
				adView = (AdView) content.getChildAt(i);
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals(100, paneY(host), 0.5f);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, adView.getVisibility());
	}

	@Test
	public void admobInterstitialNamedInTheConfigurationIsShownAndRequestedAgainAfterClosing() throws Exception {
		// Banners go to appodeal and interstitials to admob; Appodeal's zero count shows the
		// interstitial came from admob alone.
		cacheMasterFile(new Object[] {"appodeal", 1}, new Object[] {"admob", 1});
		GameHost host = bootBeforeTheFetchAnswers(new ArrayList<Runnable>());
		assertTrue(gameHasInterstitial(host));
		playTwoStagesAfterAMinute(host);
		assertEquals(1, InterstitialAd.interstitialsShown);
		assertEquals(0, Appodeal.interstitialsShown);
		assertTrue(gameHasInterstitial(host));
	}

	@Test
	public void chartboostInterstitialNamedInTheConfigurationIsShownAndRequestedAgainAfterClosing() throws Exception {
		cacheMasterFile(new Object[] {"appodeal", 1}, new Object[] {"chartboost", 1});
		GameHost host = bootBeforeTheFetchAnswers(new ArrayList<Runnable>());
		assertTrue(gameHasInterstitial(host));
		playTwoStagesAfterAMinute(host);
		assertEquals(1, Chartboost.interstitialsShown);
		assertEquals(0, Appodeal.interstitialsShown);
		assertTrue(gameHasInterstitial(host));
	}

	// ---- provider ordering and fallback ----

	static class Results implements InterstitialRequestListener, BannerListener {
		int loaded, errors;

		@Override
		public void interstitialLoaded() {
			loaded++;
		}

		@Override
		public void error() {
			errors++;
		}

		@Override
		public void bannerLoaded(int w, int h) {
			loaded++;
		}

		@Override
		public void bannerFailedToLoad() {
			errors++;
		}
	}

	static InterstitialManager interstitials(Activity activity, Object... providers) {
		// Plants a master file naming only these interstitial providers, then builds and creates a
		// manager directly on the activity, outside any game.
		cacheMasterFile(new Object[] {}, providers);
		InterstitialManager manager = new InterstitialManager(activity, new MasterFileManager(activity));
		manager.onCreate();
		return manager;
	}

	static BannerManager banners(Activity activity, Object... providers) {
		cacheMasterFile(providers, new Object[] {});
		BannerManager manager = new BannerManager(activity, new MasterFileManager(activity));
		manager.onCreate();
		return manager;
	}

	static Results request(InterstitialManager manager) {
		Results results = new Results();
		manager.requestInterstitial(results);
		// Running the main looper's queued work delivers callbacks posted there before the results
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	@Test
	public void providersAreTriedByPrioritySkippingZeroAndFallingThroughUntilAllFailedOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Priorities admob 2 and chartboost 1: the lower number, chartboost, is tried first and
		// loads.
		InterstitialManager manager = interstitials(activity, "admob", 2, "chartboost", 1);
		Results results = request(manager);
		assertEquals("chartboost", manager.providerName);
		assertEquals(1, results.loaded);

		// Priority 0 takes chartboost out, leaving admob.
		manager = interstitials(activity, "chartboost", 0, "admob", 1);
		results = request(manager);
		assertEquals("admob", manager.providerName);
		assertEquals(1, results.loaded);

		manager = interstitials(activity, "admob", 1, "chartboost", 2);
		// admob fails once, so the request falls through to chartboost without reporting an error.
		InterstitialAd.failLoads = 1;
		results = request(manager);
		assertEquals("chartboost", manager.providerName);
		assertEquals(1, results.loaded);
		assertEquals(0, results.errors);

		// When both fail, chartboost's counter drops to 0, so it was tried, and the listener gets
		// one error and no load.
		InterstitialAd.failLoads = Chartboost.failCaches = 1;
		results = request(interstitials(activity, "admob", 1, "chartboost", 2));
		assertEquals(0, Chartboost.failCaches);
		assertEquals(0, results.loaded);
		assertEquals(1, results.errors);

		BannerManager banners = banners(activity, "admob", 1, "appodeal", 2);
		// Banners fall back the same way, from a failing admob to appodeal.
		AdView.failLoads = 1;
		results = new Results();
		banners.showBanner(results);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("appodeal", banners.providerName);
		assertEquals(1, results.loaded);
		assertEquals(0, results.errors);
	}

	@Test
	public void anAdmobBannerHiddenBeforeItsFirstShowingStaysHiddenWhenItLoads() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BannerManager banners = banners(activity, "admob", 1);
		// Hidden before its first show: once the admob view is added and loads, it stays
		// INVISIBLE.
		banners.setBannerVisible(false);
		banners.showBanner(new Results());
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(View.INVISIBLE, content.getChildAt(content.getChildCount() - 1).getVisibility());
	}

	@Test
	public void aCachedMasterFilesPrioritiesAreNotOverriddenByTheBuiltInConfiguration() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Twenty rounds with the same expectation, so a provider choice that ever varied would
		// fail one of them.
		for (int i = 0; i < 20; i++) {
			InterstitialManager interstitials = interstitials(activity, "chartboost", 1, "admob", 2, "appodeal", 3);
			request(interstitials);
			assertEquals("chartboost", interstitials.providerName);

			BannerManager banners = banners(activity, "admob", 1, "appodeal", 2);
			banners.showBanner(new Results());
			// Asserted without running the looper, so the banner provider is chosen within
			// showBanner itself.
			assertEquals("admob", banners.providerName);
		}
	}
}

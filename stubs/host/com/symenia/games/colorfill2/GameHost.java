// Stand-in for the phone: boots MainActivity under Robolectric with a GPU stand-in, pumps frames, delivers
// taps, drags and keys, answers the windows the game opens for a result, and prints what the screen shows.
// It is the start command (main, reading actions from standard input or -Dscript=FILE) and every test's host.
package com.symenia.games.colorfill2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingServiceStandIn;
import com.appodeal.ads.Appodeal;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cmcm.adsdk.CMAdManager;
import com.google.android.gms.ads.identifier.AdvertisingIdServiceStandIn;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.symenia.games.colorfill2.enums.PieceStatus;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.screen.Screen;
import com.symenia.stubs.AdConfigServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
	public static final int WIDTH = 720, HEIGHT = 1280;

	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public ColorFill2Game game;
	public AndroidGraphics graphics;
	/** Activities the game started (share, store links...), oldest first. */
	public final List<Intent> started = new ArrayList<>();
	/** Windows the game opened for a result and that wait for an answer. */
	public final List<IntentForResult> waiting = new ArrayList<>();
	/** The device's language. */
	public String language = "en";
	/** The Play Store's billing service; a test may put a paid one here before boot(). */
	public BillingServiceStandIn billing = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
	/** Google Play services' advertising-ID service of this phone. */
	public final AdvertisingIdServiceStandIn advertisingIds = new AdvertisingIdServiceStandIn();
	/** Where boot() leaves the ad configuration fetches (and any other AsyncTask) begun while MainActivity starts, for a test to
	 * run them later; when null they start once it has started, as a phone's network answers after that. */
	public List<Runnable> heldFetches;
	private final GL10 gl10 = (GL10) gl(GL10.class);
	private IntentSenderRequest purchase;

	/** Starts MainActivity as Android would and runs frames until the title screen (or a game) shows. */
	public GameHost boot() {
		try {
			AdConfigServer.start();
		} catch (java.net.BindException e) {
			// another host on this machine serves the same files
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		RuntimeEnvironment.setQualifiers(language + "-w360dp-h640dp-xhdpi");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), billing);
		playServices();
		List<Runnable> held = heldFetches != null ? heldFetches : new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowPausedAsyncTask.overrideExecutor(null);
		if (heldFetches == null)
			held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.setGL20((GL20) gl(GL20.class));
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
		game = (ColorFill2Game) activity.getApplicationListener();
		// assets load on a background thread in real time
		for (long end = System.nanoTime() + 120_000_000_000L; System.nanoTime() < end && screenName().matches("none|LoadingScreen");)
			frame();
		frames(10);
		return this;
	}

	/**
	 * The Play Store (which opens the market:// links that Gdx.net.openURI resolves first) and Play services'
	 * advertising-ID service are installed; the ad SDK has the app's context.
	 */
	public void playServices() {
		android.content.pm.PackageInfo storePackage = new android.content.pm.PackageInfo();
		storePackage.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(storePackage);
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
				new ComponentName("com.google.android.gms", "AdvertisingIdService"), advertisingIds);
		CMAdManager.applicationContext = RuntimeEnvironment.getApplication();
	}

	/** On the first title screen, waits (up to 30 s) for the house interstitial to slide in and closes it with the back key. */
	public GameHost closeHouseInterstitial() {
		for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end && screenName().equals("TitleScreen")
				&& !game.interstitialManager.isHouseInterstitialLoaded();)
			sleep(0.05f);
		if (game.interstitialManager.isHouseInterstitialLoaded()) {
			key(KeyEvent.KEYCODE_BACK);
			frames(60);
		}
		return this;
	}

	/** One frame of 1/60 s: the main looper runs what is due, then the game renders. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		try {
			Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			last.setAccessible(true);
			last.setLong(graphics, System.nanoTime() - 16_666_667L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame(gl10);
		shadowOf(Looper.getMainLooper()).idle();
		collectStarted();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/** Runs frames for this much real time, for what the game times with libGDX's Timer or the network. */
	public void sleep(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			frame();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, HEIGHT - y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at world coordinates (origin bottom left, 720 wide, as the screen printout gives them). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		drag(x1, y1, x2, y2, 10);
	}

	/** A drag whose finger is seen moving this many times on its way (1: a quick flick). */
	public void drag(float x1, float y1, float x2, float y2, int moves) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= moves; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(3);
	}

	/** A key press as the phone delivers it to the activity (MainActivity.onKeyDown hands it to the game). */
	public void key(int keycode) {
		activity.onKeyDown(keycode, new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		frames(3);
	}

	/** Answers the oldest window waiting for a result, as a person would (OK or cancel). */
	public IntentForResult answer(int resultCode, Intent data) {
		IntentForResult request = waiting.remove(0);
		activity.onActivityResult(request.requestCode, resultCode, data);
		frames(3);
		return request;
	}

	private void collectStarted() {
		IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request != null)
			purchase = request; // ShadowActivity has sent it already: its purchase screen starts below
		for (IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null;)
			if (r.requestCode >= 0 && !BillingServiceStandIn.ACTION_PURCHASE.equals(r.intent.getAction())) // plain starts have -1
				waiting.add(r);
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			boolean forResult = false;
			for (IntentForResult r : waiting)
				forResult |= r.intent == i;
			if (BillingServiceStandIn.ACTION_PURCHASE.equals(i.getAction()))
				activity.onActivityResult(purchase.requestCode, billing.resultCode(), billing.resultData(i));
			else if (!forResult)
				started.add(new Intent(i)); // a copy, as the phone hands it over: ShareManager reuses one Intent
		}
	}

	/** Pauses and, when the activity is finishing, destroys it, drawing frames as the GL thread would. */
	public void pauseActivity() {
		withGlThread(() -> controller.pause());
	}

	public void finishActivity() {
		if (!activity.isFinishing())
			activity.finish();
		withGlThread(() -> controller.pause().stop().destroy());
	}

	private void withGlThread(Runnable action) {
		AtomicBoolean done = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!done.get()) {
				graphics.onDrawFrame(gl10);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		glThread.start();
		try {
			action.run();
		} finally {
			done.set(true);
			try {
				glThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	// ---- what the screen shows ----

	public String screenName() {
		return game.getScreen() == null ? "none" : game.getScreen().getClass().getSimpleName();
	}

	/** The visible actor (buttons first) whose text is this, or whose art or text holds it, or null. */
	public Actor find(String text) {
		List<Actor> found = new ArrayList<>();
		for (int pass = 0; pass < 3 && found.isEmpty(); pass++) {
			int p = pass;
			visit(((Screen) game.getScreen()).stage.getRoot(), a -> {
				String d = describe(a);
				if (d != null && (p == 0 ? a instanceof Button && (d.contains("\"" + text + "\"") || d.contains("[" + text + "]"))
						: p == 1 ? d.contains("\"" + text + "\"") || d.contains("[" + text + "]") : d.contains(text)))
					found.add(a);
			});
		}
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** Taps the centre of the visible actor that find() gives. */
	public void tap(String text) {
		AlertDialog dialog = dialog();
		if (dialog != null && text.equals(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			frames(3);
			return;
		}
		Actor a = find(text);
		if (a == null)
			throw new IllegalStateException("nothing shows \"" + text + "\"\n" + screenText());
		for (Actor parent = a.getParent(); parent != null; parent = parent.getParent())
			if (parent instanceof ScrollPane) {
				// scrolled into view, as a player would
				Vector2 p = a.localToActorCoordinates(((ScrollPane) parent).getActor(), new Vector2());
				((ScrollPane) parent).scrollTo(p.x, p.y, a.getWidth(), a.getHeight(), true, true);
				frames(60);
			}
		Vector2 c = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		tap(c.x, c.y);
	}

	public String screenText() {
		StringBuilder out = new StringBuilder("screen: " + screenName() + (activity.isFinishing() ? " (activity finished)" : "") + "\n");
		AlertDialog dialog = dialog();
		if (dialog != null)
			out.append("  android dialog \"" + shadowOf(dialog).getTitle() + "\": \"" + shadowOf(dialog).getMessage() + "\", button \""
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\"\n");
		if (!(game.getScreen() instanceof Screen))
			return out.toString();
		visit(((Screen) game.getScreen()).stage.getRoot(), a -> {
			String d = describe(a);
			if (d != null) {
				Vector2 p = a.localToStageCoordinates(new Vector2());
				out.append("  ").append(d).append(String.format(" [x %.0f y %.0f w %.0f h %.0f]%n", p.x, p.y, a.getWidth(), a.getHeight()));
			}
		});
		Rectangle board = (Rectangle) field("boardRectangle");
		List<?> pieces = (List<?>) field("pieces");
		if (board != null && pieces != null && !pieces.isEmpty()) {
			float cell = board.width / 10;
			out.append(String.format("  board [x %.0f y %.0f w %.0f h %.0f], cell %.0f; rows top to bottom, digit = piece on it, F = fixed%n",
					board.x, board.y, board.width, board.height, cell));
			List<?> fixed = (List<?>) field("fixedPieces");
			for (int row = 9; row >= 0; row--) {
				StringBuilder line = new StringBuilder("   ");
				for (int col = 0; col < 10; col++) {
					float x = board.x + (col + 0.5f) * cell, y = board.y + (row + 0.5f) * cell;
					char c = '.';
					for (int i = 0; i < pieces.size(); i++) {
						PieceGO p = (PieceGO) pieces.get(i);
						if (p.getStatus() == PieceStatus.ON_BOARD || p.getStatus() == PieceStatus.CLUE || p.isClue())
							if (contains(p.getPlayPolygon(), x, y))
								c = (char) ('0' + i % 10);
					}
					for (Object f : fixed == null ? List.of() : fixed)
						if (contains(((PieceGO) f).getPlayPolygon(), x, y))
							c = 'F';
					line.append(' ').append(c);
				}
				out.append(line).append('\n');
			}
			for (int i = 0; i < pieces.size(); i++) {
				PieceGO p = (PieceGO) pieces.get(i);
				Rectangle now = p.getPlayPolygon().getBoundingRectangle(), tray = p.getStillPolygon().getBoundingRectangle();
				out.append(String.format("  piece %d %s%s: %.0fx%.0f cells, at [x %.0f y %.0f], tray [x %.0f y %.0f w %.0f h %.0f]%n", i,
						p.getStatus(), p.isClue() ? " clue" : "", now.width / cell, now.height / cell, now.x, now.y,
						tray.x, tray.y, tray.width, tray.height));
			}
		}
		return out.append(adsText()).toString();
	}

	/** The banner views the ad SDKs put at the bottom, over the game, and the interstitials they showed so far. */
	private String adsText() {
		StringBuilder out = new StringBuilder();
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			if (v == Appodeal.banner || v instanceof AdView)
				out.append(String.format("  %s banner: %s, %d px high%n", v == Appodeal.banner ? "Appodeal" : "AdMob",
						v.getVisibility() != View.VISIBLE ? "hidden" : v instanceof AdView && !((AdView) v).hasAd ? "empty (no ad loaded)" : "shown",
						v.getHeight()));
		}
		int a = Appodeal.interstitialsShown, g = InterstitialAd.interstitialsShown, c = Chartboost.interstitialsShown;
		return out.append(a + g + c > 0 ? String.format("  interstitials shown: Appodeal %d, AdMob %d, Chartboost %d%n", a, g, c) : "").toString();
	}

	private Object field(String name) {
		try {
			return game.getScreen().getClass().getField(name).get(game.getScreen());
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private static boolean contains(PolygonSprite sprite, float x, float y) {
		float[] v = sprite.getVertices();
		short[] t = sprite.getRegion().getTriangles();
		for (int i = 0; i + 2 < t.length; i += 3)
			if (Intersector.isPointInTriangle(x, y, v[t[i] * 5], v[t[i] * 5 + 1], v[t[i + 1] * 5], v[t[i + 1] * 5 + 1],
					v[t[i + 2] * 5], v[t[i + 2] * 5 + 1]))
				return true;
		return false;
	}

	private interface Visitor {
		void visit(Actor a);
	}

	private static void visit(Group group, Visitor visitor) {
		for (Actor a : group.getChildren()) {
			if (!a.isVisible())
				continue;
			visitor.visit(a);
			if (a instanceof Group && !(a instanceof Button))
				visit((Group) a, visitor);
		}
	}

	private String describe(Actor a) {
		if (a instanceof Window)
			return "window \"" + ((Window) a).getTitleLabel().getText() + "\"";
		if (a instanceof ScrollPane)
			return "scroll pane";
		if (a instanceof TextButton)
			return "button \"" + ((TextButton) a).getText() + "\"" + (((Button) a).isDisabled() ? " (disabled)" : "")
					+ (((Button) a).getStyle().up != null ? " [" + drawableName(((Button) a).getStyle().up) + "]" : "");
		if (a instanceof ImageButton && ((ImageButton) a).getStyle().imageUp != null)
			return "button [" + drawableName(((ImageButton) a).getStyle().imageUp) + "]";
		if (a instanceof Button) {
			String labels = "";
			for (Actor child : ((Button) a).getChildren())
				if (child instanceof Label)
					labels += " \"" + ((Label) child).getText() + "\"";
			return "button [" + drawableName(((Button) a).getStyle().up) + "]" + labels;
		}
		if (a instanceof Label)
			return "label \"" + ((Label) a).getText() + "\"";
		if (a instanceof Image && ((Image) a).getDrawable() != null)
			return "image [" + drawableName(((Image) a).getDrawable()) + "]";
		return null;
	}

	private String drawableName(Object drawable) {
		if (drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion() instanceof AtlasRegion)
			return ((AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name;
		if (drawable instanceof NinePatchDrawable)
			return "frame";
		if (drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion().getTexture().getTextureData() instanceof PixmapTextureData)
			return "downloaded image";
		for (Field f : ColorFill2Game.class.getFields())
			if (f.getType() == Skin.class)
				try {
					Skin skin = (Skin) f.get(game);
					String name = skin == null || drawable == null ? null : skin.find(drawable);
					if (name != null)
						return name;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
		return "?";
	}

	// ---- single player ----

	/** The Android alert dialog showing over the game (e.g. ShareManager's "not installed"), or null. */
	public AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Drags piece i from the tray to its place in the solution, as a player who sees the shapes would. */
	public void place(int i) {
		float[] d = solutionDrag(i);
		drag(d[0], d[1], d[2], d[3]);
	}

	/**
	 * The drag (x1, y1, x2, y2) from piece i's tray cell to its solution (PieceGO.getCluePosition, in cells).
	 * GameScreenInputProcessor puts the piece's bottom at the finger and its middle under it, then snaps
	 * its corner to the nearest grid line: a quarter cell past the solution's corner snaps back onto it.
	 */
	public float[] solutionDrag(int i) {
		Rectangle board = (Rectangle) field("boardRectangle");
		PieceGO p = (PieceGO) ((List<?>) field("pieces")).get(i);
		float cell = board.width / 10;
		Rectangle tray = p.getStillRectangle();
		return new float[] {tray.x + tray.width / 2, tray.y + tray.height / 2,
				board.x + (p.getCluePosition().x + 0.25f) * cell + p.getPlayPolygon().getBoundingRectangle().width / 2,
				board.y + (p.getCluePosition().y + 0.25f) * cell};
	}

	/** Installs an app that takes text shares (ACTION_SEND text/plain); before boot(), as ShareManager looks once. */
	public void installApp(String packageName) {
		ComponentName share = new ComponentName(packageName, packageName + ".Share");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share,
					new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the GPU stand-in ----

	/** A GL with no GPU behind it: ids count up, compiles and links succeed, everything else does nothing. */
	private static Object gl(Class<?> type) {
		AtomicInteger ids = new AtomicInteger();
		return Proxy.newProxyInstance(GameHost.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.startsWith("glGen") || name.startsWith("glCreate")) {
				if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
					IntBuffer b = (IntBuffer) args[1];
					for (int i = 0; i < (int) args[0]; i++)
						b.put(b.position() + i, ids.incrementAndGet());
					return null;
				}
				return method.getReturnType() == int.class ? ids.incrementAndGet() : null;
			}
			switch (name) {
			case "glGetShaderiv":
			case "glGetProgramiv":
				((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_ACTIVE_ATTRIBUTES || (int) args[1] == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
				return null;
			case "glGetIntegerv":
				((IntBuffer) args[1]).put(0, 4096);
				return null;
			case "glCheckFramebufferStatus":
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			case "glGetString":
				return "OpenGL ES 2.0 (stand-in)";
			case "glGetShaderInfoLog":
			case "glGetProgramInfoLog":
				return "";
			case "toString":
				return "GL stand-in";
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			}
			Class<?> r = method.getReturnType();
			if (r == boolean.class)
				return false;
			if (r == int.class)
				return 0;
			if (r == float.class)
				return 0f;
			return r == long.class ? (Object) 0L : null;
		});
	}

	// ---- the start command ----

	/** Reads actions (see README) and prints the screen after each one. */
	@Test
	public void play() throws Exception {
		String script = System.getProperty("script", "");
		BufferedReader in = script.isEmpty() ? new BufferedReader(new InputStreamReader(System.in))
				: Files.newBufferedReader(Paths.get(script));
		boot();
		System.out.print(screenText());
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			try {
				if (!act(w))
					break;
				frames(30);
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			for (String m : newlySent())
				System.out.println("sent " + m.replaceAll("\\s+", " "));
			System.out.print(screenText());
		}
	}

	private boolean act(String[] w) {
		switch (w[0]) {
		case "tap":
			if (w.length == 3 && w[1].matches("-?[0-9.]+"))
				tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			else
				tap(String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length)));
			break;
		case "drag":
			drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			break;
		case "place":
			float[] d = solutionDrag(Integer.parseInt(w[1]));
			System.out.printf("drag %.0f %.0f %.0f %.0f%n", d[0], d[1], d[2], d[3]);
			drag(d[0], d[1], d[2], d[3]);
			break;
		case "install":
			installApp(w[1]);
			System.out.println("installed " + w[1] + " (the game looks for share apps when it starts: restart)");
			break;
		case "key":
			key(w[1].equals("BACK") ? KeyEvent.KEYCODE_BACK : Integer.parseInt(w[1]));
			break;
		case "wait":
			frames(w.length > 1 ? Integer.parseInt(w[1]) : 60);
			break;
		case "sleep":
			sleep(Float.parseFloat(w[1]));
			break;
		case "answer":
			IntentForResult r = w[1].equals("ok") ? answer(android.app.Activity.RESULT_OK, okResult(waiting.get(0).intent))
					: answer(android.app.Activity.RESULT_CANCELED, null);
			System.out.println("answered " + r.intent.getAction() + " with " + w[1]);
			break;
		case "started":
			for (Intent i : started)
				System.out.println("started " + i + (i.getData() != null ? " " + i.getDataString() : "") + (i.getExtras() != null ? " " + i.getExtras() : ""));
			for (IntentForResult f : waiting)
				System.out.println("waiting for an answer: " + f.intent + (f.intent.getData() != null ? " " + f.intent.getDataString() : ""));
			break;
		case "peer":
			playPeer(java.util.Arrays.copyOfRange(w, 1, w.length));
			break;
		case "signin":
			if (w[1].equals("fails"))
				GoogleApiClient.nextConnectionResult = new ConnectionResult(null);
			else
				GoogleApiClient.nextConnectionHint = invitationHint(w[2]);
			break;
		case "services":
			System.out.print(servicesText());
			break;
		case "restart":
			finishActivity();
			boot();
			break;
		case "adfail":
			AdView.failLoads = InterstitialAd.failLoads = Chartboost.failCaches = Integer.parseInt(w[1]);
			break;
		case "quit":
			return false;
		default:
			System.out.println("actions: tap X Y | tap TEXT | drag X1 Y1 X2 Y2 | place I | install PACKAGE | key BACK | wait [FRAMES]"
					+ " | sleep SECONDS | answer ok|cancel | started | peer MESSAGE|leaves|id ID | signin fails|invited ID | services"
					+ " | adfail N | restart | quit");
		}
		if (activity.isFinishing() && !activity.isDestroyed()) {
			finishActivity();
			System.out.println("the activity finished");
		}
		return true;
	}

	// ---- the Play Games peer and windows (multiplayer) ----

	private int sentShown;

	/** What a person picks when answering OK: a friend in the player picker, an invitation in the inbox. */
	public Intent okResult(Intent window) {
		if ("com.google.android.gms.games.SHOW_SELECT_OPPONENTS".equals(window.getAction()))
			return new Intent().putStringArrayListExtra(Multiplayer.EXTRA_PLAYERS, new ArrayList<>(List.of("peer_player")));
		if ("com.google.android.gms.games.SHOW_INVITATIONS".equals(window.getAction()))
			return new Intent().putExtra(Multiplayer.EXTRA_INVITATION, new Invitation("invitation_1"));
		return null;
	}

	/** A connection hint that carries an invitation, as when a launch comes from one. */
	public static Bundle invitationHint(String invitationId) {
		Bundle hint = new Bundle();
		hint.putParcelable(Multiplayer.EXTRA_INVITATION, new Invitation(invitationId));
		return hint;
	}

	/** The messages this player sent since the last call. */
	public List<String> newlySent() {
		List<String> all = RealTimeMultiplayer.sent;
		List<String> news = new ArrayList<>(all.subList(Math.min(sentShown, all.size()), all.size()));
		sentShown = all.size();
		return news;
	}

	/** The peer's move: "leaves", "id ID" (its participant id in the rooms opened next) or a message such as PLAYER_READY@peer. */
	public void playPeer(String... words) {
		if (words[0].equals("leaves"))
			RealTimeMultiplayer.peerLeaves();
		else if (words[0].equals("id"))
			RealTimeMultiplayer.peerId = words[1];
		else
			RealTimeMultiplayer.deliverFromPeer(String.join(" ", words).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		frames(3);
	}

	public String servicesText() {
		// 666 is the id GooglePlayGameServicesManager gives the +1 button's layout.
		StringBuilder out = new StringBuilder("signed in: " + game.gameServicesManager.isSignedIn() + ", +1 button shown: "
				+ (activity.findViewById(666) != null) + "\n");
		for (Achievement a : Achievements.all.values())
			out.append("  achievement ").append(a.getAchievementId()).append(a.getState() == Achievement.STATE_UNLOCKED ? " unlocked" : "")
					.append(a.getType() == Achievement.TYPE_INCREMENTAL ? " steps " + a.getCurrentSteps() : "").append('\n');
		Leaderboards.scores.forEach((id, score) -> out.append("  leaderboard ").append(id).append(' ').append(score).append('\n'));
		return out.toString();
	}

	public static void main(String[] args) {
		org.junit.runner.Result result = new JUnitCore().run(GameHost.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

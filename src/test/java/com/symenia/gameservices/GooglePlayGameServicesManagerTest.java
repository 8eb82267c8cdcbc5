/*
 * Signs in with GooglePlayGameServicesManager, then drives achievements, leaderboards and a
 * real-time room. It checks both the services' recorded state and the order of listener calls.
 * Listener proxies append each callback with its arguments to calls, and idle() runs what the
 * manager posted to the main looper before each check.
 */
package com.symenia.gameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGameServicesManagerTest {
	private final List<String> calls = new ArrayList<>();

	/** A listener that writes down each call it gets. */
	@SuppressWarnings("unchecked")
	private <T> T listener(Class<T> type) {
		// The proxy returns null, so it suits only listener methods that return void or an object;
		// a primitive return type would throw.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			// Arguments are written with Arrays.toString; calls with no arguments record only the
			// method name.
			calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
			return null;
		});
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signsInThenUsesAchievementsLeaderboardsAndARoom() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GooglePlayGameServicesManager services = new GooglePlayGameServicesManager(activity, GooglePlayGameServicesManager.CLIENT_GAMES);
		services.onCreate();
		// The assert below expects the first sign-in with this result to fail and the second to
		// succeed.
		GoogleApiClient.nextConnectionResult = new ConnectionResult(null);
		services.signIn(listener(SignInListener.class));
		idle();
		services.signIn(listener(SignInListener.class));
		idle();
		assertEquals(List.of("signInFailed", "signInSucceeded"), calls);
		assertTrue(services.isSignedIn());

		Achievements.all.clear();
		Leaderboards.scores.clear();
		String clue = services.getAchievementIds().get(AchievementCodes.USE_1_CLUE);
		String games = services.getAchievementIds().get(AchievementCodes.TEN_OFFLINE_GAMES);
		String levels = services.getLaderboardsIds().get(LeaderboardCodes.PLAYER_LEVELS);
		services.unlockAchievement(clue);
		services.incrementAchievement(games, 3);
		services.updateLeaderboard(levels, 5);
		services.incrementLeaderboardScore(levels, 3);
		idle();
		assertEquals(Achievement.STATE_UNLOCKED, Achievements.all.get(clue).getState());
		assertEquals(3, Achievements.all.get(games).getCurrentSteps());
		// The leaderboard is set to 5, then raised by 3, giving 8.
		assertEquals(8L, (long) Leaderboards.scores.get(levels));

		calls.clear();
		RealTimeMultiplayer.sent.clear();
		services.createGameRoom(null, 1, 1, listener(RoomListener.class));
		idle();
		services.openWaitingRoomWindow(2, listener(WaitingWindowListener.class));
		// Answers the waiting-room window with OK, using the request code of the activity the
		// manager started for it.
		services.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
		services.sendReliableMessage("hello", listener(ReliableMessageListener.class));
		RealTimeMultiplayer.deliverFromPeer("hi".getBytes());
		idle();
		services.leaveRoom();
		idle();
		assertEquals(List.of("hello"), RealTimeMultiplayer.sent);
		// Callbacks from the room, waiting room, message and leave listeners, all in the order
		// they must arrive.
		assertEquals(List.of("onRoomCreated [0]", "onPeerJoined [[peer]]", "onConnectedToRoom", "onPeersConnected [[peer]]",
				"onP2PConnected [peer]", "onRoomConnected [0]", "onStartGame", "messageSent [peer]", "onMessageReceived [hi]",
				"onLeftRoom [0]"), calls);
	}
}

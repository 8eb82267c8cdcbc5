/*
 * Connects the game to Google Play Games services: sign-in through a GameHelper, achievements,
 * leaderboards, real-time multiplayer rooms and a +1 button. The owning activity must forward
 * onCreate, onStart, onStop and onActivityResult, and onCreate must run before any call that uses
 * mHelper. Each screen-opening method stores the caller's listener in a field and then starts a
 * games UI with a request code. onActivityResult routes the result back to that stored listener by
 * request code. Room callbacks from the games API overwrite the shared room field and are
 * forwarded to the RoomListener stored by createGameRoom or acceptInvitation, while the player
 * cached at sign-in supplies the id used to find the local participant.
 */
package com.symenia.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.ParticipantUtils;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.PlusOneButton;
import com.symenia.games.colorfill2.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the helper's sign-in listener and as the room update, message and room
 * status listener, so the room builders pass this object for all three roles.
 */
public class GooglePlayGameServicesManager implements GameServicesInterface, GameHelper.GameHelperListener, RoomUpdateListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener{
	/**
	 * These are bit flags passed to GameHelper as the requested clients: CLIENT_GAMES_PLUS is
	 * CLIENT_GAMES | CLIENT_PLUS (1 | 2 = 3), and CLIENT_ALL sets the four low bits.
	 */
	public final static int CLIENT_GAMES = 1;
	public final static int CLIENT_PLUS = 2;
	public final static int CLIENT_GAMES_PLUS = 3;
	public final static int CLIENT_APPSTATE = 4;
	public static final int CLIENT_ALL = 15;
	/**
	 * These request codes are matched in onActivityResult and must differ from each other and from
	 * the codes 0 and 1 used for the achievements and leaderboards screens.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_INVITATION_INBOX = 10001;
	static final int RC_WAITING_ROOM = 10002;
	/**
	 * The constructor overwrites this default, and it is read only when getGameHelper first builds
	 * the helper, so later changes have no effect.
	 */
	protected int mRequestedClients = CLIENT_GAMES;
    protected boolean mDebugLog = false;
    private GameHelper mHelper;
	private Activity activity;
	private PlusOneButton plusOneButton;
	private FrameLayout plusOneButtonLayout;
	/**
	 * Pixel size of the default display, read once at construction and used only to place the +1
	 * button; it is not refreshed after rotation.
	 */
	private int windowWidth, windowHeight;
	/**
	 * Wrap-content params aligned to the bottom-left, used when the +1 layout is added to the
	 * activity's content.
	 */
	private RelativeLayout.LayoutParams params;
	private static final String URL = "https://market.android.com/details?id=com.symenia.games.colorfill2";
	
    private void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }
    
    /**
     * Builds the helper lazily, once, from the current mRequestedClients and mDebugLog; every
     * later call returns the same instance.
     */
    private GameHelper getGameHelper() {
        if (mHelper == null) {
            mHelper = new GameHelper(activity, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }
	
	/**
	 * Builds the +1 button and its wrapper layout but does not attach them to the screen and does
	 * not create the helper; onCreate has to follow.
	 */
	public GooglePlayGameServicesManager(Activity activity, int clients) {
		setRequestedClients(clients);
		this.activity = activity;
		windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		plusOneButton = new PlusOneButton(activity);
		plusOneButtonLayout = new FrameLayout(activity);
		plusOneButtonLayout.addView(plusOneButton);
		// Padding places the button at 5% of the width from the left and 70% of the height from
		// the top; on a 1080x1920 display that is 54 px and 1344 px.
		plusOneButtonLayout.setPadding((int)(windowWidth * 0.05f), (int)(windowHeight * 0.70f), 0, 0);
		// A fixed id lets showPlusOneButton detect with findViewById whether the layout is already
		// in the activity, so it is not added twice.
		plusOneButtonLayout.setId(666);
		plusOneButton.initialize(URL, 0);
	}
	
	// Creates the game helper and registers this class as its listener
	
	public void onCreate() {
        if (mHelper == null) {
            getGameHelper();
        }
        // setup needs mHelper to exist, which the lines above guarantee even if the constructor
        // was the only previous call.
        mHelper.setup(this);
	}

	/**
	 * The helper start is posted to the UI thread, so it runs after this method returns; it
	 * assumes onCreate has already created mHelper.
	 */
	public void onStart() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHelper.onStart(activity);				
			}
		});
	}


	
	/**
	 * Unlike onStart, this runs on the caller's thread.
	 */
	public void onStop() {
		mHelper.onStop();
	}

	/**
	 * The helper sees every result first so it can handle its own sign-in codes. Codes 0 and 1
	 * from the achievements and leaderboards screens, and any other unmatched code, go nowhere
	 * else.
	 */
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		mHelper.onActivityResult(requestCode, responseCode, intent);
	    
	    if (requestCode == RC_SELECT_PLAYERS) {
            // we got the result from the "select players" UI
        	if (responseCode != Activity.RESULT_OK) {
		        // user canceled
        		invitationListener.invitationCancelled();
		        return;
		    }

	        // get the invitee list
	        ArrayList<String> invitees = intent.getStringArrayListExtra("players");

	        // get auto-match criteria
	        int minAutoMatchPlayers = intent.getIntExtra("min_automatch_players", 0);
	        int maxAutoMatchPlayers = intent.getIntExtra("max_automatch_players", 0);
	        
	        // The listener is the one stored by the latest openPlayerPickerWindow call.
	        invitationListener.invitationsSelected(invitees, minAutoMatchPlayers, maxAutoMatchPlayers);
	    }
        else if (requestCode == RC_WAITING_ROOM) {
            // we got the result from the "waiting room" UI.
            if (responseCode == Activity.RESULT_OK) {
                if (room != null) {
                    // Resolves the local participant id from the signed-in player's id.
                    // sendReliableMessage uses it to skip sending to itself, and it needs player
                    // to have been set by onSignInSucceeded.
                    participantId = ParticipantUtils.getParticipantId(room.getParticipants(), player.getPlayerId());
                }
                // The listener is the one stored by openWaitingRoomWindow; any response code not
                // handled here is ignored.
                waitingWindowListener.onStartGame();
            }
            else if (responseCode == Activity.RESULT_CANCELED) {
                // Waiting room was dismissed
            	waitingWindowListener.onWindowDismissed();
            }
            else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                // player wants to leave the room.
            	waitingWindowListener.onRoomLeft();
            }
        }
        else if (requestCode == RC_INVITATION_INBOX) {
            // we got the result from the "select invitation" UI (invitation inbox)
            if (responseCode != Activity.RESULT_OK) {
                // canceled
            	invitationWindowListener.invitationCancelled();
                return;
            }

            // get the selected invitation
            Bundle extras = intent.getExtras();
            // The chosen invitation arrives as a parcelable under the "invitation" key. Its id
            // goes to the listener stored by openInvitationsWindow, which can pass it to
            // acceptInvitation.
            Invitation invitation = extras.getParcelable("invitation");
            invitationWindowListener.invitationAccepted(invitation.getInvitationId());
        }
	}

	public void onSignInSucceeded() {
		// Caches the current player. getPlayerInfo, getRoomInfo and the waiting-room result all
		// read it, so they depend on a successful sign-in first.
		player = Games.Players.getCurrentPlayer(mHelper.getApiClient());	
	}

	/**
	 * Nothing is done on failure, and any player cached earlier is kept.
	 */
	public void onSignInFailed() {
		
	}

	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public void signIn(SignInListener listener) {
		// The caller's listener is handed to the helper for the user-started sign-in flow.
		mHelper.beginUserInitiatedSignIn(listener);
	}

	// Achievements

	public void unlockAchievement(String id) {
		// The unlock is sent without waiting for or checking a result.
		Games.Achievements.unlock(mHelper.getApiClient(), id);
	}

	public void incrementAchievement(String id, int incrementSteps) {
		// Adds incrementSteps to the achievement's progress without checking the result.
		Games.Achievements.increment(mHelper.getApiClient(), id, incrementSteps);
	}

	public void openAchievementsScreen() {				
		// Request code 0 gets no handling in onActivityResult beyond the helper.
		activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 0);
	}
	
	/**
	 * Each call builds a fresh map from the game's own keys to achievement ids read from string
	 * resources, so the ids depend on the resources loaded for the activity.
	 */
	public Map<String, String> getAchievementIds() {
		Map<String, String> achievementsMap = new HashMap<String, String>();
		achievementsMap.put("TEN_OFFLINE_GAMES", activity.getResources().getString(R.string.achievement_10_offline_games));
		achievementsMap.put("FIFTY_OFFLINE_GAMES", activity.getResources().getString(R.string.achievement_50_offline_games));
		achievementsMap.put("HUNDRED_OFFLINE_GAMES", activity.getResources().getString(R.string.achievement_100_offline_games));
		achievementsMap.put("FIVE_HUNDRED_OFFLINE_GAMES", activity.getResources().getString(R.string.achievement_500_offline_games));
		achievementsMap.put("THOUSAND_OFFLINE_GAMES", activity.getResources().getString(R.string.achievement_1000_offline_games));
		achievementsMap.put("COMPLETE_CLASSICS", activity.getResources().getString(R.string.achievement_complete_classics));
		achievementsMap.put("COMPLETE_BLOCKS", activity.getResources().getString(R.string.achievement_complete_blocks));
		achievementsMap.put("COMPLETE_CURVES", activity.getResources().getString(R.string.achievement_complete_curves));
		achievementsMap.put("COMPLETE_MIXED", activity.getResources().getString(R.string.achievement_complete_mixed));
		achievementsMap.put("COMPLETE_TRIANGLES", activity.getResources().getString(R.string.achievement_complete_triangles));
		achievementsMap.put("COMPLETE_SPECIALS", activity.getResources().getString(R.string.achievement_complete_specials));
		achievementsMap.put("COMPLETE_RECTANGLES", activity.getResources().getString(R.string.achievement_complete_rectangles));
		achievementsMap.put("COMPLETE_CHRISTMAS", activity.getResources().getString(R.string.achievement_complete_christmas));
		achievementsMap.put("COMPLETE_9_MANIA", activity.getResources().getString(R.string.achievement_complete_9_mania));
		achievementsMap.put("FAST_THINKER", activity.getResources().getString(R.string.achievement_fast_thinker));
		achievementsMap.put("SLOW_THINKER", activity.getResources().getString(R.string.achievement_slow_thinker));
		achievementsMap.put("ONE_MULTIPLAYER_GAME", activity.getResources().getString(R.string.achievement_1_multiplayer_game));
		achievementsMap.put("WIN_ONE_MULTIPLAYER_GAME", activity.getResources().getString(R.string.achievement_win_1_multiplayer_game));
		achievementsMap.put("TEN_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_10_multiplayer_games));
		achievementsMap.put("WIN_TEN_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_win_10_multiplayer_games));
		achievementsMap.put("HUNDRED_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_100_multiplayer_games));
		achievementsMap.put("WIN_HUNDRED_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_win_100_multiplayer_games));
		achievementsMap.put("FIVE_HUNDRED_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_500_multiplayer_games));
		achievementsMap.put("WIN_FIVE_HUNDRED_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_win_500_multiplayer_games));
		achievementsMap.put("ONE_THOUSAND_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_1000_multiplayer_games));
		achievementsMap.put("WIN_ONE_THOUSAND_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_win_1000_multiplayer_games));
		achievementsMap.put("WIN_5_CONSECUTIVE_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_win_5_consecutive_multiplayer_games));
		achievementsMap.put("WIN_10_CONSECUTIVE_MULTIPLAYER_GAMES", activity.getResources().getString(R.string.achievement_win_10_consecutive_multiplayer_games));
		achievementsMap.put("INVITE_10_FRIENDS", activity.getResources().getString(R.string.achievement_invite_10_friends));
		achievementsMap.put("REACH_LEVEL_2", activity.getResources().getString(R.string.achievement_reach_level_2));
		achievementsMap.put("REACH_LEVEL_10", activity.getResources().getString(R.string.achievement_reach_level_10));
		achievementsMap.put("REACH_LEVEL_50", activity.getResources().getString(R.string.achievement_reach_level_50));
		achievementsMap.put("REACH_LEVEL_100", activity.getResources().getString(R.string.achievement_reach_level_100));
		achievementsMap.put("REACH_LEVEL_150", activity.getResources().getString(R.string.achievement_reach_level_150));
		achievementsMap.put("USE_1_CLUE", activity.getResources().getString(R.string.achievement_use_1_clue));
		achievementsMap.put("USE_10_CLUES", activity.getResources().getString(R.string.achievement_use_10_clues));
		achievementsMap.put("USE_100_CLUES", activity.getResources().getString(R.string.achievement_use_100_clues));
		return achievementsMap;
	}
	
	// Leaderboards
	
	public void openLeaderboardsScreen() {
		// Request code 1 gets no handling in onActivityResult beyond the helper.
		activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 1);	
	}
	
	/**
	 * Works like getAchievementIds, but for the two leaderboards.
	 */
	public Map<String, String> getLaderboardsIds() {
		Map<String, String> leaderboardsMap = new HashMap<String, String>();
		leaderboardsMap.put("PLAYER_LEVELS", activity.getResources().getString(R.string.leaderboard_player_levels));
		leaderboardsMap.put("MULTIPLAYER", activity.getResources().getString(R.string.leaderboard_multiplayer));
		return leaderboardsMap;
	}	
	

	/**
	 * Reads the player's all-time public score, then submits that raw score plus increment. For
	 * example, a stored 120 and an increment of 5 submit 125. The work is asynchronous, so the
	 * method returns before anything is submitted.
	 */
	public void incrementLeaderboardScore(final String leaderboardId, final int increment) {
		PendingResult<Leaderboards.LoadPlayerScoreResult> result = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mHelper.getApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
		result.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
			public void onResult(Leaderboards.LoadPlayerScoreResult result) {
				// When no score comes back, for example because the player has no entry yet, the
				// increment alone becomes the submitted score.
				if (result != null && result.getScore() != null) {					
					Games.Leaderboards.submitScore(mHelper.getApiClient(), leaderboardId, result.getScore().getRawScore() + increment);					
				}
				else {
					Games.Leaderboards.submitScore(mHelper.getApiClient(), leaderboardId, increment);
				}
			}
		});
	}

	public void updateLeaderboard(String leaderboardId, int score) {
		// Submits score as an absolute value, unlike incrementLeaderboardScore, which adds to the
		// stored one.
		Games.Leaderboards.submitScore(mHelper.getApiClient(), leaderboardId, score);
	}

	// Multiplayer
	private Room room = null;
	
	/**
	 * The listener is stored before the room is created so that the asynchronous room callbacks
	 * reach it. The room is built on the UI thread.
	 */
	public void createGameRoom(final ArrayList<String> invitees, final int minAutoMatchPlayers, final int maxAutoMatchPlayers, final RoomListener listener) {
		activity.runOnUiThread(new Runnable() {						
			public void run() {
				roomListener = listener;
				RoomConfig.Builder roomConfigBuilder;
				

		        // auto-match criteria, only when automatch players are requested
				Bundle am = null;
		        // Auto-match criteria are added only for a positive minimum; 0 is passed as the
		        // exclusive bit mask, so no role split applies. A picker result of min 1 and max 1
		        // asks for one random opponent, and min 0 adds none.
		        if (minAutoMatchPlayers > 0) {
		            am = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
		        } else {
		            am = null;
		        }

		        // build the room config:
		        roomConfigBuilder = RoomConfig.builder(getThis())
		                .setMessageReceivedListener(getThis())
		                .setRoomStatusUpdateListener(getThis());
		        // A null invitee list leaves an auto-match-only room.
		        if(invitees != null) {
		        	roomConfigBuilder.addPlayersToInvite(invitees);
		        }
		        if (am != null) {
		            roomConfigBuilder.setAutoMatchCriteria(am);
		        }

		        // set the message listener

		        roomConfigBuilder.setMessageReceivedListener(getThis());
		        RoomConfig roomConfig = roomConfigBuilder.build();
		        // Creation is asynchronous; the outcome arrives through onRoomCreated,
		        // onJoinedRoom and the status callbacks.
		        Games.RealTimeMultiplayer.create(mHelper.getApiClient(), roomConfig);
		        // The screen stays on while a room is in use. The flag is cleared only by
		        // leaveRoom.
		        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
	
	/**
	 * Leaves the known room, if any, and always clears the keep-screen-on flag. The leave result
	 * arrives through onLeftRoom.
	 */
	public void leaveRoom() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (room != null) {
					Games.RealTimeMultiplayer.leave(mHelper.getApiClient(), getThis(), room.getRoomId());   
				}				
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
	
	/**
	 * Set by openPlayerPickerWindow and read by the RC_SELECT_PLAYERS branch of onActivityResult.
	 */
	private InvitationListener invitationListener;	
	/**
	 * Stores the listener, then opens the opponent picker limited to the given player counts; the
	 * choice comes back through onActivityResult.
	 */
	public void openPlayerPickerWindow(final InvitationListener listener, final int minimumPlayers, final int maximumPlayers) {
		activity.runOnUiThread(new Runnable() {						
			public void run() {
				getThis().invitationListener = listener;
				Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mHelper.getApiClient(), minimumPlayers, maximumPlayers);
				activity.startActivityForResult(intent, RC_SELECT_PLAYERS);
			}
		});
	}
	
	/**
	 * Set by openInvitationsWindow and read by the RC_INVITATION_INBOX branch of onActivityResult.
	 */
	private InvitationWindowListener invitationWindowListener;
	/**
	 * Stores the listener, then opens the invitation inbox; the chosen invitation comes back
	 * through onActivityResult.
	 */
	public void openInvitationsWindow(final InvitationWindowListener listener) {
		activity.runOnUiThread(new Runnable() {						
			public void run() {
				getThis().invitationWindowListener = listener;
				Intent intent = Games.Invitations.getInvitationInboxIntent(mHelper.getApiClient());
				activity.startActivityForResult(intent, RC_INVITATION_INBOX);
			}
		});
	}
	
	/**
	 * Set by openWaitingRoomWindow and read by the RC_WAITING_ROOM branch of onActivityResult.
	 */
	private WaitingWindowListener waitingWindowListener;
	/**
	 * Shows the waiting room for the current room field, so a room must already have been created
	 * or joined. minimumPlayers is the count the UI waits for before it can start.
	 */
	public void openWaitingRoomWindow(final int minimumPlayers, final WaitingWindowListener listener) {
		activity.runOnUiThread(new Runnable() {						
			public void run() {
				getThis().waitingWindowListener = listener;		        
				Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mHelper.getApiClient(), room, minimumPlayers);
				activity.startActivityForResult(i, RC_WAITING_ROOM);
			}
		});
	}

	/**
	 * The room is stored even when the join fails. A join failure reports onRoomCreationError, the
	 * same call used when creation fails.
	 */
	public void onJoinedRoom(int statusCode, Room room) {
		this.room = room;
		if(statusCode == GamesStatusCodes.STATUS_OK) {
			roomListener.onJoinedRoom(statusCode);
		}
		else {
			roomListener.onRoomCreationError();
		}
	}

	public void onLeftRoom(int statusCode, String roomId) {
		roomListener.onLeftRoom(statusCode);		
	}
	
	/**
	 * Set by createGameRoom or acceptInvitation. Every room callback below calls it directly.
	 */
	private RoomListener roomListener;
	public void onRoomConnected(int statusCode, Room room) {
		this.room = room;
		// The status code is passed on unchecked, unlike onJoinedRoom and onRoomCreated.
		roomListener.onRoomConnected(statusCode);
	}

	public void onRoomCreated(int statusCode, Room room) {
		this.room = room;
		if(statusCode == GamesStatusCodes.STATUS_OK) {
			roomListener.onRoomCreated(statusCode);
		}
		else {
			roomListener.onRoomCreationError();
		}
	}
	
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		try {
			// The bytes are decoded as UTF-8; the senders use String.getBytes(), whose default
			// charset on Android is UTF-8, so the text round-trips. UTF-8 is a required charset,
			// so the catch only logs.
			roomListener.onMessageReceived(new String(message.getMessageData(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void onConnectedToRoom(Room room) {
		this.room = room;
		roomListener.onConnectedToRoom();
	}

	public void onDisconnectedFromRoom(Room room) {
		this.room = room;
		roomListener.onDisconnectedFromRoom();	
	}

	/**
	 * These peer-to-peer events carry no Room, so the room field is left unchanged.
	 */
	public void onP2PConnected(String participantId) {
		roomListener.onP2PConnected(participantId);
	}

	public void onP2PDisconnected(String participantId) {
		roomListener.onP2PDisconnected(participantId);
		
	}

	public void onPeerDeclined(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeerDeclined(participantIds);
	}

	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeerInvitedToRoom(participantIds);	
	}

	private String participantId;
	public void onPeerJoined(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeerJoined(participantIds);		
	}

	public void onPeerLeft(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeerLeft(participantIds);		
	}

	public void onPeersConnected(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeersConnected(participantIds);
	}

	public void onPeersDisconnected(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeersDisconnected(participantIds);		
	}

	/**
	 * Only the room snapshot is updated here; the listener is not told.
	 */
	public void onRoomAutoMatching(Room room) {
		this.room = room;
	}

	public void onRoomConnecting(Room room) {
		this.room = room;
	}
	
	public boolean hasInvitation() {
		// True when the helper holds an invitation id.
		return mHelper.getInvitationId() != null;
	}
	
	/**
	 * Uses the explicit invitationId when it is non-null and falls back to the helper's id
	 * otherwise. When both are null, nothing happens and the listener is not stored. The join is
	 * asynchronous and keeps the screen on.
	 */
	public void acceptInvitation(final String invitationId, final RoomListener listener) {
		activity.runOnUiThread(new Runnable() {						
			public void run() {
				if(mHelper.getInvitationId() != null || invitationId != null) {
					getThis().roomListener = listener;
					RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(getThis())
	                        .setMessageReceivedListener(getThis())
	                        .setRoomStatusUpdateListener(getThis());
	                if(invitationId == null) {
	                	roomConfigBuilder.setInvitationIdToAccept(mHelper.getInvitationId());
	                }
	                else {
	                	roomConfigBuilder.setInvitationIdToAccept(invitationId);
	                }
	                roomConfigBuilder.setMessageReceivedListener(getThis());

	                RoomConfig roomConfig = roomConfigBuilder.build();
	                Games.RealTimeMultiplayer.join(mHelper.getApiClient(), roomConfig);
	                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
	
	/**
	 * Copies three fields from the player cached at sign-in, so it needs onSignInSucceeded to have
	 * run.
	 */
	public PlayerInfo getPlayerInfo() {
		PlayerInfo info = new PlayerInfo();
		info.setDisplayName(player.getDisplayName());
		info.setPlayerId(player.getPlayerId());
		info.setTitle(player.getTitle());
		return info;
	}
	
	/**
	 * Sends only in an active room, with one separate send per participant whose id differs from
	 * the local participantId. Each recipient gets its own callback, so three participants
	 * including yourself produce two sends and two callbacks.
	 */
	public void sendReliableMessage(String message, final ReliableMessageListener listener) {
		if(room != null && room.getStatus() == Room.ROOM_STATUS_ACTIVE) {
			for (int i=0;i<room.getParticipants().size();i++) {
					if(!room.getParticipants().get(i).getParticipantId().equals(participantId)) {
						Games.RealTimeMultiplayer.sendReliableMessage(mHelper.getApiClient(), new RealTimeMultiplayer.ReliableMessageSentCallback() {						
							public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {								
								if (statusCode == GamesStatusCodes.STATUS_OK) {
									listener.messageSent(recipientParticipantId);									
								}
								else {
									listener.messageFailed(recipientParticipantId);
								}
							}
						}, message.getBytes(), room.getRoomId(), room.getParticipants().get(i).getParticipantId());
					}
			}
			
		}
	}
	
	// Send the message without registering a callback to check if the message has been sent successfully or not
	public void sendUnreliableMessage(String message) {
		// Outside an active room the message is dropped silently; inside one the API sends it to
		// every other participant.
		if(room != null && room.getStatus() == Room.ROOM_STATUS_ACTIVE) {
			Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(mHelper.getApiClient(), message.getBytes(), room.getRoomId());
		}
	}
	
	/**
	 * Builds a snapshot of the current room and its participants. It needs both room and player to
	 * be set, and resolves the local participant id from the player's id.
	 */
	public RoomInfo getRoomInfo() {
		RoomInfo info = new RoomInfo();
		info.setCreatorId(room.getCreatorId());
		info.setDescription(room.getDescription());
		info.setStatus(room.getStatus());
		info.setParticipantId(room.getParticipantId(player.getPlayerId()));
		List<ParticipantInfo> participantsInfo = new ArrayList<ParticipantInfo>();
		for (int i=0;i<room.getParticipants().size();i++) {
			ParticipantInfo pInfo = new ParticipantInfo();
			pInfo.setDisplayName(room.getParticipants().get(i).getDisplayName());
			pInfo.setHiResImageUrl(room.getParticipants().get(i).getHiResImageUrl());
			pInfo.setIconImageUrl(room.getParticipants().get(i).getIconImageUrl());
			pInfo.setParticipantId(room.getParticipants().get(i).getParticipantId());
			participantsInfo.add(pInfo);
		}
		info.setParticipants(participantsInfo);
		return info;		
	}

	private Player player; 
	

	
	/**
	 * Inside the anonymous Runnables, this refers to the Runnable, so this method hands them the
	 * outer manager instance.
	 */
	private GooglePlayGameServicesManager getThis() {
		return this;
	}
	
	/**
	 * Does nothing unless signed in. The id lookup keeps the layout from being added a second
	 * time.
	 */
	public void showPlusOneButton() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isSignedIn()) { return; }
				
				if(activity.findViewById(plusOneButtonLayout.getId()) == null) {					
					activity.addContentView(plusOneButtonLayout, params);							
				}
			}
		});
	}
	
	/**
	 * Does nothing unless signed in. The layout is detached from its parent when that parent is a
	 * FrameLayout or RelativeLayout; a parent of any other type keeps it.
	 */
	public void hidePlusOneButton() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isSignedIn()) { return; }
				if (plusOneButtonLayout.getParent() != null) {
					if(plusOneButtonLayout.getParent() instanceof FrameLayout){
						((FrameLayout) plusOneButtonLayout.getParent()).removeView(plusOneButtonLayout);
					}
					else if(plusOneButtonLayout.getParent() instanceof RelativeLayout){
						((RelativeLayout) plusOneButtonLayout.getParent()).removeView(plusOneButtonLayout);
					}
					
				}
			}
		});
	}

	/**
	 * Does nothing unless signed in, and otherwise re-initializes the button with the same URL and
	 * request code so that it refreshes its state.
	 */
	public void refreshPlusOneButtonState() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isSignedIn()) { return; }
				plusOneButton.initialize(URL, 0);
				
			}
		});		
	}
	
	
	
}

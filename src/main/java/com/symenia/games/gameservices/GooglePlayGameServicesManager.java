/*
 * Implements the game-services contract on Google Play Games: one GoogleApiClient is built in the
 * constructor, login connects it, and the connection callbacks report to the login listener, fetch
 * the signed-in player and cache achievement data. Screens opened for a result (sign-in
 * resolution, player picker, invitation inbox, waiting room) come back through onActivityResult,
 * which the host activity must call. There each result is routed to the listener saved when that
 * screen was opened. Room create and join register this object for room, status and message
 * callbacks, and most of those callbacks keep the latest Room in a field that sending, room info
 * and the waiting room read.
 */
package com.symenia.games.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.ParticipantUtils;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer.ReliableMessageSentCallback;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.PlusOneButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GooglePlayGameServicesManager implements GameServicesInterface, GoogleApiClient.ConnectionCallbacks, 
							GoogleApiClient.OnConnectionFailedListener, RoomUpdateListener, 
							RealTimeMessageReceivedListener,
							RoomStatusUpdateListener {

	Activity activity;
    GoogleApiClient apiClient;
    /**
     * Set while a sign-in resolution screen is open, so onConnectionFailed starts at most one at a
     * time; cleared when its result returns or the launch fails.
     */
    private boolean mIntentInProgress;
    /**
     * Receives sign-in outcomes; login sets it before connecting, because the connection callbacks
     * call it without a null check.
     */
    GameServicesLoginInterface loginInterface;
    private Player player;
    /**
     * Latest room handed in by a room callback; null until a room is created or joined, and again
     * after leaveRoom.
     */
    private Room room;
    /**
     * This player's participant id in the room, set only when the waiting room returns RESULT_OK;
     * sendReliableMessage skips it as the sender.
     */
    private String participantId;
    
    /**
     * Request code for the sign-in resolution screen, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9999;
    
	/**
	 * Achievement details keyed by the string-resource value resolved from each service
	 * achievement id; filled after connecting and read by getAchievementData.
	 */
	Map<String, AchievementGO> achievementsMap;

	private static final String URL = "https://market.android.com/details?id=com.example.games.puzzlegame";
	
    /**
     * Request codes for the player picker, invitation inbox and waiting room; onActivityResult
     * dispatches on them.
     */
    static final int RC_SELECT_PLAYERS=10000;
    static final int RC_INVITATION_INBOX=10001;
    static final int RC_WAITING_ROOM=10002;
    /**
     * Invitation delivered in the connection hint at sign-in, used by acceptInvitation when no id
     * is given; login clears it.
     */
    private Invitation invitation;
    /**
     * Receives room events; set by createGameRoom or acceptInvitation before the create or join
     * call, because the forwarding room callbacks use it without a null check.
     */
    private RoomListener roomListener;
    private InvitationListener invitationListener;
    private InvitationWindowListener invitationWindowListener;
    private WaitingWindowListener waitingWindowListener;
    
    private int windowWidth;
    private int windowHeight;
    /**
     * Layout rules placing the +1 layout at the bottom-left of the content view when shown.
     */
    private RelativeLayout.LayoutParams params;
    
	private PlusOneButton plusOneButton;
	/**
	 * Wraps the +1 button so it is added and removed as one view; its fixed id lets
	 * showPlusOneButton detect whether it is already on screen.
	 */
	private FrameLayout plusOneButtonLayout;
    
	public GooglePlayGameServicesManager(Activity activity) {
		this.activity = activity;	
		
	    // Create the Google Api Client with access to Games
	    apiClient = new GoogleApiClient.Builder(this.activity)
	        .addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
	        .build();

	    achievementsMap = new HashMap<String, AchievementGO>();
	    
		// Screen size is read once here; the +1 padding below derives from it and is not
		// recomputed later.
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		windowWidth = display.getWidth();
		windowHeight= display.getHeight();
	    
		this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    this.params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
	    plusOneButton = new PlusOneButton(activity);
	    plusOneButtonLayout = new FrameLayout(activity);
	    plusOneButtonLayout.addView(plusOneButton);
	    // Pushes the button 5% of the width from the left and 70% of the height from the top; on a
	    // 1280x720 display that is 64 and 504 pixels, truncated by the int cast.
	    plusOneButtonLayout.setPadding((int)(windowWidth*0.05f), (int)(windowHeight*0.7f), 0, 0);
	    plusOneButtonLayout.setId(666);
	    
	    // Initializes the +1 button for the URL constant with request code 0;
	    // refreshPlusOneButtonState repeats this call.
	    plusOneButton.initialize(URL, 0);
	    	    
	}	
	
	@Override
    public void login(GameServicesLoginInterface loginInterface) {
		// Stored before connecting because onConnected, onConnectionFailed and
		// onConnectionSuspended all call it.
		this.loginInterface = loginInterface;
		
		// Drops any invitation from an earlier session; onConnected stores a new one only if the
		// hint carries one.
		invitation = null;
        apiClient.connect();
    }
	
	/**
	 * Not an Activity override: the host activity must pass its results here so the screens opened
	 * by this class can report back.
	 */
	public void onActivityResult(int request, int response, Intent data) {
		    if (request == RC_SIGN_IN) {
		        mIntentInProgress = false;
		        // Reconnects only after a successful resolution and when no attempt is already
		        // running; the separate check below reports any non-OK result as a failed login,
		        // whether or not a connection is in progress.
		        if (!apiClient.isConnecting()) {
		            if (response == Activity.RESULT_OK) {
		            	apiClient.connect();
		            }
		        } if (response != Activity.RESULT_OK) {		        	
		        	loginInterface.connectionFailed();
		        }
		    } else if (request == RC_SELECT_PLAYERS) {
		    	if (response != Activity.RESULT_OK) {
		    		invitationListener.invitationCancelled();
		    	} else {
		    		// Hands the picked player ids and auto-match bounds to the listener, which can
		    		// pass them to createGameRoom; missing auto-match extras default to 0, which
		    		// createGameRoom treats as no auto-match.
		    		invitationListener.invitationsSelected(data.getStringArrayListExtra(Multiplayer.EXTRA_PLAYERS), 
		    				data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0), 
		    				data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0));		    				
		    	}
		    } else if (request == RC_WAITING_ROOM) {
		    	if (response == Activity.RESULT_OK) {
		            	// The participant id is resolved only when a room is stored, so
		            	// sendReliableMessage can skip this player; player must already be set by
		            	// onConnected.
		            	if (room != null)
		            		participantId  = ParticipantUtils.getParticipantId(room.getParticipants(), player.getPlayerId()); 
		            	waitingWindowListener.onStartGame();
		            } else if (response == Activity.RESULT_CANCELED) {
		            	waitingWindowListener.onWindowDismissed();
		            } else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
		            	// player wants to leave the room.
		            	waitingWindowListener.onRoomLeft();
		            }
		    } else if (request == RC_INVITATION_INBOX) {
		    	if (response != Activity.RESULT_OK) {
		    		invitationWindowListener.invitationCancelled();
		    	} else {
		    		Bundle extras = data.getExtras();
		    		// This local invitation shadows the field, so the stored connection-hint
		    		// invitation stays unchanged; only its id reaches the listener, which can pass
		    		// it to acceptInvitation.
		    		Invitation invitation = extras.getParcelable(Multiplayer.EXTRA_INVITATION);
		    		invitationWindowListener.invitationAccepted(invitation.getInvitationId());		    		
		    	}
		    }
	}
	
	@Override
	public boolean isConnected() {
		return apiClient.isConnected();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Launches the resolution screen only if none is open and the failure has one; its result
		// returns to onActivityResult with RC_SIGN_IN. Failures without a resolution go straight
		// to the login listener.
		if (!mIntentInProgress && result.hasResolution()) {
			try {
			    mIntentInProgress = true;
			    activity.startIntentSenderForResult(result.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);  			    
			} catch (IntentSender.SendIntentException e) {
			    // The intent was canceled before it was sent.  Return to the default
			    // state and attempt to connect to get an updated ConnectionResult.
			    mIntentInProgress = false;
			    apiClient.connect();
			}			
			
		} else {
			loginInterface.connectionFailed();
		}		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The listener hears of the connection before player, invitation and achievements are set,
		// so getPlayerInfo or getAchievementData called inside that callback finds no data yet on
		// a first connection.
		loginInterface.connected();		
		player = Games.Players.getCurrentPlayer(apiClient);
		
		Invitation lInvitation = null; 
		if (connectionHint != null) {
			lInvitation = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
		}
		
		
		// A hint without an invitation keeps whatever is stored, which after login is null.
		if (lInvitation != null) {
			invitation = lInvitation;
		}
		
		// Requests the achievement list with forceReload true; the callback below fills the map
		// when the load completes.
		PendingResult<LoadAchievementsResult> pendingResult =  Games.Achievements.load(apiClient, true);
		ResultCallback<LoadAchievementsResult> callback = new ResultCallback<LoadAchievementsResult>() {
			@Override
			public void onResult(LoadAchievementsResult result) {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					Iterator<Achievement> achievementIterator = result.getAchievements().iterator();
					while (achievementIterator.hasNext()) {				
						try {
							Achievement achievement = achievementIterator.next();
							AchievementGO achievementGO = new AchievementGO();
							// Looks up a string resource named after the service achievement id
							// and uses its value as the key; with no such resource getIdentifier
							// returns 0, getString throws, and the empty catch skips that
							// achievement.
							achievementGO.achievementId = activity.getResources().getString(activity.getResources().getIdentifier(achievement.getAchievementId(), "string", activity.getPackageName()));
							// Step counts are copied only for incremental achievements; others
							// keep the AchievementGO defaults.
							if (achievement.getType() == Achievement.TYPE_INCREMENTAL) achievementGO.currentSteps = achievement.getCurrentSteps();
							achievementGO.description = achievement.getDescription();
							achievementGO.name = achievement.getName();
							achievementGO.state = achievement.getState();
							if (achievement.getType() == Achievement.TYPE_INCREMENTAL) achievementGO.totalSteps = achievement.getTotalSteps();
							achievementGO.type = achievement.getType();
							achievementsMap.put(achievementGO.achievementId, achievementGO);
						} catch (Exception e) {
						}
					}
					// Called only on STATUS_OK, after the whole list is processed; any other
					// status gives the listener no call.
					loginInterface.achievementsDataObtained();
				}				
			}
		};
		pendingResult.setResultCallback(callback);		
		   
	}

	@Override
	public void onConnectionSuspended(int cause) {
		loginInterface.connectionSuspended();
	}

	@Override
	public void loadAchievementsScreen() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Request code 0 is not handled in onActivityResult, so closing this screen
				// reports nothing back.
				activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 0);		
			}
		});		
	}

	@Override
	public void loadLeaderboardScreen(final String leaderboardName) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The leaderboard name is resolved like achievements: the string resource with
				// that name supplies the id passed to the service.
				activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient,
						activity.getResources().getString(activity.getResources().getIdentifier(leaderboardName, "string", activity.getPackageName()))), 0);				
			}
		});		
	}

	@Override
	public void updateLeaderboardScore(String leaderboardName, int score) {
		// Sends the value as the score without reading the current one, unlike
		// incrementLeaderboardScore.
		Games.Leaderboards.submitScore(apiClient,
				activity.getResources().getString(activity.getResources().getIdentifier(leaderboardName, "string", activity.getPackageName())),
		        score);
	}

	@Override
	public void unlockAchievement(String achievementName) {
		// Unlocks on the service only; the cached AchievementGO state is not changed here, unlike
		// incrementAchievement.
		Games.Achievements.unlock(apiClient, 
				activity.getResources().getString(activity.getResources().getIdentifier(achievementName, "string", activity.getPackageName())));		
	}

	@Override
	public void incrementAchievement(String achievementName, int steps) {				
		Games.Achievements.increment(apiClient,
				activity.getResources().getString(activity.getResources().getIdentifier(achievementName, "string", activity.getPackageName())),
		        steps);
		
		// Mirrors the increment in the cache when an entry exists under the given name, while the
		// service call above is sent either way. Example: currentSteps 8, steps 3, totalSteps 10
		// gives 11, which reaches 10, so state becomes STATE_UNLOCKED.
		if (achievementsMap.get(achievementName) != null) {
			achievementsMap.get(achievementName).currentSteps = achievementsMap.get(achievementName).currentSteps + steps;
			if (achievementsMap.get(achievementName).currentSteps >= achievementsMap.get(achievementName).totalSteps) 
				achievementsMap.get(achievementName).state = Achievement.STATE_UNLOCKED;
		}
	}

	@Override
	public AchievementGO getAchievementData(String achievementName) {
		// Returns null for any name with no cached entry, including achievements skipped during
		// loading or asked for before the load finished.
		return achievementsMap.get(achievementName);
	}

	@Override
	public void resetAchievements() {
		// Intentionally empty
	}
	
	@Override
	public void incrementAchievementByPercentage(String achievementName, double percentage) {
		// Intentionally empty
	}
	
	@Override
	public void incrementLeaderboardScore(final String leaderboardName, final int value) {
		// Reads the player's all-time public score, then submits it plus value; the name goes to
		// the service as given, without the string-resource lookup the other leaderboard methods
		// use.
		PendingResult<LoadPlayerScoreResult> pendingResult = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, leaderboardName, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
		ResultCallback<LoadPlayerScoreResult> callback = new ResultCallback<LoadPlayerScoreResult>() {
			@Override
			public void onResult(LoadPlayerScoreResult result) {
				// Example: a raw score of 120 and value 30 submits 150; with no score on record,
				// 30 is submitted.
				if (result == null || result.getScore() == null) {
						Games.Leaderboards.submitScore(apiClient, 
								leaderboardName, 
								value);
				} else {
					Games.Leaderboards.submitScore(apiClient, 
							leaderboardName, 
							result.getScore().getRawScore() + value);
				}					
			}
		};
		pendingResult.setResultCallback(callback);	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void createGameRoom(final ArrayList<String> invites,
			final int minAutoMatchPlayers, final int maxAutoMatchPlayers, final RoomListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// roomListener is replaced here, so events of any earlier room go to the new
				// listener.
				getThis().roomListener = listener;
				
				Bundle autoMatchCriteria = null;
				// Auto-matching is requested only for a positive minimum; the 0 after the bounds
				// is an empty exclusive bitmask, so no role restriction applies.
				if (minAutoMatchPlayers > 0) {
				 autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
				     minAutoMatchPlayers, maxAutoMatchPlayers, 0);
				} else {
				 autoMatchCriteria = null;
				}
				
				// This instance receives room updates, status updates and messages.
				RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(getThis())
				        .setMessageReceivedListener(getThis())
				        .setRoomStatusUpdateListener(getThis());
				
				if (invites != null) roomConfigBuilder.addPlayersToInvite(invites);
				
				if (autoMatchCriteria != null) {
					roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
				}
				
				roomConfigBuilder.setMessageReceivedListener(getThis());
				RoomConfig roomConfig = roomConfigBuilder.build();
				// The outcome arrives later through onRoomCreated and the status callbacks, which
				// store the room.
				Games.RealTimeMultiplayer.create(apiClient, roomConfig);
				// prevent screen from sleeping during handshake
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);				
			}
		});
		
	}
	
	public void leaveRoom() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Leaves only a room that a room callback has stored, and forgets it. It clears the
				// keep-screen-on flag set when creating or joining, even when no room came.
				if (room != null) {
					Games.RealTimeMultiplayer.leave(apiClient, getThis(), room.getRoomId());
					room = null;
				}
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		
	}
	
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		// The room is stored even when the status is an error, so later calls see the returned
		// room.
		this.room = room;
		if (statusCode == GamesStatusCodes.STATUS_OK) {
			roomListener.onJoinedRoom(statusCode);
		} else {
			roomListener.onRoomCreationError();
		}		
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		// The stored room is not touched here; leaveRoom set it to null before calling leave.
		roomListener.onLeftRoom(statusCode);
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		this.room = room;
		roomListener.onRoomConnected(statusCode);
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		this.room = room;
		if (statusCode == GamesStatusCodes.STATUS_OK) {
			roomListener.onRoomCreated(statusCode);
		} else {
			roomListener.onRoomCreationError();
		}
	}	

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
		String message;
		try {
			// Bytes are decoded as UTF-8; the Java platform requires UTF-8 support, so the catch
			// is not expected to run.
			message = new String(realTimeMessage.getMessageData(), "UTF-8");
			roomListener.onMessageReceived(message);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onConnectedToRoom(Room room) {
		this.room = room;
		roomListener.onConnectedToRoom();		
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		// The disconnected room is kept; the send methods check its status before sending.
		this.room = room;
		roomListener.onDisconnectedFromRoom();		
	}

	@Override
	public void onP2PConnected(String peerId) {
		roomListener.onP2PConnected(peerId);
	}

	@Override
	public void onP2PDisconnected(String peerId) {
		roomListener.onP2PDisconnected(peerId);		
	}

	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeerDeclined(participantIds);		
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeerInvitedToRoom(participantIds);		
	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeerJoined(participantIds);
	
	}

	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeerLeft(participantIds);
	}

	@Override
	public void onPeersConnected(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeersConnected(participantIds);	
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> participantIds) {
		this.room = room;
		roomListener.onPeersDisconnected(participantIds);		
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		// Only the room is refreshed; this state and connecting are not forwarded to the listener.
		this.room = room;	
	}

	@Override
	public void onRoomConnecting(Room room) {
		this.room = room;		
	}

	@Override
	public void openPlayerPickerWindow(final InvitationListener listener, final int minPlayers, final int maxPlayers) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Saved before launching so onActivityResult can report the RC_SELECT_PLAYERS
				// result to it.
				getThis().invitationListener = listener;
				Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(apiClient, minPlayers, maxPlayers);
				activity.startActivityForResult(intent, RC_SELECT_PLAYERS);				
			}
		});		
	}
	
	@Override
	public void openInvitationsWindow(final InvitationWindowListener invitationWindowListener) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getThis().invitationWindowListener = invitationWindowListener; 
				Intent intent = Games.Invitations.getInvitationInboxIntent(apiClient);
				activity.startActivityForResult(intent, RC_INVITATION_INBOX);				
			}
		});
	}

	@Override
	public void openWaitingRoomWindow(final int minPlayers, final WaitingWindowListener waitingWindowListener) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getThis().waitingWindowListener = waitingWindowListener;
				// Uses the stored room, so this must follow a room callback; minPlayers is how
				// many must join before the screen lets the game start.
				Intent intent = Games.RealTimeMultiplayer.getWaitingRoomIntent(apiClient, room, minPlayers);
				activity.startActivityForResult(intent, RC_WAITING_ROOM);				
			}
		});
	}

	@Override
	public boolean hasInvitation() {
		// True only for an invitation taken from the connection hint with a non-null id; inbox
		// selections are not stored here.
		return (invitation != null && invitation.getInvitationId() != null)?true:false;
	}

	@Override
	public void acceptInvitation(final String invitationId, final RoomListener listener) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An explicit invitationId takes priority; a null one falls back to the stored
				// hint invitation, and with neither the call does nothing and leaves roomListener
				// unchanged.
				if (invitation != null && invitation.getInvitationId() != null || 
						invitationId != null) {
					getThis().roomListener = listener;
					RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(getThis())
					        .setMessageReceivedListener(getThis())
					        .setRoomStatusUpdateListener(getThis());
					
					if (invitationId == null) {
						roomConfigBuilder.setInvitationIdToAccept(invitation.getInvitationId());
					} else {
						roomConfigBuilder.setInvitationIdToAccept(invitationId);
					}
					
					roomConfigBuilder.setMessageReceivedListener(getThis());
					RoomConfig roomConfig = roomConfigBuilder.build();
					// Join results come back through onJoinedRoom and the status callbacks, which
					// set the room.
					Games.RealTimeMultiplayer.join(apiClient, roomConfig);
					// prevent screen from sleeping during handshake
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});		
	}

	@Override
	public PlayerInfo getPlayerInfo() {
		PlayerInfo playerInfo = new PlayerInfo();
		// Requires a prior onConnected, which sets player.
		playerInfo.setDisplayName(player.getDisplayName());
		playerInfo.setPlayerId(player.getPlayerId());
		playerInfo.setTitle(player.getTitle());
		return playerInfo;
	}

	@Override
	public void sendReliableMessage(final String message, final ReliableMessageListener listener) {
		// Sends only in an active room, one reliable message per other participant, each with its
		// own callback. Example: three participants including this player give two sends and two
		// listener calls. If participantId was never set by the waiting room, no one is skipped.
		if (room != null && room.getStatus() == Room.ROOM_STATUS_ACTIVE) {			
	        for (int i = 0; i < room.getParticipants().size(); i++) {
	        	if (!room.getParticipants().get(i).getParticipantId().equals(participantId))
	        	Games.RealTimeMultiplayer.sendReliableMessage(apiClient, new ReliableMessageSentCallback() {
	        		@Override
					public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
	        			if (statusCode == GamesStatusCodes.STATUS_OK)
	        				listener.messageSent(recipientParticipantId);
	        			else {
	        				listener.messageFailed(recipientParticipantId);
	        			}
					}
				}, 
					message.getBytes(), room.getRoomId(), room.getParticipants().get(i).getParticipantId());
	        }
	    }
		
	}

	@Override
	public void sendUnreliableMessage(final String message) {
		if (room != null && room.getStatus() == Room.ROOM_STATUS_ACTIVE) {
			// One unreliable send to every other participant; no delivery result is reported.
			Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(apiClient, message.getBytes(), room.getRoomId());
		}
		
	}

	@Override
	public RoomInfo getRoomInfo() {
		RoomInfo roomInfo = new RoomInfo();
		// Requires a stored room and a signed-in player; participants are copied into plain
		// ParticipantInfo objects so callers get no service types.
		roomInfo.setCreatorId(room.getCreatorId());
		roomInfo.setDescription(room.getDescription());
		roomInfo.setStatus(room.getStatus());
		roomInfo.setParticipantId(room.getParticipantId(player.getPlayerId()));
		
		List<ParticipantInfo> participantList = new ArrayList<ParticipantInfo>();
		for (int i = 0; i<room.getParticipants().size();i++) {
			ParticipantInfo participantInfo = new ParticipantInfo();
			participantInfo.setDisplayName(room.getParticipants().get(i).getDisplayName());
			participantInfo.setHiResImageUrl(room.getParticipants().get(i).getHiResImageUrl());
			participantInfo.setIconImageUrl(room.getParticipants().get(i).getIconImageUrl());
			participantInfo.setParticipantId(room.getParticipants().get(i).getParticipantId());
			participantList.add(participantInfo);
		}
		roomInfo.setParticipants(participantList);
		return roomInfo;
	}
	
	/**
	 * Gives the anonymous Runnables a reference to this manager, since this inside them is the
	 * Runnable.
	 */
	private GooglePlayGameServicesManager getThis() {
		return this;
	}

	@Override
	public void showPlusOneButton() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Adds the layout only while connected and only if no view with its id is already
				// in the activity, so repeated calls do not add it twice.
				if (isConnected() && activity.findViewById(plusOneButtonLayout.getId()) == null)
					activity.addContentView(plusOneButtonLayout, params);
			}
		});
	    
	}
	
	@Override
	public void hidePlusOneButton() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Removes the layout from its parent when that is a FrameLayout or RelativeLayout;
				// any other parent type leaves it in place.
				if (isConnected() && plusOneButtonLayout.getParent() != null) {
					if (plusOneButtonLayout.getParent() instanceof FrameLayout)
						((FrameLayout)plusOneButtonLayout.getParent()).removeView(plusOneButtonLayout);
					else if (plusOneButtonLayout.getParent() instanceof RelativeLayout)
						((RelativeLayout)plusOneButtonLayout.getParent()).removeView(plusOneButtonLayout);
				}
			}
		});
	}

	@Override
	public void refreshPlusOneButtonState() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Re-initializing updates the button's +1 state; skipped while disconnected.
				if (isConnected())
					plusOneButton.initialize(URL, 0);
			}
		});		
	}
	
}

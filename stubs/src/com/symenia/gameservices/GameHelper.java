// Stand-in for Google's GameHelper sample class: signs in through the GoogleApiClient stand-in.
package com.symenia.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final Activity activity;
	private boolean debugLog;
	private GameHelperListener listener;
	private SignInListener signInListener;
	private GoogleApiClient apiClient;
	private String invitationId;

	// The stand-in serves Games whatever clients are asked for.
	public GameHelper(Activity activity, int clients) {
		this.activity = activity;
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
	}

	/**
	 * Ignores the activity and always connects, while the sample class stores it and connects only
	 * when connect-on-start is set.
	 */
	public void onStart(Activity activity) {
		apiClient.connect();
	}

	public void onStop() {
		apiClient.disconnect();
	}

	// The stand-in opens no sign-in window, so no result is its own.
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public String getInvitationId() {
		return invitationId;
	}

	public void beginUserInitiatedSignIn(SignInListener listener) {
		if (apiClient.isConnected()) {
			listener.signInSucceeded();
			return;
		}
		signInListener = listener;
		apiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (debugLog) Log.d("GameHelper", "signed in");
		Invitation invitation = connectionHint == null ? null : (Invitation) connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
		if (invitation != null) invitationId = invitation.getInvitationId();
		listener.onSignInSucceeded();
		if (signInListener != null) signInListener.signInSucceeded();
		signInListener = null;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		apiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (debugLog) Log.d("GameHelper", "sign-in failed");
		listener.onSignInFailed();
		if (signInListener != null) signInListener.signInFailed();
		signInListener = null;
	}
}

// Stand-in for Google Play services' GoogleApiClient: a local sign-in of the one player of this device.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	/** Host knob: the next connect() fails with this result (then it is cleared). */
	public static ConnectionResult nextConnectionResult;
	/** Host knob: the next successful connect() hands this hint to onConnected (then it is cleared). */
	public static Bundle nextConnectionHint;

	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private boolean connecting, connected;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		// The local service offers one API with one scope: there is nothing to choose.
		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	public void connect() {
		if (connecting || connected) return;
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!connecting) return; // disconnected meanwhile
			connecting = false;
			ConnectionResult failure = nextConnectionResult;
			nextConnectionResult = null;
			if (failure != null) {
				failedListener.onConnectionFailed(failure);
				return;
			}
			Bundle hint = nextConnectionHint;
			nextConnectionHint = null;
			connected = true;
			callbacks.onConnected(hint);
		});
	}

	public void disconnect() {
		connecting = connected = false;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public boolean isConnected() {
		return connected;
	}
}

// Stand-in for Google Play services' advertising-ID service: answers code 1 with this device's id, code 2 with the limit-tracking flag.
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;

import java.util.UUID;

public class AdvertisingIdServiceStandIn extends Binder {
	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	public final String id = UUID.randomUUID().toString();
	public boolean limitAdTracking;

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		if (code != 1 && code != 2)
			return false;
		data.enforceInterface(DESCRIPTOR);
		reply.writeNoException();
		if (code == 1)
			reply.writeString(id);
		else
			reply.writeInt(limitAdTracking ? 1 : 0);
		return true;
	}
}

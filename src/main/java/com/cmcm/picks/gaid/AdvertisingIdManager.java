/*
 * Reads the device's advertising ID from Google Play services and caches it in a single shared
 * manager. A fetch runs on its own thread. It binds to the Play services identifier service and
 * talks to it through Proxy, which sends numbered binder transactions: 1 returns the ID and 2
 * returns the limit-tracking flag. It then unbinds and stores both values under the manager's
 * lock. getAdvertisingId returns the empty string until a fetch stores a non-empty ID.
 */
package com.cmcm.picks.gaid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcm.adsdk.CMAdManager;

public class AdvertisingIdManager {
    /**
     * Starts empty and changes only when a fetch returns a non-empty ID, so a failed fetch keeps
     * the previous value.
     */
    private String advertisingId = "";
    private boolean limitAdTracking = false;
    private static AdvertisingIdManager instance;

    /**
     * Returns a bound connection or null. When the Play Store package is absent, the lookup
     * throws; the catch then returns null before any bind is tried.
     */
    static AdvertisingIdServiceConnection connectToService(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            AdvertisingIdServiceConnection conn = new AdvertisingIdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // On a false return nothing is bound, so null comes back without an unbind.
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                return conn;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null binder gives null. A local AdvertisingIdInterface is returned as is; anything else is
     * wrapped in Proxy and called over the binder.
     */
    public static IInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iin == null || !(iin instanceof AdvertisingIdInterface)) {
            return new Proxy(obj);
        }
        return iin;
    }

    private AdvertisingIdManager() {
    }

    public String getAdvertisingId() {
        return this.advertisingId;
    }

    /**
     * Returns at once, and the ID shows up later through getAdvertisingId, if at all. Each call
     * starts a new thread and makes its own bind.
     */
    public void fetchAdvertisingId() {
        new Thread(new Runnable() {
            public void run() {
                Context context = CMAdManager.getContext();
                AdvertisingIdServiceConnection conn = AdvertisingIdManager.connectToService(context);
                if (conn != null) {
                    String localAdvertisingId = null;
                    boolean localLimitAdTracking = false;
                    try {
                        // If any call here throws, the catch below still unbinds and the fields
                        // stay as they were. The false argument reaches the service as 0.
                        AdvertisingIdInterface adInfo = (AdvertisingIdInterface) AdvertisingIdManager.asInterface(conn.getBinder());
                        localAdvertisingId = adInfo.getId();
                        localLimitAdTracking = adInfo.isLimitAdTrackingEnabled(false);
                        if (conn != null) {
                            try {
                                context.unbindService(conn);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e2) {
                        if (conn != null) {
                            try {
                                context.unbindService(conn);
                            } catch (Exception e3) {
                            }
                        }
                    } catch (Throwable th) {
                        if (conn != null) {
                            try {
                                context.unbindService(conn);
                            } catch (Exception e4) {
                            }
                        }
                        // Exceptions are caught above, so only Errors get here; they are rethrown
                        // after the unbind.
                        throw th;
                    }
                    if (!TextUtils.isEmpty(localAdvertisingId)) {
                        // Both fields are written under the manager's lock so they change
                        // together.
                        synchronized (AdvertisingIdManager.this) {
                            AdvertisingIdManager.this.advertisingId = localAdvertisingId;
                            AdvertisingIdManager.this.limitAdTracking = localLimitAdTracking;
                        }
                    }
                }
            }
        }).start();
    }

    public static AdvertisingIdManager getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdManager();
        }
        return instance;
    }


    /**
     * Client side of the binder interface. Each call writes the interface token and sends a
     * numbered transaction. It reads the reply's exception header before the payload.
     */
    private static class Proxy implements AdvertisingIdInterface {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * Transaction 1. readException rethrows a failure reported by the service, and the finally
         * returns both parcels to the pool on every path.
         */
        public String getId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, _data, _reply, 0);
                _reply.readException();
                return _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        /**
         * Unlike getId(), this swallows failures and yields false. Any nonzero reply int reads as
         * true.
         */
        public boolean isLimitAdTrackingEnabled(boolean isLimitAdTrackingEnabled) throws RemoteException {
            boolean _result = false;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The flag goes over as an int, 1 for true and 0 for false.
                _data.writeInt(isLimitAdTrackingEnabled ? 1 : 0);
                this.remote.transact(2, _data, _reply, 0);
                _reply.readException();
                if (_reply.readInt() != 0) {
                    _result = true;
                }
            } catch (Exception e) {
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }
    }
}

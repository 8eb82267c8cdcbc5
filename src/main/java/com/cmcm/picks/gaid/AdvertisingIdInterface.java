package com.cmcm.picks.gaid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The advertising ID service: getId() gives the ID, isLimitAdTrackingEnabled(boolean) whether ad
 * tracking is limited.
 */
public interface AdvertisingIdInterface extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean isLimitAdTrackingEnabled) throws RemoteException;
}

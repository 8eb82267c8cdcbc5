package com.cmcm.picks.gaid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The advertising ID service: a() gives the ID, a(boolean) whether ad tracking is limited.
 */
public interface b extends IInterface {
    String a() throws RemoteException;

    boolean a(boolean isLimitAdTrackingEnabled) throws RemoteException;
}

/*
 * Passes a bound service's binder from the connection callback to whichever thread waits in
 * getBinder(); a queue with one slot carries it across.
 */
package com.cmcm.picks.gaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A service connection whose getBinder() waits for the bound service's binder.
 */
public class AdvertisingIdServiceConnection implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

    public void onServiceConnected(ComponentName name, IBinder service) {
        // offer drops the binder if one is still waiting to be taken.
        binders.offer(service);
    }

    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getBinder() throws InterruptedException {
        return binders.take();
    }
}

/*
 * Tracks connectivity in a Boolean shared by onReceive and addListener: it is null until the first
 * check, then holds the last state reported. addListener refreshes it from the application
 * instance and reports to the new listener alone. onReceive reports to every listener, but only
 * when the state differs from the stored one. isConnected is the single source of the state for
 * both paths.
 */
package com.telnono.demo.standard.master.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnono.demo.standard.master.MasterStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity receiver, registered by a screen for ConnectivityManager.CONNECTIVITY_ACTION. A
 * listener is told the current state when it is added, then every change of state. A broadcast
 * that repeats the known state (such as the sticky one delivered at registration) is ignored.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();
    /**
     * Null means no state is known yet, so the first broadcast is always passed on.
     */
    private Boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowConnected = isConnected(context);
        // Example: stored true and now true returns early; stored false and now true stores true
        // and tells every listener.
        if (connected != null && connected == nowConnected) {
            return;
        }
        connected = nowConnected;
        for (NetworkStateReceiverListener listener : listeners) {
            notifyState(listener);
        }
    }

    /**
     * Nothing here removes listeners, and a listener added twice is told of each change twice.
     */
    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
        // The state read here becomes the baseline that onReceive compares against.
        connected = isConnected(MasterStandard.getInstance());
        notifyState(listener);
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        // Both callers store connected before calling here, so the unboxing never meets null.
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network, or one that exists but is not connected, counts as disconnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

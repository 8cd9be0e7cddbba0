/*
 * A service with no work of its own: each start only asks to be restarted if killed, and binding
 * is refused.
 */
package com.dradador.main.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service. ActivityConfirmKeypad stops and starts it after a new PIN is
 * saved and marks it enabled with "service_enabled" in "hpv.main.preferences". It keeps running
 * until it is stopped; nothing binds to it.
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY tells the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no client can bind.
        return null;
    }
}

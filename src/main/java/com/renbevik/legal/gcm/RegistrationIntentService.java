/*
 * Fetches a GCM registration token on a worker thread, hands it to LegalRegistry.register and
 * subscribes it to each topic. It then records in the default preferences whether all of that
 * succeeded. A local "registrationComplete" broadcast follows either way.
 */
package com.renbevik.legal.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.renbevik.legal.LegalRegistry;
import com.renbevik.legal.hindusuccessoinact.R;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    /**
     * Each entry is subscribed as "/topics/" plus its name, so this list yields one subscription:
     * /topics/global.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        // The string only names the IntentService worker thread.
        super("MyGcmListenerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network. That is allowed here because onHandleIntent runs off
            // the main thread.
            String token =
                    instanceID.getToken(getString(R.string.gcmtoken),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.e("MyGcmListenerService", "GCM Registration TokenMilo received");

            LegalRegistry.register(token);
            storeToken(token);
            subscribeToTopics(token);
            // This is set only after registration and every topic subscription have returned. An
            // exception from any step lands in the catch and stores false instead.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.e("MyGcmListenerService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // The broadcast is sent on success and failure alike, so a receiver must read
        // sentTokenToServer to learn the outcome.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void storeToken(String token) {
    }

    private void subscribeToTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}

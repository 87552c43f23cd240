/*
 * Splash screen that prepares shared state and then opens Chapther. onCreate starts the remote
 * config fetch, sets the database name, package and device id in LegalRegistry, deletes the
 * database on the first run, and starts the registration service when Play services check out. It
 * also copies two ad preferences into static AppRateHelper fields. A background thread waits up to
 * 2500 ms on its own monitor, and onTouchEvent notifies that same object so a tap ends the wait
 * early. A local broadcast receiver is registered in onResume and removed in onPause.
 */
package com.renbevik.legal.ipchindi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbevik.legal.LegalRegistry;
import com.renbevik.legal.gcm.RegistrationIntentService;
import com.renbevik.legal.hindusuccessoinact.R;

public class SplisScreen extends Activity {

    private Thread splashThread;
    String packageName = "";
    private FirebaseAnalytics analytics;
    LinearLayout splashLayout;
    private BroadcastReceiver registrationReceiver;

    /**
     * Returns true only when Play services report SUCCESS. A resolvable error shows the system
     * dialog with request code 9000. Any other error finishes the activity. Both failure cases
     * return false, so the registration service is not started.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(SplisScreen.this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(SplisScreen.this, result,
                        9000).show();
            } else {
                Log.e("Splasc Screen",
                        "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * "dataBaseDelect" is written as false before the delete, so later launches pass false and
     * skip deletion. The path uses dataDir from API 17 onward and a fixed /data/data prefix below
     * that.
     */
    public void deleteDatabaseIfNeeded(boolean isFirstTime) {
        Log.e("DatabaseName--: ", "---------" + isFirstTime);
        if (isFirstTime) {
            Log.e("Database---: ", "deleteFullDatabase");
            SharedPreferences settings = getApplicationContext().getSharedPreferences(
                    "myAppPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("dataBaseDelect", false);
            // commit writes synchronously, so the flag is stored before the delete runs.
            editor.commit();
            String nameWithPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                nameWithPath = getApplicationInfo().dataDir + "/databases/";
            } else {
                nameWithPath = "/data/data/" + getPackageName()
                        + "/databases/";
            }
            Log.e("DatabaseName--: ",
                    nameWithPath + LegalRegistry.databaseName);
            deleteDatabase(nameWithPath + LegalRegistry.databaseName);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.splis_screen);
        AppRateHelper.fetchRemoteConfig(SplisScreen.this);
        analytics = FirebaseAnalytics.getInstance(SplisScreen.this);
        // The name must be set before deleteDatabaseIfNeeded, which builds the path from it.
        LegalRegistry.databaseName = getResources().getString(R.string.database_name);
        splashLayout = (LinearLayout) findViewById(R.id.sp_bg);

        SharedPreferences settings = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        // The flag defaults to true, so the first launch, or any launch after preferences are
        // cleared, deletes the database.
        boolean firstTime = settings.getBoolean("dataBaseDelect", true);
        deleteDatabaseIfNeeded(firstTime);

        LegalRegistry.deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        packageName = getApplicationContext().getPackageName();
        LegalRegistry.appPackage = packageName;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            // permitAll lifts StrictMode's checks for disk and network access on this thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        // This receiver is only registered between onResume and onPause, for local
        // "registrationComplete" broadcasts.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                if (sentToken) {

                } else {

                }
            }
        };


        if (checkPlayServices()) {
            Intent intent = new Intent(SplisScreen.this, RegistrationIntentService.class);
            startService(intent);

        }

        // Both values are read once at startup from these preference keys and stored in static
        // AppRateHelper fields.
        AppRateHelper.chapterListAdInterval = AppRateHelper.getPrefInt(SplisScreen.this,"SessionkeyOfViewAdd");
        AppRateHelper.viewAddLimit = AppRateHelper.getPrefInt(SplisScreen.this,"chapterkeyOfViewAdd");

        Bundle bundle = new Bundle();
        bundle.putString("screenName", "Splash Screen");
        analytics.logEvent("openScreen", bundle);
        final SplisScreen activity = this;
        // Inside this anonymous Thread, this refers to the thread itself. That is the object
        // onTouchEvent locks and notifies, which lets a tap cut the 2500 ms wait short. An
        // interrupt also ends the wait and is ignored.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {

                    synchronized (this) {
                        wait(2500);
                    }

                } catch (InterruptedException ex) {
                }

                // A splash already closed with Back opens nothing.
                if (isFinishing()) {
                    return;
                }
                // The splash finishes before Chapther starts, so Back from Chapther does not
                // return here.
                finish();

                Intent intent = new Intent();

                // Chapther receives this extra only from the splash path.
                intent.putExtra("isShowUpdateDiglog", true);
                intent.setClass(activity, Chapther.class);

                startActivity(intent);


            }
        };


        splashThread.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Only ACTION_DOWN wakes the waiting thread. The method returns true for every event, so
        // all touches are consumed here.
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (splashThread) {
                splashThread.notifyAll();
            }
        }
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver is attached
        // only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));
    }

}

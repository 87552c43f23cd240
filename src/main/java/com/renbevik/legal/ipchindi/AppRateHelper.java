/*
 * Static helpers that load Firebase Remote Config values into public static fields and
 * SharedPreferences, then use them to drive an interstitial ad, a rate-or-update dialog and a
 * swipe hint dialog. fetchRemoteConfig sets defaults and starts an asynchronous fetch. It then
 * parses the "RateThisApp" and "appUpdate" JSON and the listing placement from whatever values are
 * active at that moment, so a fetch only affects later calls. showRatePopup reads the static
 * title, description and forceUpdate fields, so it shows what the last parse left there.
 * putPrefInt and getPrefInt share the "MY_PREFS_NAME_1" file, while the rate and first-launch
 * flags live in "myAppPrefs".
 */
package com.renbevik.legal.ipchindi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.renbevik.legal.hindusuccessoinact.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRateHelper {

    /**
     * Set by fetchRemoteConfig to the placement value after it has been written to and read back
     * from preferences.
     */
    public static int viewAddLimit = 0;
    public static int chapterListAdInterval = 0;
    /**
     * showRatePopup matches this case-insensitively to pick the rating layout, but its click
     * handlers compare with exact equals before logging analytics.
     */
    public static String rateUsType = "RATEUS";
    /**
     * Both hold the raw strings from the RateThisApp JSON; nothing here parses them as numbers.
     */
    public static String remainingSessions = "5";
    public static String firstLaunchDays = "15";

    /**
     * Overwritten by the "Visibility" string of RateThisApp whenever that JSON parses up to that
     * key.
     */
    public static String rateVisibility = "flase";
    public static String rateTitle = "";
    public static String rateDesc = "";

    /**
     * Key in "myAppPrefs"; the rate-now handler writes false under it.
     */
    public static String alreadyRatedKey = "alreadyReated";
    public static String firstLaunchKey = "FIRST_LOUNCH";
    public static int launchCount = 0;

    public static String appUpdateType = "APPUPDATE";
    public static String appVersion = "1";
    /**
     * Compared case-insensitively with "true" to hide the later button and to keep the update
     * dialog open after the store is launched.
     */
    public static String forceUpdate = "";
    public static String updateVisibility = "";
    public static String updateTitle = "";
    public static String updateDesc = "";

    public static String extraS = "";
    public static String extraT = "";
    public static String extraU = "";

    /**
     * The swipe dialog clears this on the first touch; nothing in this class sets it back to true.
     */
    public static boolean touchArmed = true;

    private static FirebaseRemoteConfig remoteConfig;

    public static boolean interstitialShown = false;

    /**
     * Acts only when "EnableInterstitial" is true and the stored counter equals
     * "InterstitialScreenCount". For example, with a limit of "3" and a stored 3, the counter
     * resets to 0 and an ad loads, while a stored 2 does nothing. An unset counter reads as 10, so
     * it matches a limit of 10. A non-numeric limit throws NumberFormatException.
     */
    public static void showInterstitial(final Context context, String adUnitId) {

        remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean("EnableInterstitial")) {
            int currentScreenCount = AppRateHelper.getPrefInt(context, "CURRENT_SCREE_COUNT");
            int screenCountLimit = Integer.parseInt(remoteConfig.getString("InterstitialScreenCount"));
            if (screenCountLimit == currentScreenCount) {
                // The counter is reset before loading, so a failed load still restarts the count.
                AppRateHelper.putPrefInt(context, "CURRENT_SCREE_COUNT", 0);
                final InterstitialAd interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(adUnitId);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {

                    // The ad is shown as soon as it finishes loading, over whatever screen is then
                    // in front.
                    public void onAdLoaded() {
                        interstitial.show();
                    }

                    // Load failures are ignored; the next ad waits until the counter reaches the
                    // limit again.
                    public void onAdFailedToLoad(int errorCode) {
                    }

                });
            }
        }

    }

    /**
     * commit writes synchronously on the calling thread, so the value is readable through
     * getPrefInt right after.
     */
    public static void putPrefInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("MY_PREFS_NAME_1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns true whenever an active network info object exists, without checking whether it is
     * actually connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Missing keys read as 10, which is also the default placement and interstitial counter value.
     */
    public static int getPrefInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("MY_PREFS_NAME_1", Context.MODE_PRIVATE);
        return prefs.getInt(key, 10);
    }

    /**
     * Writes false under the first-launch key in "myAppPrefs", the same file the rate flag uses.
     */
    public static void resetFirstLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(firstLaunchKey, false);
        editor.commit();
    }

    /**
     * The context is cast to Activity for the completion listener, so passing any other Context
     * throws ClassCastException. Developer mode is disabled just before the check, so the cache
     * expiration stays at 3600 seconds.
     */
    public static void fetchRemoteConfig(final Context context) {

        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        config.setConfigSettings(configSettings);
        config.setDefaults(R.xml.default_config);
        long cacheExpiration = 3600;
        if (config.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        config.fetch(cacheExpiration).addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values become visible only after activation, which runs after the
                    // parsing below has already read the previous values.
                    config.activateFetched();
                }
            }
        });
        // Each getString throws on a missing key. Fields assigned before the failing key keep
        // their new values and later ones keep the old. For example, if "Visibility" is absent,
        // only firstLaunchDays and remainingSessions change.
        JSONObject rateThisApp = null;
        try {
            rateThisApp = new JSONObject(config.getString("RateThisApp"));
            Log.e("Data------", config.getString("RateThisApp") + "");

            AppRateHelper.firstLaunchDays = rateThisApp.getString("FirstLaunch");
            AppRateHelper.remainingSessions = rateThisApp.getString("RemainingSessions");
            AppRateHelper.rateVisibility = rateThisApp.getString("Visibility");
            AppRateHelper.rateTitle = rateThisApp.getString("Title");
            AppRateHelper.rateDesc = rateThisApp.getString("Desc");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Same partial-update behaviour as above: a missing "Title" leaves updateTitle and
            // updateDesc unchanged but Version, forceUpdate and Visibility already updated.
            JSONObject appUpdate = new JSONObject(config.getString("appUpdate"));

            final String appUpdateJson = config.getString("appUpdate");
            Log.e("jsoneOfAppUpdate------", appUpdateJson + "");

            AppRateHelper.appVersion = appUpdate.getString("Version");
            AppRateHelper.forceUpdate = appUpdate.getString("forceUpdate");
            AppRateHelper.updateVisibility = appUpdate.getString("Visibility");
            AppRateHelper.updateTitle = appUpdate.getString("Title");
            AppRateHelper.updateDesc = appUpdate.getString("Desc");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty placement falls back to a default of 10
        if (config.getString("AdMobSectionsListingPlacement").equals("")) {
            String placement = config.getString("AdMobSectionsListingPlacement");
            Log.e("mFirebaseRemotData++++", placement);
            AppRateHelper.putPrefInt(context, "chapterkeyOfViewAdd", 10);
            viewAddLimit = AppRateHelper.getPrefInt(context, "chapterkeyOfViewAdd");
        } else {
            String placement = config.getString("AdMobSectionsListingPlacement");
            Log.e("mFirebaseRemoteData----", placement);
            // A non-empty placement must be an integer; otherwise NumberFormatException escapes
            // this method. For example, "5" is stored and viewAddLimit becomes 5.
            AppRateHelper.putPrefInt(context, "chapterkeyOfViewAdd", Integer.parseInt(placement));
            viewAddLimit = AppRateHelper.getPrefInt(context, "chapterkeyOfViewAdd");
        }

    }

    /**
     * rateType picks the branch case-insensitively. Any other value shows the bare layout with no
     * text or click handlers. The final setCanceledOnTouchOutside(false) overrides the earlier
     * true in both branches.
     */
    public static void showRatePopup(final Context context, final String rateType) {
        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_app_popup);
        final TextView tvRight = (TextView) dialog.findViewById(R.id.tv_right_lable);
        final TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_left_lable);
        TextView title = (TextView) dialog.findViewById(R.id.diglog_title);
        TextView desc = (TextView) dialog.findViewById(R.id.diglog_desc);
        final ImageView image = (ImageView) dialog.findViewById(R.id.Image_id);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        if (rateType.equalsIgnoreCase(rateUsType)) {
            tvRight.setText("RATE NOW");
            tvLeft.setText("MAY BE LATER");
            image.setImageResource(R.drawable.rate_pope);
            title.setText(rateTitle);
            desc.setText(rateDesc);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle params = new Bundle();
                    // Exact equals here means a rateType of "rateus" shows the dialog but logs no
                    // event.
                    if (rateType.equals(rateUsType))
                        analytics.logEvent("RateApp", params);
                    else if (rateType.equals(appUpdateType))
                        analytics.logEvent("UpdateApp", params);

                    SharedPreferences pref = context.getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(alreadyRatedKey, false);
                    editor.commit();
                    dialog.dismiss();
                    // The market URI is tried first, and the web store page is used only when no
                    // app handles it.
                    String url = "market://details?id=" + context.getApplicationContext().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName())));
                    }
                }
            });
            tvLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    if (rateType.equals(rateUsType))
                        analytics.logEvent("RateAppDismissed", params);
                    else if (rateType.equals(appUpdateType))
                        analytics.logEvent("UpdateAppDismissed", params);
                    dialog.dismiss();
                }
            });
            Bundle params = new Bundle();
            String name = "Rate This App Popup";
            params.putString("screenName", name);
            analytics.logEvent("openScreen", params);
        } else if (rateType.equalsIgnoreCase(appUpdateType)) {
            // Forced mode hides the later button and, with setCancelable(false), leaves the store
            // button as the only way out.
            if (forceUpdate.equalsIgnoreCase("true")) {
                tvLeft.setVisibility(View.GONE);
            } else {
                tvLeft.setVisibility(View.VISIBLE);
            }
            image.setImageResource(R.drawable.appupdate);
            dialog.setCancelable(false);
            tvRight.setText("UPDATE NOW");
            tvLeft.setText("MAY BE LATER");
            title.setText(updateTitle);
            desc.setText(updateDesc);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In forced mode the dialog stays up behind the store, so returning to the app
                    // shows it again.
                    if (!forceUpdate.equalsIgnoreCase("true")) {
                        dialog.dismiss();
                    }

                    String url = "market://details?id=" + context.getApplicationContext().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName())));
                    }
                }
            });
            tvLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Bundle params = new Bundle();
            String name = "App Update Popup";
            params.putString("screenName", name);
            analytics.logEvent("openScreen", params);

        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Returns the row count as a decimal string, for example "12" for twelve rows, or "" for an
     * empty table or when DatabaseHelper throws IOException. The whole table is queried just to
     * count rows.
     */
    public static String getRowCount(Context context, String tableName) {
        String selectAllQuery = "select *from " + tableName;
        String count = "";
        try {
            DatabaseHelper controller = new DatabaseHelper(context);

            SQLiteDatabase mDatabase = controller.getReadableDatabase();

            Cursor cursor = mDatabase.rawQuery(selectAllQuery, null);

            if (!cursor.moveToFirst()) {
                count = "";
            } else {
                count = count + cursor.getCount();
            }

            cursor.close();
            mDatabase.close();
            controller.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return count;
    }

    public static void showSwipeDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.swife_dilog);
        // A semi-transparent grey backdrop stretched over the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(111, 50, 53, 52)));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);


        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout main_layout = (RelativeLayout) dialog.findViewById(R.id.main_layout);
        // Any touch on the layout dismisses the dialog and clears touchArmed. Returning false
        // leaves the event unconsumed.
        main_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                touchArmed = false;
                return false;
            }
        });
        dialog.show();
    }


}

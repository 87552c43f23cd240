/*
 * Main chapter list screen. onCreate reads every Chapters row into four parallel lists, shows them
 * through SectionListAdapter and loads a banner ad. It also bumps AppRateHelper.launchCount, which
 * onStart compares with remote-config values to decide on the rate prompt. Because onCreate runs
 * before onStart, the first onStart already sees the new count. Menu actions share the app, open
 * Favorites, search the store for the publisher's apps, or open this app's store page.
 */
package com.renbevik.legal.ipchindi;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbevik.legal.LegalRegistry;
import com.renbevik.legal.hindusuccessoinact.R;

import java.io.IOException;
import java.util.ArrayList;

public class Chapther extends AppCompatActivity {

    /**
     * These lists are filled row by row, so the same index in each describes one chapter.
     */
    ArrayList<String> chapterIds = new ArrayList<>();
    ArrayList<String> chapterNames = new ArrayList<>();
    ArrayList<String> chapterSubtitles = new ArrayList<>();
    ArrayList<String> chapterNumbers = new ArrayList<>();
    ListView chapterListView;
    Vibrator vibrator;
    private FirebaseAnalytics analytics;
    AdView adView;

    /**
     * Shows the update popup when updateVisibility is "true" in any letter case and the remote
     * appVersion exceeds the installed versionCode. For example, installed 12 with "13" shows it,
     * and with "12" it does not. appVersion must parse as an int even when updates are hidden,
     * because the log line parses it first and a NumberFormatException is not caught here.
     */
    public void checkForUpdate() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            Log.e("versionCode --- ", versionCode + "-----" + Integer.parseInt(AppRateHelper.appVersion));
            if (AppRateHelper.updateVisibility.equalsIgnoreCase("true")) {
                if (Integer.parseInt(AppRateHelper.appVersion) > versionCode) {
                    AppRateHelper.showRatePopup(Chapther.this, AppRateHelper.appUpdateType);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving this screen always resets the shared screen counter and shows the interstitial.
        // Favorites waits until the count reaches VIEW_ADD_COUNT.
        AppRateHelper.putPrefInt(this, "CURRENT_SCREE_COUNT", 0);
        AppRateHelper.showInterstitial(this, getResources().getString(R.string.interstitial));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapther);

        LegalRegistry.databaseName = getResources().getString(R.string.database_name);
        analytics = FirebaseAnalytics.getInstance(this);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        chapterListView = (ListView) findViewById(R.id.sectionList);


        Bundle bundle1 = new Bundle();
        bundle1.putString("screenName", "Chapter Listing");
        analytics.logEvent("openScreen", bundle1);

        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            SQLiteDatabase DB = databaseHelper.getReadableDatabase();
            // rowid comes first, so column 0 is the row id and the table's own columns start at
            // index 1. Indexes 2, 3 and 4 are its second to fourth columns, and its first column
            // is not read.
            Cursor cr = DB.rawQuery("select rowid, * from Chapters", null);
            if (cr.moveToFirst()) {

                do {
                    chapterIds.add(cr.getString(0));
                    chapterNames.add(cr.getString(2));
                    chapterSubtitles.add(cr.getString(3).trim());
                    chapterNumbers.add(cr.getString(4));

                } while (cr.moveToNext());
                // The adapter is set only when the table has at least one row. An empty table
                // leaves the list with no adapter.
                SectionListAdapter sectionListAdapter = new SectionListAdapter(Chapther.this, chapterIds, chapterNames, chapterSubtitles, chapterNumbers);
                chapterListView.setAdapter(sectionListAdapter);
            }
            cr.close();
            DB.close();
            databaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The update check runs only when the launching intent carries
            // isShowUpdateDiglog=true; the default is false.
            boolean isShowUpdateDiglog = intent.getBooleanExtra("isShowUpdateDiglog", false);
            if (isShowUpdateDiglog) {
                checkForUpdate();
            }
        }
        AppRateHelper.launchCount++;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chapther, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Links the action-bar search box to the searchable configuration declared for this
        // activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.menu_item_share) {
            vibrator.vibrate(30);
            Bundle bundle3 = new Bundle();
            analytics.logEvent("ShareOption", bundle3);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The shared text is the share_string resource, a space, and this app's store URL
            // built from the package name.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_string) + " " + uri);
            share.setType("text/plain");
            startActivity(share);
        } else if (id == R.id.menu_item_fev) {
            vibrator.vibrate(30);
            Bundle bundle3 = new Bundle();
            analytics.logEvent("FavoriteOption", bundle3);
            Intent intent = new Intent(Chapther.this, Favorites.class);
            startActivity(intent);
        }

        if (id == R.id.menu_item_moreapps) {
            Bundle bundle3 = new Bundle();
            analytics.logEvent("MoreApps", bundle3);
            Intent moreapps = new Intent(Intent.ACTION_VIEW);
            // If no installed app handles the market: scheme, ActivityNotFoundException falls back
            // to the same search in the browser.
            moreapps.setData(Uri.parse("market://search?q=pub:MapleridgeApps"));
            try {
                startActivity(moreapps);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:MapleridgeApps")));
            }
        }
        if (id == R.id.menu_item_rate) {
            vibrator.vibrate(30);
            Bundle bundle3 = new Bundle();
            analytics.logEvent("RateOption", bundle3);
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags open the store in its own task and keep it out of the back stack, so
            // returning lands on this list.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        // Share, favorites and rate report the item as handled. More-apps and all other items fall
        // through to the superclass.
        return id == R.id.menu_item_share || id == R.id.menu_item_fev || id == R.id.menu_item_rate || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppRateHelper.fetchRemoteConfig(this);
        SharedPreferences prefs = getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        // The rate prompt needs the alreadyRatedKey preference to be true or absent, and
        // rateVisibility "true". While firstLaunchKey is true or absent, the prompt shows when
        // launchCount equals firstLaunchDays, and resetFirstLaunch runs first. Otherwise
        // launchCount is compared with remainingSessions. Because the test is equality, with
        // firstLaunchDays "3" only the third counted creation prompts, and a count already past 3
        // never matches. Both values must parse as ints.
        if (prefs.getBoolean(AppRateHelper.alreadyRatedKey, true)) {
            if (AppRateHelper.rateVisibility.equalsIgnoreCase("true")) {
                if (prefs.getBoolean(AppRateHelper.firstLaunchKey, true)) {
                    if (AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.firstLaunchDays)) {
                        AppRateHelper.resetFirstLaunch(Chapther.this);
                        AppRateHelper.showRatePopup(Chapther.this, AppRateHelper.rateUsType);
                    }
                } else {
                    if (AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.remainingSessions)) {
                        AppRateHelper.showRatePopup(Chapther.this, AppRateHelper.rateUsType);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

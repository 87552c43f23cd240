/*
 * Lists the sections marked as favorites. onCreate counts this screen in the CURRENT_SCREE_COUNT
 * preference and loads the matching Sections rows into parallel lists for ChapterRowAdapter. It
 * shows an empty-state layout when there are none and runs the same rate-prompt gate as Chapther,
 * but at once instead of in onStart. Leaving by back or the up arrow shows an interstitial once
 * the counter has reached VIEW_ADD_COUNT, then resets the counter.
 */
package com.renbevik.legal.ipchindi;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbevik.legal.hindusuccessoinact.R;

import java.io.IOException;
import java.util.ArrayList;

public class Favorites extends AppCompatActivity {

    /**
     * These lists are filled from the same cursor rows, so one index describes one favorite across
     * all five.
     */
    ArrayList<Integer> favoriteIds = new ArrayList<>();
    ArrayList<String> sectionNumbers = new ArrayList<>();
    ArrayList<String> sectionLabels = new ArrayList<>();
    ArrayList<String> sectionTitles = new ArrayList<>();
    ArrayList<String> chapterIds = new ArrayList<>();
    ChapterRowAdapter favoritesAdapter;
    ListView favoritesListView;
    Vibrator vibrator;
    TextView startExploringText;
    LinearLayout noItemsLayout;
    AdView adView;

    private FirebaseAnalytics analytics;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Example with VIEW_ADD_COUNT 3 and the counter starting at 0: the third Favorites opening
        // brings the counter to 3, so back shows the ad and resets it to 0. At 1 or 2 nothing is
        // shown. The ad follows super.onBackPressed, which has already begun finishing this
        // activity.
        int currentViewCount = AppRateHelper.getPrefInt(this,"CURRENT_SCREE_COUNT");
        int totlaViewAdCount = AppRateHelper.getPrefInt(this,"VIEW_ADD_COUNT");
        if(currentViewCount>=totlaViewAdCount)
        {
            AppRateHelper.putPrefInt(this, "CURRENT_SCREE_COUNT", 0);
            AppRateHelper.showInterstitial(this, getResources().getString(R.string.interstitial));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        // Read, increment and write back, so each creation of this screen adds one to the stored
        // count that back and up navigation compare.
        int currentViewCount = AppRateHelper.getPrefInt(this,"CURRENT_SCREE_COUNT");
        currentViewCount++;
        AppRateHelper.putPrefInt(this,"CURRENT_SCREE_COUNT",currentViewCount);
        Log.e("CurrentViewScreenCount","---" + AppRateHelper.getPrefInt(this,"CURRENT_SCREE_COUNT"));
        adView = (AdView) findViewById(R.id.adView_Fev);

        // Without a network no ad is requested, and the ad view is made INVISIBLE, which keeps its
        // layout space.
        if(AppRateHelper.isNetworkAvailable(this))
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.INVISIBLE);
        }
        noItemsLayout = (LinearLayout) findViewById(R.id.no_items_layout);
        analytics = FirebaseAnalytics.getInstance(this);
        favoritesListView = (ListView) findViewById(R.id.list_Fev);
        startExploringText = (TextView) findViewById(R.id.tv_start_exploring);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        // Opens the chapter list and finishes this screen, so pressing back from there does not
        // return here.
        startExploringText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                analytics.logEvent("StartExploring",bundle);
                Intent i = new Intent(Favorites.this,Chapther.class);
                startActivity(i);
                finish();
            }
        });

        Bundle bundle1 = new Bundle();
        bundle1.putString("screenName","Favorites");
        analytics.logEvent("openScreen",bundle1);

        setTitle("Favorites");

        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            SQLiteDatabase DB = databaseHelper.getReadableDatabase();
            // Columns are read as 0 id, 1 number, 2 chapter id, 3 label and 4 title. A favorite
            // without a matching Sections row is not listed.
            Cursor cr = DB.rawQuery("select * from Sections where id IN (select secID from section_favorites)", null);
            if (cr.moveToFirst()) {
                do {
                    favoriteIds.add(cr.getInt(0));
                    sectionNumbers.add(cr.getString(1));
                    sectionTitles.add(cr.getString(4));
                    sectionLabels.add(cr.getString(3));
                    chapterIds.add(cr.getString(2));

                    Log.e("OrenErrorFavorite: ",cr.getString(5));

                } while (cr.moveToNext());

                // Arguments go in as ids, numbers, titles, tag, chapter ids, labels, which is not
                // the order the columns were read.
                favoritesAdapter = new ChapterRowAdapter(Favorites.this,favoriteIds,sectionNumbers,sectionTitles,"Favorites",chapterIds,sectionLabels);
                // The adapter is attached only when at least one favorite was found.
                favoritesListView.setAdapter(favoritesAdapter);
            }
            cr.close();
            DB.close();
            databaseHelper.close();
        } catch (IOException e) {
            // On an IOException the screen continues with empty lists, so the empty-state layout
            // below appears.
            e.printStackTrace();
        }

        // The empty-state layout is only made visible here, never hidden again in this class.
        if(favoriteIds.size()==0){
            noItemsLayout.setVisibility(View.VISIBLE);
        }

        // Here the count is bumped and the rate gate checked in onCreate, so every creation of
        // this screen both counts and can prompt. The rules match Chapther.onStart:
        // alreadyRatedKey true or absent and rateVisibility "true". Then launchCount must equal
        // firstLaunchDays while firstLaunchKey holds, and otherwise remainingSessions.
        AppRateHelper.launchCount++;
        SharedPreferences prefs = getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        if (prefs.getBoolean(AppRateHelper.alreadyRatedKey, true)) {
            if (AppRateHelper.rateVisibility.equalsIgnoreCase("true")) {
                if(prefs.getBoolean(AppRateHelper.firstLaunchKey, true)){
                    if(AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.firstLaunchDays)){
                        AppRateHelper.resetFirstLaunch(Favorites.this);
                        AppRateHelper.showRatePopup(Favorites.this, AppRateHelper.rateUsType);
                    }
                } else {
                    if(AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.remainingSessions)){
                        AppRateHelper.showRatePopup(Favorites.this, AppRateHelper.rateUsType);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_favorites, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Wires the search box to this activity's searchable configuration, as the chapter list
        // does.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch ( item.getItemId() ) {
            // The up arrow applies the same interstitial pacing as back, then finishes this
            // screen.
            case android.R.id.home:
                vibrator.vibrate(30);
                int currentViewCount = AppRateHelper.getPrefInt(this,"CURRENT_SCREE_COUNT");
                int totlaViewAdCount = AppRateHelper.getPrefInt(this,"VIEW_ADD_COUNT");
                if(currentViewCount>=totlaViewAdCount)
                {
                    AppRateHelper.putPrefInt(this, "CURRENT_SCREE_COUNT", 0);
                    AppRateHelper.showInterstitial(this, getResources().getString(R.string.interstitial));
                }
                finish();
                break;
            default:
                // Share builds the same text as in Chapther, the share_string resource plus the
                // store URL. It breaks out of the switch to reach the true return below.
                if (id == R.id.menu_item_share) {

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_string)+ " " + uri);
                    share.setType("text/plain");
                    startActivity(share);
                    break;
                }
                if (id == R.id.menu_item_moreapps) {
                    vibrator.vibrate(30);
                    Bundle bundle3 = new Bundle();
                    analytics.logEvent("FavoriteOption", bundle3);
                    Intent moreapps = new Intent(Intent.ACTION_VIEW);
                    // Falls back to the browser search when no app handles the market: scheme.
                    moreapps.setData(Uri.parse("market://search?q=pub:MapleridgeApps"));
                    try {
                        startActivity(moreapps);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:MapleridgeApps")));
                    }
                }
                if (id == R.id.menu_item_rate) {
                    Bundle bundle3 = new Bundle();
                    analytics.logEvent("RateOption", bundle3);

                    // Opens the store page in its own task and outside the back stack. The web
                    // page is the fallback if the market: scheme has no handler.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else return super.onOptionsItemSelected(item);
        }
        // Reached after the up arrow, share or rate, and these report the item as handled.
        if (id == android.R.id.home || id == R.id.menu_item_share || id == R.id.menu_item_moreapps || id == R.id.menu_item_rate ){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

/*
 * Runs a text search over the allData table and lists the matches. onCreate and onNewIntent both
 * pass their intent to handleSearchIntent, which acts only on ACTION_SEARCH. It clears four
 * parallel lists, fills them from a LIKE query and gives them to MixedListAdapter. Back and the up
 * button use the same preference counter check as the chapter screen to decide whether to show an
 * interstitial. The options menu offers favorites, share, more apps and rate.
 */
package com.renbevik.legal.ipchindi;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbevik.legal.hindusuccessoinact.R;

import java.io.IOException;
import java.util.ArrayList;

public class SearchResultsActivity extends ActionBarActivity {
    ListView resultList;
    /**
     * The four lists are parallel, so index i in each describes the same result row. They are
     * cleared and filled together, which keeps their sizes equal.
     */
    ArrayList<Integer> resultIds = new ArrayList<Integer>();
    ArrayList<String> resultTypes = new ArrayList<String>();
    ArrayList<String> resultRefs = new ArrayList<String>();
    ArrayList<String> resultDisplays = new ArrayList<String>();
    AdView adView;
    Vibrator vibrator;
    private FirebaseAnalytics analytics;

    @Override
    public void onBackPressed() {
        // The activity is already finishing when the counter check runs. When the count reaches
        // VIEW_ADD_COUNT, it is reset to 0 and the ad is shown.
        super.onBackPressed();

        int i = AppRateHelper.getPrefInt(SearchResultsActivity.this, "CURRENT_SCREE_COUNT");

        if (i >= AppRateHelper.getPrefInt(SearchResultsActivity.this, "VIEW_ADD_COUNT")) {
            AppRateHelper.putPrefInt(SearchResultsActivity.this, "CURRENT_SCREE_COUNT", 0);
            AppRateHelper.showInterstitial(SearchResultsActivity.this, getResources().getString(R.string.interstitial));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        adView = (AdView) findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The vibrator must be set here, because every menu handler calls vibrate on it.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        adView.loadAd(adRequest);
        analytics = FirebaseAnalytics.getInstance(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.icon);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));
        Bundle bundle = new Bundle();
        bundle.putString("screenName", "Search Result");
        analytics.logEvent("openScreen", bundle);
        setTitle("Search Result");
        // resultList must be assigned before handleSearchIntent, which calls setAdapter on it.
        resultList = (ListView) findViewById(R.id.serchList);
        handleSearchIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the running activity is handled the same way as the first one,
        // replacing the current results.
        handleSearchIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void handleSearchIntent(Intent intent) {
        // Intents with any other action are ignored, and the list keeps whatever it showed before.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // This value goes into both the analytics event and the search pattern below.
            String query = intent.getStringExtra(SearchManager.QUERY);
            // A new query replaces the results of the previous one.
            resultList.setAdapter(null);
            resultIds.clear();
            resultTypes.clear();
            resultRefs.clear();
            resultDisplays.clear();
            Bundle bundle = new Bundle();
            bundle.putString("SearchKeyword", query);
            analytics.logEvent("Search", bundle);

            // The term is bound as a parameter and wrapped in % signs, so "theft" becomes
            // "%theft%" and matches content that contains it anywhere. SQLite's LIKE ignores case
            // only for ASCII letters. Any % or _ typed by the user also acts as a wildcard.
            String selectQuery = "select * from allData where content like ?";
            Log.e("SearchErrro:", selectQuery);
            try {

                DatabaseHelper db = new DatabaseHelper(SearchResultsActivity.this);
                SQLiteDatabase mDb = db.getReadableDatabase();
                // The column order this code depends on is 0 id, 1 type, 2 ref, 3 display text.
                Cursor cursor = mDb.rawQuery(selectQuery, new String[]{"%" + query + "%"});

                // When nothing matches, the adapter stays null from the clear above, so the list
                // shows empty.
                if (cursor.moveToFirst()) {
                    do {
                        Log.e("result", "we have result" + cursor.getString(2));
                        resultIds.add(cursor.getInt(0));
                        resultTypes.add(cursor.getString(1));
                        resultRefs.add(cursor.getString(2));
                        resultDisplays.add(cursor.getString(3));

                    } while (cursor.moveToNext());

                    // The adapter is created once, after every row has been read, and receives all
                    // four lists.
                    MixedListAdapter adapter = new MixedListAdapter(SearchResultsActivity.this, resultIds, resultTypes, resultRefs, resultDisplays);
                    resultList.setAdapter(adapter);


                }
                // Cursor and database are closed only on the path that did not throw.
                cursor.close();
                mDb.close();
                db.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (item.getItemId()) {
            case android.R.id.home:
                vibrator.vibrate(30);
                // This repeats the counter check from onBackPressed, so up and Back show the
                // interstitial under the same condition.
                int i = AppRateHelper.getPrefInt(SearchResultsActivity.this, "CURRENT_SCREE_COUNT");
                if (i >= AppRateHelper.getPrefInt(SearchResultsActivity.this, "VIEW_ADD_COUNT")) {
                    AppRateHelper.putPrefInt(SearchResultsActivity.this, "CURRENT_SCREE_COUNT", 0);
                    AppRateHelper.showInterstitial(this, getResources().getString(R.string.interstitial));
                }
                // Leaving via up always finishes this activity, and it never reopens another
                // screen.
                finish();
                break;

            default:
                if (id == R.id.menu_item_fev) {
                    vibrator.vibrate(30);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("FavoriteOption", bundle);
                    Intent intent = new Intent(SearchResultsActivity.this, Favorites.class);
                    startActivity(intent);
                    return true;
                }

                if (id == R.id.menu_item_share) {
                    vibrator.vibrate(30);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("ShareOption", bundle);
                    Intent sentIntent = new Intent();
                    sentIntent.setAction(Intent.ACTION_SEND);
                    // The share text is the "GTM" value from the app's manifest metadata followed
                    // by the package name.
                    Bundle applicationBundle = null;
                    try {
                        applicationBundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
                    } catch (Exception e) {
                        Log.e("error", e.getMessage());
                    }
                    sentIntent.putExtra(Intent.EXTRA_TEXT, applicationBundle.getString("GTM") + getPackageName());
                    sentIntent.setType("text/plain");
                    startActivity(sentIntent);
                    return true;
                }

                // Unlike the other items, this one does not vibrate, and it has no return, so
                // control falls through to the rate check and then to super.
                if (id == R.id.menu_item_moreapps) {
                    Bundle bundle = new Bundle();
                    analytics.logEvent("MoreApps", bundle);
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    // The market: scheme needs a store app. On ActivityNotFoundException the same
                    // search opens as a web URL.
                    in.setData(Uri.parse("market://search?q=pub:SampleDeveloper"));
                    try {
                        startActivity(in);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:SampleDeveloper")));
                    }

                }

                if (id == R.id.menu_item_rate) {
                    vibrator.vibrate(30);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("RateOption", bundle);
                    // Try Google play
                    Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // These flags open the store page as its own document in a separate task with
                    // no history entry.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {

                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    return true;

                }

                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

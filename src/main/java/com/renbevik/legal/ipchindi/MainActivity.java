/*
 * Shows the sections of one chapter in a list, chosen by the numeric "chid" extra. onCreate parses
 * that number, reads the chapter count, looks up this chapter's title and the next chapter's
 * title, and then calls loadSections with the chapter id that getChapterId returns for the row.
 * The adapter receives this activity as its OnLoadedListener, and onLoaded opens the following
 * chapter as a fresh MainActivity. Back and the up button share the same check on the preference
 * counters for an interstitial, and they reopen Chapther when "where_from" was true. onCreate also
 * counts openings in a static field that gates the rating prompt.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbevik.legal.LegalRegistry;
import com.renbevik.legal.listener.OnLoadedListener;
import com.renbevik.legal.hindusuccessoinact.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements OnLoadedListener {
    /**
     * loadSections appends each section row here, and this class never clears the list.
     */
    List<ChapterItem> sections = new ArrayList<ChapterItem>();
    ListView sectionList;
    ChapterListAdapter adapter;
    AdView adView;
    LinearLayout cardView;
    /**
     * Comes from the "where_from" extra and defaults to false. When it is true, Back and up start
     * Chapther instead of just closing.
     */
    boolean whereFrom = false;
    String chapterId = "";
    String chapterTitle = "";
    /**
     * Holds the chapter number parsed from "chid". onLoaded increments it to build the next chid,
     * and totalChapters is its upper bound.
     */
    int currentChapter = 0;
    int totalChapters = 0;
    /**
     * Stays "" when this is the last chapter, because onCreate only looks the title up when a next
     * chapter exists.
     */
    String nextChapterTitle = "";
    Vibrator vibrator;
    private FirebaseAnalytics analytics;

    @Override
    public void onLoaded() {
        // The event records the chapter being left, before currentChapter changes.
        Bundle bundle = new Bundle();
        bundle.putString("chId", chapterId);
        analytics.logEvent("ReadNextChapter", bundle);

        // For example, with 10 chapters a currentChapter of 9 opens chid "10", while a
        // currentChapter of 10 only shows the toast.
        if (currentChapter < totalChapters) {
            currentChapter++;
            // The new instance gets where_from false, so its Back does not jump to Chapther.
            // finish() below removes this instance, so screens do not pile up.
            Intent i = new Intent(MainActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("chid", "" + currentChapter);
            // onCreate never reads this extra, because the title comes from getChapterTitle.
            i.putExtra("chapertTitle", "Robin");
            i.putExtra("where_from", false);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(MainActivity.this, "No More Chapter", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The chapter id is placed inside a quoted literal, so text ids work as well as numeric ones.
     * Columns are read by position: 0 sectionId, 1 chapterName, 2 chId, 3 number, 4 title. When no
     * rows match, no adapter is set and the list stays empty. An IOException is printed and leaves
     * the list unchanged.
     */
    public void loadSections(String chId) {
        String selectQuery = "select * from Sections where chid = '" + chId + "'";
        System.out.println("Query: " + selectQuery);
        Log.e("query: ", selectQuery);
        try {
            DatabaseHelper db = new DatabaseHelper(MainActivity.this);
            SQLiteDatabase mDb = db.getReadableDatabase();
            Cursor cursor = mDb.rawQuery(selectQuery, null);
            // moveToFirst returns false for an empty result, which skips both the loop and the
            // adapter.
            if (cursor.moveToFirst()) {
                do {
                    ChapterItem item = new ChapterItem();
                    item.setSectionId(cursor.getString(0));
                    item.setChapterName(cursor.getString(1));
                    item.setChId(cursor.getString(2));
                    item.setNumber(cursor.getString(3));
                    item.setTitle(cursor.getString(4));
                    sections.add(item);
                    Log.e("Content: ", cursor.getString(1) + "-" + cursor.getString(2) + "-" + cursor.getString(0) + "-" + cursor.getString(3) + "-" + cursor.getString(4));
                } while (cursor.moveToNext());
                // onCreate fills nextChapterTitle through getChapterTitle.
                adapter = new ChapterListAdapter(MainActivity.this, sections, nextChapterTitle, MainActivity.this);
                sectionList.setAdapter(adapter);
            }
            cursor.close();
            mDb.close();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the chapters row whose rowid equals id and returns column 1. The id is appended
     * unquoted, so "3" gives "rowid =3". Rowids are unique, so the loop sees at most one row. The
     * method returns "" when no row matches or when an IOException is logged.
     */
    public String getChapterTitle(String id) {
        String title = "";
        String query = "select *from chapters where rowid =" + id;
        Log.e("Query", query);
        try {
            DatabaseHelper helper = new DatabaseHelper(MainActivity.this);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cr = db.rawQuery(query, null);
            if (cr.moveToFirst()) {
                do {
                    title = cr.getString(1);
                } while (cr.moveToNext());
            }
            cr.close();
            db.close();
            helper.close();
        } catch (IOException e) {
            Log.e("IOException----", "" + e);
        }
        return title;
    }

    /**
     * Uses the same rowid lookup as getChapterTitle but returns column 0. onCreate relies on it to
     * turn the numeric chid into the id that loadSections matches against Sections.chid. It
     * returns "" when no row matches.
     */
    public String getChapterId(String id) {
        String chId = "";
        String query = "select * from chapters where rowid =" + id;
        Log.e("Query", query);
        try {
            DatabaseHelper helper = new DatabaseHelper(MainActivity.this);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cr = db.rawQuery(query, null);
            if (cr.moveToFirst()) {
                do {
                    chId = cr.getString(0);
                } while (cr.moveToNext());
            }
            cr.close();
            db.close();
            helper.close();
        } catch (IOException e) {
            Log.e("IOException----", "" + e);
        }
        return chId;
    }

    /**
     * onBackPressed override to show ad
     */
    @Override
    public void onBackPressed() {
        // The interstitial is shown once the stored screen count reaches the VIEW_ADD_COUNT
        // preference. The count is then reset to 0, so with a limit of 3, a count of 3 shows the
        // ad and starts over.
        super.onBackPressed();

        int i = AppRateHelper.getPrefInt(MainActivity.this, "CURRENT_SCREE_COUNT");
        if (i >= AppRateHelper.getPrefInt(MainActivity.this, "VIEW_ADD_COUNT")) {
            AppRateHelper.putPrefInt(MainActivity.this, "CURRENT_SCREE_COUNT", 0);
            AppRateHelper.showInterstitial(MainActivity.this,getResources().getString(R.string.interstitial));
        }

        // finish() comes before startActivity, so this screen does not stay under Chapther.
        if (whereFrom) {
            Intent intent = new Intent(MainActivity.this, Chapther.class);
            finish();
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));
        // The shared database name is set from resources before any of the lookups below run.
        LegalRegistry.databaseName = getResources().getString(R.string.database_name);
        adView = (AdView) findViewById(R.id.adView1);
        cardView = (LinearLayout) findViewById(R.id.CardView);
        // The banner is requested only when a network is available. Otherwise its card is hidden
        // so it takes no space.
        if (AppRateHelper.isNetworkAvailable(MainActivity.this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            cardView.setVisibility(View.VISIBLE);
        } else
            cardView.setVisibility(View.GONE);

        sectionList = (ListView) findViewById(R.id.list);
        Intent intent = getIntent();
        // This must be a numeric string, because the parseInt calls below throw
        // NumberFormatException on null or non-digit input.
        chapterId = intent.getStringExtra("chid");
        whereFrom = intent.getBooleanExtra("where_from", false);

        currentChapter = Integer.parseInt(chapterId);

        // The chapter count comes back as a string from the helper and is parsed to bound
        // next-chapter navigation.
        totalChapters = Integer.parseInt(AppRateHelper.getRowCount(this, "Chapters"));

        chapterTitle = getChapterTitle(chapterId);
        setTitle(chapterTitle);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The next title is looked up only when a next chapter exists; on the last chapter
        // nextChapterTitle stays "".
        if (Integer.parseInt(chapterId) < totalChapters) {
            nextChapterTitle = getChapterTitle("" + (Integer.parseInt(chapterId) + 1));
        }

        analytics = FirebaseAnalytics.getInstance(MainActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("ChapterID", chapterId);
        bundle.putString("screenName", "Section Listing");
        analytics.logEvent("openScreen", bundle);

        // The order of calls matters: the rowid in chapterId becomes the chapter's id, and that id
        // selects its sections.
        loadSections(getChapterId(chapterId));

        // Count screen openings and show the prompt once the configured count is reached
        AppRateHelper.launchCount++;
        // launchCount is static, so it survives between MainActivity instances in the same
        // process, including next-chapter restarts.
        SharedPreferences prefs = getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        // rateVisibility is compared ignoring case, so "TRUE" also enables prompts. alreadyRatedKey
        // defaults to true when unset.
        if (prefs.getBoolean(AppRateHelper.alreadyRatedKey, true) && AppRateHelper.rateVisibility.equalsIgnoreCase("true")) {
            // While firstLaunchKey is unset or true, only firstLaunchDays is checked; after
            // that, remainingSessions is used.
            if (prefs.getBoolean(AppRateHelper.firstLaunchKey, true)) {
                // The check uses equality, so the prompt fires only on the opening whose count
                // matches. With firstLaunchDays "3", the third opening calls resetFirstLaunch and
                // shows the popup. Later openings do not match again.
                if (AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.firstLaunchDays)) {
                    AppRateHelper.resetFirstLaunch(MainActivity.this);
                    AppRateHelper.showRatePopup(MainActivity.this, AppRateHelper.rateUsType);
                }
            } else if (AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.remainingSessions)) {
                // This path is reached only after firstLaunchKey has been set to false.
                AppRateHelper.showRatePopup(MainActivity.this, AppRateHelper.rateUsType);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The search widget is tied to this component's searchable configuration, which the system
        // uses to route submitted queries.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home case falls out of the switch to the final return true. The other items either
        // return from inside the default branch or reach super.
        switch (item.getItemId()) {
            case android.R.id.home:
                vibrator.vibrate(30);
                // This repeats the counter check from onBackPressed, so up and Back behave the
                // same.
                int i = AppRateHelper.getPrefInt(MainActivity.this, "CURRENT_SCREE_COUNT");
                if (i >= AppRateHelper.getPrefInt(MainActivity.this, "VIEW_ADD_COUNT")) {
                    AppRateHelper.putPrefInt(MainActivity.this, "CURRENT_SCREE_COUNT", 0);
                    AppRateHelper.showInterstitial(this,getResources().getString(R.string.interstitial));
                }
                if (whereFrom) {
                    Intent intent = new Intent(MainActivity.this, Chapther.class);
                    finish();
                    startActivity(intent);
                }
                // finish runs whether or not Chapther was started above.
                finish();
                break;
            default:
                if (id == R.id.menu_item_fev) {
                    vibrator.vibrate(30);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("FavoriteOption", bundle);
                    Intent intent = new Intent(MainActivity.this, Favorites.class);
                    startActivity(intent);
                    return true;
                }

                if (id == R.id.menu_item_share) {
                    vibrator.vibrate(30);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("ShareOption", bundle);
                    Intent sentIntent = new Intent();
                    sentIntent.setAction(Intent.ACTION_SEND);
                    // The shared text ends with the store link for this app's own package.
                    String appurl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    sentIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.share_string));
                    sentIntent.putExtra(Intent.EXTRA_TEXT, "s simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when " + appurl);
                    sentIntent.setType("text/plain");
                    startActivity(sentIntent);
                    return true;
                }

                if (id == R.id.menu_item_moreapps) {
                    vibrator.vibrate(30);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("MoreApps", bundle);
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    // The market: scheme needs a store app. If none is installed,
                    // ActivityNotFoundException triggers the web URL instead.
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
                    // These flags open the store page as its own document in a separate task and
                    // keep it out of this task's history.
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}

/*
 * Shows one section row as a pager page. onCreate takes the section id and the section count from
 * the arguments newInstance wrote. onCreateView reads the row from the local SQLite database,
 * renders its HTML body, and then derives the favorite icon, the next-section card and the chapter
 * title from the sectionIdText and chapterId that loadSection filled in. Favorites live both in
 * the favorites list and in the section_favorites table, and updateFavorite changes the two
 * together. The body font size is kept in shared preferences, so every page opens at the last size
 * chosen.
 */
package com.renbevik.legal.fragmant;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbevik.legal.LegalRegistry;
import com.renbevik.legal.hindusuccessoinact.R;
import com.renbevik.legal.ipchindi.AppRateHelper;
import com.renbevik.legal.ipchindi.DatabaseHelper;
import com.renbevik.legal.ipchindi.Favorites;
import com.renbevik.legal.ipchindi.MainActivity;

import java.io.IOException;
import java.util.ArrayList;

public class DetailFragment extends Fragment {

    TextView titleText;
    TextView detailsText;
    /**
     * Database id of the shown section, taken from the someInt argument; loadSection queries by
     * it.
     */
    int sectionId;
    /**
     * Id text from column 0 of the loaded row. It stays empty until loadSection finds a row, and
     * the favorite checks, the events and the next-section arithmetic all read it.
     */
    String sectionIdText = "";
    /**
     * In-memory copy of the section_favorites ids, loaded once per view and kept in step with the
     * table by updateFavorite.
     */
    ArrayList<String> favorites;
    View rootView;
    private FirebaseAnalytics analytics;
    Button favButton;
    CardView readMoreCard;
    TextView readMoreTitle;
    TextView readMoreText;
    LinearLayout cardLayout;
    /**
     * True when the host activity's intent carries where_from. It makes Up and back-stack changes
     * open the chapter list, and the read-more click forwards it to the next screen.
     */
    boolean fromPush;
    /**
     * Kept so that onDestroyView can unregister the same instance this page added.
     */
    FragmentManager.OnBackStackChangedListener backStackListener;
    TextView increaseButton, decreaseButton;
    LinearLayout sizeLayout;
    ScrollView scrollView;
    String chapterName = "";
    /**
     * Row count of Sections, passed in by the pager. A section id below it is treated as having a
     * following section.
     */
    int totalSections = 0;
    String chapterId;
    /**
     * Starts at this section's id; the read-more click advances it and sends it as the next
     * screen's sessionid.
     */
    int currentSection = 0;
    int nextSectionId = 0;

    /**
     * Stores the values under someInt and totleSize, the keys onCreate reads back. Passing them in
     * the argument Bundle lets the framework restore them when it recreates the fragment.
     */
    public static DetailFragment newInstance(int sectionId, int totalSections) {
        DetailFragment f = new DetailFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("someInt", sectionId);
        args.putInt("totleSize", totalSections);
        f.setArguments(args);

        return f;
    }

    /**
     * Returns every secID in section_favorites in cursor order, duplicates included. Only the
     * helper constructor can raise the caught IOException, so that case returns an empty list
     * after printing the trace.
     */
    private ArrayList<String> loadFavorites() {

        DatabaseHelper myDbHelper;
        ArrayList<String> data = new ArrayList<String>();
        try {
            myDbHelper = new DatabaseHelper(getActivity());
            SQLiteDatabase mSQLiteDatabase = myDbHelper.getReadableDatabase();

            String query = "select secID from section_favorites";

            Cursor cursor = mSQLiteDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    data.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            mSQLiteDatabase.close();
            myDbHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Changes the list and the table together, so the click handler's contains check matches what
     * is stored. Any action other than Remove inserts. Remove drops the first matching list entry
     * but deletes every row whose secID matches by LIKE, which for a value with no % or _ means
     * equal text. Each branch logs a FavoriteIcon event, and the same shared list object is
     * returned.
     */
    private ArrayList<String> updateFavorite(String data, String action) {
        String query = null;
        if (action.equals("Remove")) {
            try {
                favorites.remove(data);
                query = "delete from section_favorites where secID like ?";
                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
                SQLiteDatabase mSQLiteDatabase = myDbHelper.getReadableDatabase();
                mSQLiteDatabase.execSQL(query, new Object[]{data});
                myDbHelper.close();

                Bundle bundle = new Bundle();
                bundle.putString("SectionId", sectionIdText);
                bundle.putString("Action", "FavoriteRemoved");
                analytics.logEvent("FavoriteIcon",
                        bundle);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                favorites.add(data);
                query = "insert into section_favorites (secID) VALUES(?)";
                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
                SQLiteDatabase mSQLiteDatabase = myDbHelper.getReadableDatabase();
                mSQLiteDatabase.execSQL(query, new Object[]{data.toString()});
                myDbHelper.close();
                Bundle bundle = new Bundle();
                bundle.putString("SectionId", sectionIdText);
                bundle.putString("Action", "FavoriteAdded");
                analytics.logEvent("FavoriteIcon",
                        bundle);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return favorites;
    }

    /**
     * getTextSize and setTextSize here both work in pixels, so each step is 2px. The bound is
     * checked before the step: from 55 an increase reaches 57 and goes no further, and from 40 a
     * decrease reaches 38, after which nothing happens. Each accepted change is saved and then
     * logged with its new size.
     */
    public View.OnClickListener fontSizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_increase:
                    if (detailsText.getTextSize() <= 55.0f) {
                        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsText.getTextSize() + 2);
                        saveTextSize(detailsText.getTextSize());
                        Bundle bundle1 = new Bundle();
                        bundle1.putFloat("FontSize", detailsText.getTextSize());
                        bundle1.putString("FontAction", "Increased");
                        analytics.logEvent("AdjustFont",
                                bundle1);
                    }
                    break;
                case R.id.bt_decrease:
                    if (detailsText.getTextSize() >= 40.0f) {
                        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsText.getTextSize() - 2);
                        saveTextSize(detailsText.getTextSize());
                        Bundle bundle2 = new Bundle();
                        bundle2.putFloat("FontSize", detailsText.getTextSize());
                        bundle2.putString("FontAction", "Decreased");
                        analytics.logEvent("AdjustFont",
                                bundle2);
                    }
                    break;
            }
        }
    };

    /**
     * commit writes synchronously, so the next page's onCreateView reads this size back from the
     * same TEXT_SIZE file.
     */
    public void saveTextSize(float size) {
        SharedPreferences settings = getActivity().getSharedPreferences("TEXT_SIZE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("textSize", size);
        editor.commit();
    }

    /**
     * The query uses the sectionId field, placed as text in the SQL. It uses column 0 (id), column
     * 1 (shown before the title), column 2 (chapterId), column 4 (title) and column 5 (the body
     * blob). Several matching rows overwrite one another, and the last one wins. The id must match
     * a row: otherwise sectionIdText stays empty and the parseInt in onCreateView throws
     * NumberFormatException.
     */
    public void loadSection(String data) {
        Log.e("------", sectionId + "");

        String query = "select * from Sections where id = '" + sectionId + "'";
        Log.e("query--ForFullData----", query);

        try {
            DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
            SQLiteDatabase mSQLiteDatabase = myDbHelper.getReadableDatabase();
            Cursor cursor = mSQLiteDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    chapterId = cursor.getString(2);
                    titleText.setText(cursor.getString(1) + ". " + cursor.getString(4).trim());
                    sectionIdText = cursor.getString(0);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                    Log.e("title---", cursor.getString(4));
                    if (cursor.getBlob(5) != null) {
                        byte blob[] = cursor.getBlob(5);
                        // new String(blob) decodes with the platform default charset. The steps
                        // strip quote-wrapped paragraph tags and halve doubled quotes. For
                        // example, "<p>A ""b""</p>" loses "<p> and then </p>" to give A ""b"", and
                        // the collapse of doubled quotes leaves A "b".
                        String text1 = new String(blob).replaceAll("(\"<p>)", "").replaceAll("(</p>\")", "").replaceAll("(</p> \")", "").replaceAll("\"\"", "\"");
                        // The match is non-greedy, and . does not match line breaks, so only the
                        // first bold element that opens and closes on one line is removed.
                        text1 = text1.replaceFirst("<strong>(.*?)</strong>", "");
                        String finalSectionData = "<pre>" + text1 + "</pre>";

                        finalSectionData = finalSectionData.replaceAll("<p class=\"bodypost\"><br>", "<p>");
                        Log.e("--------", Html.fromHtml(finalSectionData + "<pre>" + finalSectionData + "</pre>") + "");
                        detailsText.setText(Html.fromHtml(finalSectionData));

                    } else {
                        detailsText.setText("No data available!!");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            mSQLiteDatabase.close();
            myDbHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets chapterName from Chapters, and the action bar title while this page is the one in view;
     * the last matching row wins. It is called after loadSection so that chapterId is filled. A
     * null chapterId arrives here as the text "null".
     */
    public void loadChapterTitle(String data) {
        String query = "select * from Chapters where id = '" + data + "'";
        Log.e("query for detelisTitle----", query);
        try {
            DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
            SQLiteDatabase mSQLiteDatabase = myDbHelper.getReadableDatabase();
            Cursor cursor = mSQLiteDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    chapterName = cursor.getString(1);
                    if (getUserVisibleHint()) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(cursor.getString(1));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            mSQLiteDatabase.close();
            myDbHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns column 1 and the trimmed column 4 joined by ~~~~, taken from the last matching row.
     * It returns an empty string when no row matches or the helper cannot be built. The caller
     * splits on the same marker and uses only a two-part result. String.split drops trailing empty
     * parts, so a blank title, as in 12~~~~, gives one part and leaves the card text unchanged.
     */
    public String loadNextSectionSummary(String sectionId) {
        String query = "select * from Sections where id = '" + sectionId + "'";
        String sectionTitleAndSummary = "";
        try {
            DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
            SQLiteDatabase mSQLiteDatabase = myDbHelper.getReadableDatabase();
            Cursor cursor = mSQLiteDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    sectionTitleAndSummary = cursor.getString(1) + "~~~~" + cursor.getString(4).trim();
                } while (cursor.moveToNext());
            }
            cursor.close();
            mSQLiteDatabase.close();
            myDbHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sectionTitleAndSummary;
    }

    /**
     * The pager marks the page in view; a page whose view is already built names its chapter then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            loadChapterTitle(chapterId + "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads what newInstance stored. This runs before onCreateView, which needs sectionId for
        // loadSection and totalSections for the next-section card.
        Bundle args = getArguments();
        sectionId = args.getInt("someInt", 0);
        totalSections = args.getInt("totleSize", 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_detalis, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Each time the menu is built the font controls are hidden again. This relies on
        // onCreateView having already assigned sizeLayout.
        sizeLayout.setVisibility(View.GONE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_detalis, container, false);
        // Without this, the framework would call neither onCreateOptionsMenu nor
        // onOptionsItemSelected on this fragment.
        setHasOptionsMenu(true);
        // Written before the first DatabaseHelper below is constructed.
        LegalRegistry.databaseName = getResources().getString(R.string.database_name);

        favorites = loadFavorites();
        detailsText = (TextView) rootView.findViewById(R.id.details);
        titleText = (TextView) rootView.findViewById(R.id.title);
        Intent activityIntent = getActivity().getIntent();
        fromPush = activityIntent.getBooleanExtra("where_from", false);
        if (fromPush) {
            // analytics is fetched here as well because this event is logged before the general
            // assignment further down.
            analytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("SectionID", activityIntent.getStringExtra("sessionid") + "");
            bundle.putString("screenName", "Section Detail");
            analytics.logEvent("throughPush",
                    bundle);
        }
        NativeExpressAdView mAdView3 = (NativeExpressAdView) rootView.findViewById(R.id.adView3);
        cardLayout = (LinearLayout) rootView.findViewById(R.id.Card_layout);

        // An ad is requested and the card shown only when a network is available; otherwise the
        // whole card is hidden.
        if (AppRateHelper.isNetworkAvailable(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView3.loadAd(adRequest);
            cardLayout.setVisibility(View.VISIBLE);
        } else {
            cardLayout.setVisibility(View.GONE);
        }
        analytics = FirebaseAnalytics.getInstance(getActivity());
        detailsText = (TextView) rootView.findViewById(R.id.details);
        titleText = (TextView) rootView.findViewById(R.id.title);
        favButton = (Button) rootView.findViewById(R.id.add_fev);

        increaseButton = (TextView) rootView.findViewById(R.id.bt_increase);
        decreaseButton = (TextView) rootView.findViewById(R.id.bt_decrease);
        decreaseButton.setOnClickListener(fontSizeListener);
        readMoreTitle = (TextView) rootView.findViewById(R.id.tv_read_more_title);
        readMoreText = (TextView) rootView.findViewById(R.id.tv_read_more);
        scrollView = (ScrollView) rootView.findViewById(R.id.secrView);
        increaseButton.setOnClickListener(fontSizeListener);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sizeLayout = (LinearLayout) rootView.findViewById(R.id.size_layout);
        // The font buttons stay hidden until the text-size menu item shows them, and a touch on
        // the main layout hides them again.
        sizeLayout.setVisibility(View.GONE);
        RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed, so the layout's normal touch
                // handling continues after the controls are hidden.
                return false;
            }
        });
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));
        // This must run before everything below that reads sectionIdText or chapterId: the
        // favorite icon, the SwipeAction event, the next-section card, the read-more extras and
        // the chapter title.
        loadSection("");
        // Favorite Code
        if (favorites.contains(sectionIdText)) {
            favButton.setBackgroundResource(R.drawable.add_fav);
        } else {
            favButton.setBackgroundResource(R.drawable.fev);

        }

        // Firebase Event for Swipe Screen

        Bundle bundle = new Bundle();
        bundle.putString("SectionID", sectionIdText );
        bundle.putString("SectionName", chapterName);
        bundle.putString("screenName", "Section Detail");
        analytics.logEvent("SwipeAction",
                bundle);
        SharedPreferences settings = getActivity().getSharedPreferences("TEXT_SIZE", Context.MODE_PRIVATE);
        // Stored size in pixels, or the text_medium dimension in pixels when none has been saved
        // yet; all pages share it.
        Float textSize = settings.getFloat("textSize", getResources().getDimension(R.dimen.text_medium));
        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision comes from the in-memory list, which updateFavorite changes along
                // with the table, so the next click flips the state back.
                if (favorites.contains(sectionIdText)) {
                    favButton.setBackgroundResource(R.drawable.fev);
                    updateFavorite(sectionIdText + "", "Remove");
                    Toast.makeText(getActivity(), "Removed Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    favButton.setBackgroundResource(R.drawable.add_fav);
                    updateFavorite(sectionIdText + "", "Add");
                    Toast.makeText(getActivity(), "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        readMoreCard = (CardView) rootView.findViewById(R.id.cv_read_more);
        // The id is compared with the row count. With 30 sections, page id 12 shows the summary of
        // id 13 on the card, while page id 30 hides the card. The next section is taken to be id +
        // 1.
        nextSectionId = Integer.parseInt(sectionIdText);
        if (nextSectionId < totalSections) {
            nextSectionId++;
            String sectionTitleAndSummary = loadNextSectionSummary(nextSectionId + "");
            String[] read = sectionTitleAndSummary.split("~~~~");
            if (read.length == 2) {
                readMoreTitle.setText(read[1]);
                readMoreText.setText("Section "+read[0]);
            }
        } else {
            readMoreCard.setVisibility(View.GONE);
        }
        // Kept apart from nextSectionId because the click below advances it.
        currentSection = Integer.parseInt(sectionIdText);
        readMoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("SectionID", sectionIdText);
                bundle.putString("chId", chapterId);
                bundle.putString("SectionName", readMoreTitle.getText().toString());
                analytics.logEvent("ReadNextSection",
                        bundle);
                // Continuing the example, currentSection 12 becomes 13. CURRENT_SCREE_COUNT goes
                // up by one, and a new NewDetalisActivity opens with sessionid 13 plus the
                // where_from and chId extras. This activity then finishes, so the new pager,
                // positioned on id 13, takes its place.
                if (currentSection < totalSections) {
                    currentSection++;
                    int currentView = AppRateHelper.getPrefInt(getActivity(), "CURRENT_SCREE_COUNT");
                    AppRateHelper.putPrefInt(getActivity(), "CURRENT_SCREE_COUNT", currentView + 1);
                    Log.e("CurrentViewScreenCount", "---" + AppRateHelper.getPrefInt(getActivity(), "CURRENT_SCREE_COUNT"));
                    Intent detailIntent = new Intent(getActivity(), NewDetalisActivity.class);
                    detailIntent.putExtra("where_from", fromPush);
                    detailIntent.putExtra("chId",chapterId);
                    detailIntent.putExtra("sessionid", currentSection + "");
                    startActivity(detailIntent);
                    getActivity().finish();

                    if (currentSection == totalSections) {
                        readMoreCard.setVisibility(View.GONE);
                    }
                } else {
                    readMoreCard.setVisibility(View.GONE);
                }


            }
        });
        // rate dialog code
        AppRateHelper.launchCount++;

        // launchCount is a static counter in AppRateHelper that grows with every page view created
        // in the process, including the pages the pager builds beside the visible one.
        // alreadyRatedKey defaults to true, so without a stored value the prompt logic runs. The
        // popup appears only when the counter equals the configured number exactly. For example,
        // with firstLaunchDays "5", the fifth page built while the first-launch flag is set shows
        // it, and resetFirstLaunch is then called. Both configured strings go through parseInt,
        // which throws on non-numeric text.
        SharedPreferences prefs = getActivity().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        boolean alreadyRated = prefs.getBoolean(AppRateHelper.alreadyRatedKey, true);

        if (alreadyRated) {
            if (AppRateHelper.rateVisibility.equalsIgnoreCase("true")) {
                boolean isFirstLaunch = prefs.getBoolean(AppRateHelper.firstLaunchKey, true);
                if (isFirstLaunch) {
                    if (AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.firstLaunchDays)) {
                        AppRateHelper.resetFirstLaunch(getActivity());
                        AppRateHelper.showRatePopup(getActivity(), AppRateHelper.rateUsType);

                    }
                } else {
                    if (AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.remainingSessions)) {
                        AppRateHelper.showRatePopup(getActivity(), AppRateHelper.rateUsType);
                    }
                }
            }
        }
        // get Title for Detalis Page
        loadChapterTitle(chapterId + "");
        // On back stack changes: show an interstitial and, when opened from a push, go back to the chapter list
        getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                AppRateHelper.showInterstitial(getActivity(), getResources().getString(R.string.interstitial));
                // Only the page in view opens its chapter, once; the pages kept beside it listen
                // too, and one commit can be reported twice.
                if (fromPush && getUserVisibleHint() && !getActivity().isFinishing()) {

                    // This is the same chapter-list intent as the Up button: chid and chapertTitle
                    // name this chapter, and where_from marks a push origin.
                    Intent chapterIntent = new Intent(getActivity(), MainActivity.class);
                    chapterIntent.putExtra("chid", chapterId);
                    chapterIntent.putExtra("chapertTitle", chapterName);
                    chapterIntent.putExtra("where_from", true);
                    getActivity().finish();
                    startActivity(chapterIntent);
                }

            }
        });


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the instance stored when the view was built, so a page the pager destroys
        // stops reacting to back-stack changes. A new instance is added if the view is rebuilt.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // When the screen was opened from a push, the chapter list for this chapter is
                // started before the screen finishes.
                if (fromPush) {
                    Intent chapterIntent = new Intent(getActivity(), MainActivity.class);
                    chapterIntent.putExtra("chid", chapterId);
                    chapterIntent.putExtra("chapertTitle", chapterName);
                    chapterIntent.putExtra("where_from", true);
                    getActivity().finish();
                    startActivity(chapterIntent);
                }

                getActivity().finish();
                return true;
            case R.id.menu_text_size:
                // Shows or hides the font-size buttons; a touch on the main layout also hides
                // them.
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.GONE);
                } else {
                    sizeLayout.setVisibility(View.VISIBLE);
                }
                return true;
            case R.id.menu_item_rate:
                Bundle bundle1 = new Bundle();
                analytics.logEvent("RateOption",
                        bundle1);
                try {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // The market: URI targets the store app. NO_HISTORY keeps the store screen out
                    // of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in its own
                    // task. If no app handles market:, the catch opens the web page for the same
                    // package instead.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(goToMarket);

                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));

                }
                return true;
            case R.id.menu_item_share:
                Bundle bundle2 = new Bundle();
                analytics.logEvent("ShareOption",
                        bundle2);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                Uri appUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                // The shared text is the share_string resource followed by the store link for this
                // app's package.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_string) + " " + appUri);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;
            case R.id.menu_item_moreapps:
                Bundle bundle = new Bundle();
                analytics.logEvent("MoreApps",
                        bundle);
                Intent intentmore = new Intent(Intent.ACTION_VIEW);
                intentmore.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
                try {
                    startActivity(intentmore);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:ExamplePublisher")));
                }
                // break rather than return true, so this case also reaches
                // super.onOptionsItemSelected, whose result is returned.
                break;
            case R.id.menu_item_fev:
                Bundle fevbundle = new Bundle();
                analytics.logEvent("FavoriteOption",
                        fevbundle);
                Intent fev = new Intent(getActivity(), Favorites.class);
                startActivity(fev);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

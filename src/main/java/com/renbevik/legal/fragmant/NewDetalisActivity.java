/*
 * Hosts a swipeable pager over every row of the Sections table. onCreate parses the requested id
 * from the sessionid extra, and loadSections then reads all rows and turns that id into the row's
 * 1-based position. That order matters because loadSections reads the parsed id. The pager opens
 * on that position, with one DetailFragment per row, counted by the cursor's row count. A
 * swipe-hint dialog appears until the first page change clears its preference flag.
 */
package com.renbevik.legal.fragmant;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbevik.legal.LegalRegistry;
import com.renbevik.legal.model.Section;
import com.renbevik.legal.hindusuccessoinact.R;
import com.renbevik.legal.ipchindi.AppRateHelper;
import com.renbevik.legal.ipchindi.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewDetalisActivity extends AppCompatActivity {
    /**
     * Holds the requested section id until loadSections replaces it with the matching page
     * position.
     */
    int sectionId = 0;
    /**
     * Cursor row count, given to the adapter as its page count; it equals sections.size once the
     * loop completes.
     */
    int totleSizeOfData = 0;
    SharedPreferences preferences;
    private FirebaseAnalytics analytics;
    boolean initialized = false;
    List<Section> sections = new ArrayList<Section>();

    /**
     * Each row becomes a Section, with column 2 as heading, 3 as chapterId and 4 as content. The
     * list and the count are filled from the same cursor.
     */
    public void loadSections() {
        String query = "select * from Sections";
        try {
            DatabaseHelper myDbHelper = new DatabaseHelper(NewDetalisActivity.this);
            SQLiteDatabase mSQLiteDatabase = myDbHelper.getReadableDatabase();
            Cursor cursor = mSQLiteDatabase.rawQuery(query, null);
            totleSizeOfData = cursor.getCount();
            Log.e("totleSizeOfData--", totleSizeOfData + "");
            if (cursor.moveToFirst()) {
                int j=0;
                int requestedId = sectionId;
                do {
                    Section section = new Section();
                    section.setId(cursor.getString(0));
                    section.setName(cursor.getString(1));
                    section.setHeading(cursor.getString(2));
                    section.setChapterId(cursor.getString(3));
                    section.setContent(cursor.getString(4));
                    j++;

                    // Turns the requested section id into its 1-based position in the list
                    if(cursor.getString(0).equalsIgnoreCase(""+requestedId)){
                        // For example, with rows whose ids are 5, 7 and 9 and a request for 7,
                        // sectionId becomes 2, and onCreate then shows pager item 1.
                        sectionId=j;
                    }
                    sections.add(section);
                } while (cursor.moveToNext());
            }
            cursor.close();
            mSQLiteDatabase.close();
            myDbHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_detalis);
        LegalRegistry.databaseName = getResources().getString(R.string.database_name);
        preferences = getSharedPreferences("coachMarksPrefs", MODE_PRIVATE);
        // The dialog shows only while isShowCoackMark is still at its default of true and
        // AppRateHelper.touchArmed is set.
        if(preferences.getBoolean("isShowCoackMark",true)){
            if(AppRateHelper.touchArmed) {
                AppRateHelper.showSwipeDialog(this);
            }
        }else{
            Log.e("isShowCoackMark--------", "User know to this");
        }
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("sessionid") != null) {
            // A missing extra leaves sectionId 0, which matches no row, so the pager opens on the
            // first page. A non-numeric one makes parseInt throw NumberFormatException here.
            sectionId = Integer.parseInt(intent.getStringExtra("sessionid"));
        }
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("SectionID", sectionId+"");
        bundle.putString("screenName", "Section Detail");
        analytics.logEvent("openScreen",
                bundle);

        loadSections();
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), sections,totleSizeOfData));
        Log.e("cruuntView--------", sectionId + "");
        // An id that matched no row stays unconverted. ViewPager clamps the item to its range, so
        // 99 with 30 rows opens the last page.
        viewPager.setCurrentItem(sectionId -1);

        // Because this listener is added after setCurrentItem, the initial positioning does not
        // clear the swipe-hint flag; the first real page change does.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("Scrolled ---", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Selected -------", position + "");

                // Saves coach mark read status
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is written again on every later selection, which is harmless because
                // the value stays false.
                editor.putBoolean("isShowCoackMark", false);
                editor.commit();
            }

        });

    }

}

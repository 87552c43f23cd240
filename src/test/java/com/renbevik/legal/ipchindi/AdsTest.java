/*
 * Checks where ad rows and banners appear and when the interstitial is requested. It does this by
 * setting AppRateHelper's static placement counts and counting the log lines the app writes under
 * the Ads tag for each request. The chapter list and a chapter's section list are inspected row by
 * row. Back and Up from a chapter are checked against the stored screen count, which is reset once
 * the interstitial is requested.
 */
package com.renbevik.legal.ipchindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.renbevik.legal.hindusuccessoinact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts Ads log entries whose message begins with kind. A prefix such as banner matches every
     * banner request, whatever text follows it.
     */
    private static int adRequests(String kind) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.startsWith(kind)) {
                count++;
            }
        }
        return count;
    }

    private static MainActivity chapter(String chid, boolean fromChapterList) {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("chid", chid).putExtra("where_from", fromChapterList)).setup().get();
    }

    /**
     * Reads the screen count that AppRateHelper keeps in preferences.
     */
    private static int screenCount() {
        return AppRateHelper.getPrefInt(RuntimeEnvironment.getApplication(), "CURRENT_SCREE_COUNT");
    }

    @Test
    public void adRowsFollowThePlacementCounts() {
        // With an interval of 2, the rows at indexes 1 and 3 carry an ad layout and the first row
        // does not.
        AppRateHelper.chapterListAdInterval = 2;
        Chapther chapters = Robolectric.buildActivity(Chapther.class).setup().get();
        ListView chapterList = (ListView) chapters.findViewById(R.id.sectionList);
        assertEquals(View.GONE, ReadingTest.row(chapterList, 0).findViewById(R.id.add_layout).getVisibility());
        assertEquals(View.VISIBLE, ReadingTest.row(chapterList, 1).findViewById(R.id.add_layout).getVisibility());
        assertEquals(View.VISIBLE, ReadingTest.row(chapterList, 3).findViewById(R.id.add_layout).getVisibility());

        // A placement count of 4 puts section-list ads at indexes 3 and 7, on every fourth row.
        assertEquals("AdMobSectionsListingPlacement", 4, AppRateHelper.viewAddLimit);
        int banners = adRequests("banner");
        ListView sectionList = (ListView) chapter("2", false).findViewById(R.id.list);
        assertEquals(View.GONE, ReadingTest.row(sectionList, 2).findViewById(R.id.ly_add).getVisibility());
        assertEquals(View.VISIBLE, ReadingTest.row(sectionList, 3).findViewById(R.id.ly_add).getVisibility());
        assertEquals(View.VISIBLE, ReadingTest.row(sectionList, 7).findViewById(R.id.ly_add).getVisibility());
        // Opening the chapter adds its own banner plus one per ad row built, so there are at least
        // three new requests.
        assertTrue("the chapter banner and the rows' ads", adRequests("banner") >= banners + 3);
    }

    @Test
    public void withoutANetworkNoBannerIsRequested() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Set explicitly so that row 3 would carry an ad if a network were present.
        AppRateHelper.viewAddLimit = 4;

        MainActivity chapter = chapter("2", false);
        assertEquals(View.GONE, chapter.findViewById(R.id.CardView).getVisibility());
        assertEquals(View.GONE, ReadingTest.row((ListView) chapter.findViewById(R.id.list), 3)
                .findViewById(R.id.ly_add).getVisibility());
        assertEquals(0, adRequests("banner"));
    }

    @Test
    public void backAndUpRequestTheInterstitialOnceTheScreenCountIsReached() {
        Robolectric.buildActivity(Chapther.class).setup();
        AppRateHelper.putPrefInt(RuntimeEnvironment.getApplication(), "CURRENT_SCREE_COUNT", 3);
        // A count of 3 is below the threshold: back leaves the count unchanged and requests
        // nothing.
        chapter("1", false).onBackPressed();
        assertEquals(3, screenCount());
        assertEquals(0, adRequests("interstitial requested"));

        AppRateHelper.putPrefInt(RuntimeEnvironment.getApplication(), "CURRENT_SCREE_COUNT", 10);
        // At 10 the threshold is met. Back requests one interstitial with the configured unit and
        // resets the count to zero.
        chapter("1", false).onBackPressed();
        assertEquals(0, screenCount());
        assertEquals(1, adRequests("interstitial requested: ca-app-pub-0000000000000000/0000000000"));

        AppRateHelper.putPrefInt(RuntimeEnvironment.getApplication(), "CURRENT_SCREE_COUNT", 12);
        MainActivity fromList = chapter("1", true);
        // Up from a chapter opened from the list acts the same at 12, and it also returns to the
        // chapter list and finishes.
        shadowOf(fromList).clickMenuItem(android.R.id.home);
        assertEquals(0, screenCount());
        assertEquals(2, adRequests("interstitial requested"));
        assertEquals(Chapther.class.getName(), shadowOf(fromList).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromList.isFinishing());
    }
}

package com.renbevik.legal.ipchindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.ListView;

import com.renbevik.legal.fragmant.NewDetalisActivity;
import com.renbevik.legal.fragmant.SectionPagesTest;
import com.renbevik.legal.hindusuccessoinact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSystemSearchManager.class)
public class SearchTest {

    private static Intent submit(Activity activity, Menu menu, String query) {
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery(query, true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(query, search.getStringExtra(SearchManager.QUERY));
        return search;
    }

    private static Intent submit(Activity activity, String query) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return submit(activity, menu, query);
    }

    private static SearchResultsActivity results(String query) {
        Chapther chapters = Robolectric.buildActivity(Chapther.class).setup().get();
        return Robolectric.buildActivity(SearchResultsActivity.class, submit(chapters, query)).setup().get();
    }

    @Test
    public void everyScreensSearchBoxReachesTheResults() {
        submit(Robolectric.buildActivity(Chapther.class).setup().get(), "heir");
        submit(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("chid", "1")).setup().get(), "heir");
        submit(Robolectric.buildActivity(Favorites.class).setup().get(), "heir");
        submit(Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("sessionid", "1")
                .putExtra("notiURL", "about:blank")).setup().get(), "heir");

        NewDetalisActivity pages = SectionPagesTest.open("1");
        Menu menu = new MenuBuilder(pages);
        SectionPagesTest.currentPage(pages).onCreateOptionsMenu(menu, pages.getMenuInflater());
        submit(pages, menu, "heir");
    }

    @Test
    public void resultsListChaptersAndSectionsAndANewQueryReplacesThem() {
        SearchResultsActivity results = results("repeal");
        ListView list = (ListView) results.findViewById(R.id.serchList);

        assertEquals(2, list.getAdapter().getCount());
        android.view.View chapter = ReadingTest.row(list, 0);
        assertEquals("Repeals", ReadingTest.text(chapter, R.id.tv_section_title));
        assertEquals("Laws that stop applying", ReadingTest.text(chapter, R.id.tv_section_head));
        assertEquals("Chapter IV", ReadingTest.text(chapter, R.id.tv_chapter_Num));
        android.view.View section = ReadingTest.row(list, 1);
        assertEquals("Section 31", ReadingTest.text(section, R.id.tv_ChapterName));
        assertEquals("Repeals", ReadingTest.text(section, R.id.tv_ChapterTitle));

        results.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "murder"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Section 25", ReadingTest.text(ReadingTest.row(list, 0), R.id.tv_ChapterName));

        results.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "no such words"));
        assertNull(list.getAdapter());
    }

    @Test
    public void aChapterResultOpensTheChapterAndASectionResultItsPage() {
        SearchResultsActivity results = results("repeal");
        ListView list = (ListView) results.findViewById(R.id.serchList);

        ReadingTest.row(list, 0).performClick();
        Intent chapter = shadowOf(results).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("4", chapter.getStringExtra("chid"));

        ReadingTest.row(list, 1).performClick();
        Intent section = shadowOf(results).getNextStartedActivity();
        assertEquals(NewDetalisActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("14", section.getStringExtra("sessionid"));
    }

    @Test
    public void shareSendsTheGtmTextWithThePackageName() {
        SearchResultsActivity results = results("heir");
        shadowOf(results).clickMenuItem(R.id.menu_item_share);
        Intent share = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(results.getString(R.string.gtm_share) + "com.renbevik.legal.hindusuccessoinact",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}

package com.renbevik.legal.ipchindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.legal.fragmant.NewDetalisActivity;
import com.renbevik.legal.hindusuccessoinact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static MainActivity openChapter(String chid) {
        Intent intent = new Intent().putExtra("chid", chid);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void chapterListShowsEveryChapterAndATapOpensIt() throws Exception {
        Chapther chapters = Robolectric.buildActivity(Chapther.class).setup().get();
        ListView list = (ListView) chapters.findViewById(R.id.sectionList);
        DatabaseHelper copied = new DatabaseHelper(chapters);
        assertTrue("the copied database is opened", copied.database != null && copied.database.isOpen());
        copied.close();

        assertEquals(4, list.getAdapter().getCount());
        View second = row(list, 1);
        assertEquals("Intestate Succession", text(second, R.id.tv_section_title));
        assertEquals("Who inherits when a Hindu dies without a will", text(second, R.id.tv_section_head));
        assertEquals("Chapter II", text(second, R.id.tv_chapter_Num));

        second.performClick();
        Intent opened = shadowOf(chapters).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("chid"));
    }

    @Test
    public void chapterScreenListsItsSectionsAndOpensOne() {
        MainActivity chapter = openChapter("2");
        ListView list = (ListView) chapter.findViewById(R.id.list);

        assertEquals("Intestate Succession", chapter.getTitle().toString());
        assertEquals(8, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Section 5", text(first, R.id.tv_ChapterName));
        assertEquals("Act not to apply to certain properties", text(first, R.id.tv_ChapterTitle));
        assertEquals(View.GONE, first.findViewById(R.id.cv_read_more_chapter).getVisibility());

        first.performClick();
        Intent opened = shadowOf(chapter).getNextStartedActivity();
        assertEquals(NewDetalisActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5", opened.getStringExtra("sessionid"));
    }

    @Test
    public void lastRowLeadsToTheNextChapterUntilTheLast() {
        MainActivity chapter = openChapter("2");
        ListView list = (ListView) chapter.findViewById(R.id.list);
        View last = row(list, 7);
        View card = last.findViewById(R.id.cv_read_more_chapter);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Testamentary Succession", text(last, R.id.tv_read_more_title));

        card.performClick();
        Intent next = shadowOf(chapter).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("chid"));
        assertTrue(chapter.isFinishing());

        MainActivity lastChapter = openChapter("4");
        ListView lastList = (ListView) lastChapter.findViewById(R.id.list);
        assertEquals(View.GONE, row(lastList, 0).findViewById(R.id.cv_read_more_chapter).getVisibility());
        lastChapter.onLoaded();
        assertEquals("No More Chapter", ShadowToast.getTextOfLatestToast());
        assertFalse(lastChapter.isFinishing());
    }
}

/*
 * Drives the section reader activity through Robolectric. open starts it for one section id and
 * runs pending main-looper work, and the helpers then reach the pager, the fragment it shows and
 * that page's text views. The tests check which page opens and the chapter title in the bar, the
 * swipe hint dialog, the link to the next section and the body font size. The font size is kept in
 * shared preferences, so a later page starts at the size set earlier. After any change of page the
 * main looper is idled again before the shown page is read.
 */
package com.renbevik.legal.fragmant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renbevik.legal.hindusuccessoinact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SectionPagesTest {

    /**
     * Setup runs create, start and resume. Idling the main looper afterwards lets posted work,
     * such as the pager's first page, settle before a test reads it.
     */
    public static NewDetalisActivity open(String sectionId) {
        Intent intent = new Intent().putExtra("sessionid", sectionId);
        NewDetalisActivity activity = Robolectric.buildActivity(NewDetalisActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ViewPager pager(NewDetalisActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The page the pager shows: the one fragment whose menu is visible. */
    public static Fragment currentPage(NewDetalisActivity activity) {
        // Null slots in the fragment manager's list are skipped. If no fragment is menu-visible,
        // the caller fails at once instead of getting a null page.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isMenuVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    public static View page(NewDetalisActivity activity) {
        return currentPage(activity).getView();
    }

    /**
     * Fails with a cast or null error if the id is not a TextView on that page.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheRequestedSectionAndSwipesToItsNeighbours() {
        NewDetalisActivity activity = open("7");

        // Section id 7 opens position 6, so a page's position is its id minus one. The pager holds
        // 14 pages.
        assertEquals(14, pager(activity).getAdapter().getCount());
        assertEquals(6, pager(activity).getCurrentItem());
        View page = page(activity);
        assertEquals("8. General rules of succession in the case of males", text(page, R.id.title));
        assertTrue(text(page, R.id.details).contains("class I of the Schedule"));
        // The body comes from HTML, and no literal paragraph tag may remain in the shown text.
        assertFalse(text(page, R.id.details).contains("<p>"));
        assertEquals("Intestate Succession", activity.getSupportActionBar().getTitle().toString());

        pager(activity).setCurrentItem(7);
        // Idling lets the work posted by the change of page run before the new page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9. Order of succession among heirs in the Schedule", text(page(activity), R.id.title));
    }

    @Test
    public void barNamesTheChapterOfThePageInViewAcrossAChapterBoundary() {
        // Section 4 is the last page of Preliminary, and position 4 (section 5) belongs to
        // Intestate Succession. The bar title must follow the page in view in both directions.
        NewDetalisActivity activity = open("4");
        assertEquals("4. Overriding effect of Act", text(page(activity), R.id.title));
        assertEquals("Preliminary", activity.getSupportActionBar().getTitle().toString());

        pager(activity).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Intestate Succession", activity.getSupportActionBar().getTitle().toString());

        pager(activity).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Preliminary", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void swipeHintShowsUntilAPageIsSelected() {
        NewDetalisActivity first = open("1");
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotNull(hint);
        assertTrue(hint.isShowing());
        assertNotNull(hint.findViewById(R.id.Image_id));

        // Selecting any page once records that the hint was seen. The reset clears the shadow's
        // last dialog, so the null check covers only the second launch.
        pager(first).setCurrentItem(1);
        ShadowDialog.reset();
        open("1");
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void readNextSectionOpensTheFollowingSectionAndIsHiddenOnTheLast() {
        NewDetalisActivity activity = open("4");
        View page = page(activity);
        View card = page.findViewById(R.id.cv_read_more);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Section 5", text(page, R.id.tv_read_more));
        assertEquals("Act not to apply to certain properties", text(page, R.id.tv_read_more_title));

        // The click starts a new reader for section 5 and finishes this one, so back does not
        // return to section 4.
        card.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDetalisActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("sessionid"));
        assertTrue(activity.isFinishing());

        // Section 14 is the last of the 14 pages, so its card is hidden.
        View last = page(open("14"));
        assertEquals(View.GONE, last.findViewById(R.id.cv_read_more).getVisibility());
    }

    @Test
    public void fontSizeControlsChangeTheBodyByTwoPixelsForEveryPage() {
        NewDetalisActivity activity = open("2");
        View page = page(activity);
        TextView body = (TextView) page.findViewById(R.id.details);
        float start = body.getTextSize();

        // The size controls stay hidden until this menu item shows them.
        shadowOf(activity).clickMenuItem(R.id.menu_text_size);
        assertEquals(View.VISIBLE, page.findViewById(R.id.size_layout).getVisibility());
        page.findViewById(R.id.bt_increase).performClick();
        assertEquals(start + 2, body.getTextSize(), 0.01);

        // The size is stored rather than held by the page: a new activity for section 9 starts at
        // the raised size.
        TextView later = (TextView) page(open("9")).findViewById(R.id.details);
        assertEquals(start + 2, later.getTextSize(), 0.01);
    }

    @Test
    public void fontSizeStaysWithinTheBounds() {
        // 55 is stored as if set earlier. The first increase reaches 57 and the second leaves it
        // there, so 57 is the upper limit.
        RuntimeEnvironment.getApplication().getSharedPreferences("TEXT_SIZE", 0).edit().putFloat("textSize", 55f).commit();
        View page = page(open("3"));
        TextView body = (TextView) page.findViewById(R.id.details);
        page.findViewById(R.id.bt_increase).performClick();
        page.findViewById(R.id.bt_increase).performClick();
        assertEquals(57f, body.getTextSize(), 0.01);

        // Likewise, 40 falls to 38 and the second decrease has no effect, so 38 is the lower
        // limit.
        RuntimeEnvironment.getApplication().getSharedPreferences("TEXT_SIZE", 0).edit().putFloat("textSize", 40f).commit();
        page = page(open("3"));
        body = (TextView) page.findViewById(R.id.details);
        page.findViewById(R.id.bt_decrease).performClick();
        page.findViewById(R.id.bt_decrease).performClick();
        assertEquals(38f, body.getTextSize(), 0.01);
    }
}

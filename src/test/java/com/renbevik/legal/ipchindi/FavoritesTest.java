/*
 * Exercises favorites from the reader's button to the favorites screen. The button toggles a row
 * in the section_favorites table and changes its background art; the tests read both back through
 * a new DatabaseHelper and the drawable's resource id. The favorites screen is reached from the
 * chapter list's menu. It lists those rows and opens the reader for one, or offers a way back to
 * the chapters when empty.
 */
package com.renbevik.legal.ipchindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renbevik.legal.fragmant.NewDetalisActivity;
import com.renbevik.legal.fragmant.SectionPagesTest;
import com.renbevik.legal.hindusuccessoinact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Opens its own helper, returns the secID values in query order, and closes the cursor and
     * helper afterwards.
     */
    private static List<String> storedFavorites() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery("select secID from section_favorites", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        return ids;
    }

    private static Button favoriteButton(String sectionId) {
        // Each call starts a new reader for the section through the section page helpers.
        return (Button) SectionPagesTest.page(SectionPagesTest.open(sectionId)).findViewById(R.id.add_fev);
    }

    /** Favorites as it is reached: from the chapter list's menu. */
    private static Favorites openFavorites() {
        Chapther chapters = Robolectric.buildActivity(Chapther.class).setup().get();
        shadowOf(chapters).clickMenuItem(R.id.menu_item_fev);
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        assertEquals(Favorites.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Favorites.class, intent).setup().get();
    }

    private static int art(Button button) {
        // The id of the drawable resource the background was created from shows which art the
        // button displays.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theFavoriteButtonAddsAndRemovesTheSection() throws Exception {
        Button button = favoriteButton("6");
        // fev marks a section not yet in favorites, and add_fav marks one that is.
        assertEquals(R.drawable.fev, art(button));

        button.performClick();
        assertEquals(R.drawable.add_fav, art(button));
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("6"), storedFavorites());

        // A new reader for the same section must show the stored state, not state left on the old
        // page.
        Button reopened = favoriteButton("6");
        assertEquals(R.drawable.add_fav, art(reopened));
        reopened.performClick();
        assertEquals(R.drawable.fev, art(reopened));
        assertEquals("Removed Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(storedFavorites().isEmpty());
    }

    @Test
    public void favoritesScreenListsTheFavoritesAndOpensOne() {
        // The row shows the section's stored label and title, which need not match its id.
        favoriteButton("10").performClick();
        Favorites favorites = openFavorites();
        ListView list = (ListView) favorites.findViewById(R.id.list_Fev);

        assertEquals(View.GONE, favorites.findViewById(R.id.no_items_layout).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = ReadingTest.row(list, 0);
        assertEquals("Section 14", ReadingTest.text(row, R.id.tv_ChapterName));
        assertEquals("Property of a female Hindu to be her absolute property", ReadingTest.text(row, R.id.tv_ChapterTitle));

        row.performClick();
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(NewDetalisActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10", opened.getStringExtra("sessionid"));
    }

    @Test
    public void withNoFavoritesStartExploringOpensTheChapters() {
        Favorites favorites = openFavorites();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.no_items_layout).getVisibility());

        // Start exploring opens the chapter list and finishes the empty favorites screen.
        favorites.findViewById(R.id.tv_start_exploring).performClick();
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(Chapther.class.getName(), opened.getComponent().getClassName());
        assertTrue(favorites.isFinishing());
    }
}

/*
 * Checks the options menu shared by the app's screens: share sends the store link as text, rate
 * and more apps open store URIs, and favorites opens its screen. A second test makes the store app
 * unavailable and expects rate and more apps to fall back to the store's web pages.
 */
package com.renbevik.legal.ipchindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renbevik.legal.fragmant.SectionPagesTest;
import com.renbevik.legal.hindusuccessoinact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActionsTest {
    /**
     * Both the store URI and the shared web link end in this path.
     */
    private static final String STORE = "details?id=com.renbevik.legal.hindusuccessoinact";

    /**
     * Returns null when the item starts no activity.
     */
    private static Intent click(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * favorites and moreApps skip items a screen lacks; share and rate are checked on every
     * screen.
     */
    private static void assertMenu(Activity screen, boolean favorites, boolean moreApps) {
        Intent share = click(screen, R.id.menu_item_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/" + STORE));

        assertEquals("market://" + STORE, click(screen, R.id.menu_item_rate).getDataString());
        if (moreApps) {
            assertTrue(click(screen, R.id.menu_item_moreapps).getDataString().startsWith("market://search?q=pub:"));
        }
        if (favorites) {
            assertEquals(Favorites.class.getName(), click(screen, R.id.menu_item_fev).getComponent().getClassName());
        }
    }

    @Test
    public void everyScreensMenuSharesRatesListsTheAppsAndOpensFavorites() {
        assertMenu(Robolectric.buildActivity(Chapther.class).setup().get(), true, true);
        assertMenu(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("chid", "1")).setup().get(), true, true);
        // The favorites screen has no favorites item, and the web page has no more-apps item.
        assertMenu(Robolectric.buildActivity(Favorites.class).setup().get(), false, true);
        assertMenu(Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("sessionid", "1")
                .putExtra("notiURL", "about:blank")).setup().get(), true, false);
        assertMenu(SectionPagesTest.open("3"), true, true);
    }

    @Test
    public void rateAndMoreAppsFallBackToTheStoresWebPagesWithoutAStoreApp() {
        Uri web = Uri.parse("http://play.google.com/store/apps/" + STORE);
        Uri apps = Uri.parse("https://play.google.com/store/search?q=pub:SampleDeveloper");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Only a browser for the two web URIs is registered. With activity checking on, starting a
        // market URI finds no handler and throws, and the screen then uses the web URI instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, apps), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Chapther chapters = Robolectric.buildActivity(Chapther.class).setup().get();
        assertEquals(web, click(chapters, R.id.menu_item_rate).getData());
        MainActivity chapter = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("chid", "1")).setup().get();
        assertEquals(apps, click(chapter, R.id.menu_item_moreapps).getData());
    }
}

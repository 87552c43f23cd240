/*
 * Checks the rate prompt and the update prompt. AppRateHelper's static fields hold the settings
 * and the launch count before a screen starts. Each screen start counts a launch and may show the
 * prompt, which is found as the shadow's latest dialog and told apart by its button label. The
 * first prompt ends the first phase, after which a repeat count applies; the rated flag or a
 * hidden visibility suppresses it. The update dialog is tested on the chapter list started as if
 * from the splash.
 */
package com.renbevik.legal.ipchindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.renbevik.legal.fragmant.SectionPagesTest;
import com.renbevik.legal.hindusuccessoinact.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    /**
     * launchCount is static and keeps its value between tests in the same JVM, so each test starts
     * from zero.
     */
    @Before
    public void freshProcess() {
        AppRateHelper.launchCount = 0;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myAppPrefs", 0);
    }

    private static Chapther chapters(int launchesBefore) {
        // Clearing the last dialog first means a null from ratePrompt shows that this start
        // displayed none.
        ShadowDialog.reset();
        AppRateHelper.launchCount = launchesBefore;
        return Robolectric.buildActivity(Chapther.class).setup().get();
    }

    private static MainActivity chapter(int launchesBefore) {
        ShadowDialog.reset();
        AppRateHelper.launchCount = launchesBefore;
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("chid", "1")).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The rate prompt, when it is the dialog shown last. */
    private static Dialog ratePrompt() {
        // Rate and update dialogs share one layout, so the right button's label tells them apart.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog.findViewById(R.id.diglog_title) == null
                || !"RATE NOW".equals(text(dialog, R.id.tv_right_lable))) {
            return null;
        }
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void rateIsAskedOnTheFirstLaunchCountThenOnTheRepeatCount() {
        chapters(14);
        Dialog prompt = ratePrompt();
        assertEquals("Enjoying the act?", text(prompt, R.id.diglog_title));
        assertEquals("MAY BE LATER", text(prompt, R.id.tv_left_lable));
        // Once the first prompt has shown, false is stored under firstLaunchKey.
        assertFalse("the first phase ends", prefs().getBoolean(AppRateHelper.firstLaunchKey, true));

        // After the first phase, 13 earlier launches no longer prompt but 4 do, matching the
        // assert message's repeat count of 5.
        chapters(13);
        assertNull(ratePrompt());
        chapters(4);
        assertTrue("RemainingSessions is 5", ratePrompt() != null);
    }

    @Test
    public void rateIsNotAskedWhileHiddenOrOnceRated() {
        // With both counts at 3, two launches before plus this screen's own launch bring the
        // prompt.
        AppRateHelper.rateVisibility = "true";
        AppRateHelper.firstLaunchDays = "3";
        AppRateHelper.remainingSessions = "3";
        chapter(2);
        assertTrue(ratePrompt() != null);

        // At the same count, a visibility of "false" hides the prompt.
        AppRateHelper.rateVisibility = "false";
        chapter(2);
        assertNull(ratePrompt());

        AppRateHelper.rateVisibility = "true";
        // False under alreadyRatedKey marks the app as rated and suppresses the prompt even while
        // it is visible.
        prefs().edit().putBoolean(AppRateHelper.alreadyRatedKey, false).commit();
        chapter(2);
        assertNull(ratePrompt());
    }

    @Test
    public void favoritesWebAndSectionPagesAskAtTheirCount() {
        Robolectric.buildActivity(Chapther.class).setup();

        ShadowDialog.reset();
        AppRateHelper.launchCount = 14;
        // Favorites prompts at the first count. That ends the first phase, so the web page and
        // section page are tried at the repeat count.
        Robolectric.buildActivity(Favorites.class).setup();
        assertTrue("Favorites", ratePrompt() != null);

        ShadowDialog.reset();
        AppRateHelper.launchCount = 4;
        Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("sessionid", "1")
                .putExtra("notiURL", "about:blank")).setup();
        assertTrue("WebActivity", ratePrompt() != null);

        ShadowDialog.reset();
        AppRateHelper.launchCount = 4;
        SectionPagesTest.open("1");
        assertTrue("section page", ratePrompt() != null);
    }

    @Test
    public void rateNowStoresTheRatedFlagAndOpensTheStoreWhileLaterCloses() {
        Chapther screen = chapters(14);
        Dialog prompt = ratePrompt();
        // Rate now closes the dialog, stores false under alreadyRatedKey and opens the store
        // entry.
        prompt.findViewById(R.id.tv_right_lable).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(prefs().getBoolean(AppRateHelper.alreadyRatedKey, true));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.renbevik.legal.hindusuccessoinact", store.getDataString());

        // Removing the flag lets the prompt show again; with the first phase over, 4 earlier
        // launches bring it.
        prefs().edit().remove(AppRateHelper.alreadyRatedKey).commit();
        Chapther again = chapters(4);
        Dialog later = ratePrompt();
        later.findViewById(R.id.tv_left_lable).performClick();
        assertFalse(later.isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * The extra marks a start from the splash, which is when the update check applies.
     */
    private static Activity chaptersFromTheSplash() {
        ShadowDialog.reset();
        return Robolectric.buildActivity(Chapther.class, new Intent().putExtra("isShowUpdateDiglog", true)).setup().get();
    }

    @Test
    public void updateIsOfferedForANewerVersionAndAForcedOneCannotBeDismissed() {
        AppRateHelper.updateVisibility = "true";
        // A version of 1 shows no dialog; a version of 2 shows one.
        AppRateHelper.appVersion = "1";
        chaptersFromTheSplash();
        assertNull(ShadowDialog.getLatestDialog());

        AppRateHelper.appVersion = "2";
        AppRateHelper.forceUpdate = "false";
        chaptersFromTheSplash();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("UPDATE NOW", text(update, R.id.tv_right_lable));
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_left_lable).getVisibility());
        // Later dismisses an optional update.
        update.findViewById(R.id.tv_left_lable).performClick();
        assertFalse(update.isShowing());

        AppRateHelper.appVersion = "2";
        AppRateHelper.forceUpdate = "true";
        Activity screen = chaptersFromTheSplash();
        AppRateHelper.forceUpdate = "true"; // onStart's fetch put back the bundled default
        Dialog forced = ShadowDialog.getLatestDialog();
        // A forced update hides the later button, cannot be cancelled, and stays open after update
        // now while the store opens.
        assertEquals(View.GONE, forced.findViewById(R.id.tv_left_lable).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.tv_right_lable).performClick();
        assertTrue(forced.isShowing());
        assertEquals("market://details?id=com.renbevik.legal.hindusuccessoinact",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}

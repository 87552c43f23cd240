package com.renbevik.legal.ipchindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;

import com.renbevik.legal.LegalRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplisScreenTest {

    private static Intent awaitStarted(SplisScreen splash, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent started;
        while ((started = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void launchPreparesTheAppAndOpensTheChaptersAfterTheDelay() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        File oldDb = RuntimeEnvironment.getApplication().getDatabasePath("hindu_succession_act.db");
        oldDb.getParentFile().mkdirs();
        assertTrue(oldDb.createNewFile());
        long start = System.currentTimeMillis();

        SplisScreen splash = Robolectric.buildActivity(SplisScreen.class).setup().get();

        assertEquals("hindu_succession_act.db", LegalRegistry.databaseName);
        assertEquals("device-42", LegalRegistry.deviceId);
        assertEquals("com.renbevik.legal.hindusuccessoinact", LegalRegistry.appPackage);
        assertFalse("the old database goes on the first launch", oldDb.exists());
        assertEquals("Enjoying the act?", AppRateHelper.rateTitle);
        assertEquals("1", AppRateHelper.appVersion);
        assertEquals(4, AppRateHelper.viewAddLimit);
        assertNotNull("Play services' error dialog", ShadowAlertDialog.getLatestDialog());

        Intent started = awaitStarted(splash, 5000);
        assertNotNull(started);
        assertTrue(System.currentTimeMillis() - start >= 2400);
        assertEquals(Chapther.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isShowUpdateDiglog", false));
        assertTrue(splash.isFinishing());

        assertTrue(oldDb.createNewFile());
        SplisScreen later = Robolectric.buildActivity(SplisScreen.class).setup().get();
        assertTrue("a later launch keeps the database", oldDb.exists());
        assertNotNull(awaitStarted(later, 5000));
    }

    @Test
    public void aTouchOpensTheChaptersAtOnce() throws Exception {
        SplisScreen splash = Robolectric.buildActivity(SplisScreen.class).setup().get();
        Thread.sleep(300);
        long touched = System.currentTimeMillis();

        assertTrue(splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));

        Intent started = awaitStarted(splash, 1500);
        assertNotNull(started);
        assertTrue(System.currentTimeMillis() - touched < 1500);
        assertEquals(Chapther.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        SplisScreen splash = Robolectric.buildActivity(SplisScreen.class).setup().get();
        splash.onBackPressed();
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        assertNull(awaitStarted(splash, 1000));
    }
}

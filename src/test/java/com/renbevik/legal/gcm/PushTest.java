/*
 * Covers the messaging path inside Robolectric. A token refresh starts the registration service,
 * and its result is read from a local PushBackend reached through an HTTPS proxy and socket
 * factory pointed at it. The test then checks the broadcast, the stored flag, the registered
 * fields and the topic subscription. deliver feeds a downstream message to the listener service
 * and returns the one notification it posts, whose pending intent shows where a tap leads: a web
 * page or a section. Later tests follow those intents into WebActivity and the reader and check Up
 * navigation to the chapter screens.
 */
package com.renbevik.legal.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.renbevik.legal.fragmant.NewDetalisActivity;
import com.renbevik.legal.hindusuccessoinact.R;
import com.renbevik.legal.ipchindi.Chapther;
import com.renbevik.legal.ipchindi.MainActivity;
import com.renbevik.legal.ipchindi.SplisScreen;
import com.renbevik.legal.ipchindi.WebActivity;
import com.renbevik.legal.pushbackend.PushBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Started only by the registration test and null in the others, so stopBackend must null-check
     * it.
     */
    private PushBackend backend;
    /**
     * Captured when the test instance is built, before any test replaces the default, so teardown
     * can put it back.
     */
    private final SSLSocketFactory defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    @After
    public void stopBackend() {
        // The proxy properties and the default socket factory are JVM-wide, so they are undone
        // after each test. Otherwise later HTTPS calls in the same JVM would still aim at the
        // stopped backend.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // with Conscrypt first, the JDK's own TLS fails to start
    public void aTokenRefreshRegistersThisDeviceWithTheBackend() throws Exception {
        // Port 0 lets the backend bind a free port, which is read back through port().
        backend = new PushBackend(0);
        // The app's HTTPS requests go through this proxy to the local backend, using the backend's
        // own client socket factory for TLS.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(backend.clientSocketFactory());
        Application app = RuntimeEnvironment.getApplication();
        // Fixes the device id the backend is expected to receive.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        SplisScreen splash = Robolectric.buildActivity(SplisScreen.class).setup().get();
        // A one-element array lets the anonymous receiver set a flag that the test method reads.
        final boolean[] completed = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed[0] = true;
            }
        }, new IntentFilter("registrationComplete"));

        // The listener service only starts RegistrationIntentService. That service is then run
        // explicitly with the recorded intent.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().startCommand(0, 1);

        // Registration runs off the main thread. The loop waits up to ten seconds for both the
        // broadcast and the backend's record, idling the main looper on each pass so the local
        // broadcast gets delivered.
        long end = System.currentTimeMillis() + 10000;
        while ((!completed[0] || backend.registrations().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("registrationComplete broadcast", completed[0]);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        // Asking InstanceID again yields the token the service sent, for comparison with what the
        // backend received.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcmtoken),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(1, backend.registrations().size());
        Map<String, String> registered = backend.registrations().get(0);
        assertEquals("device-7", registered.get("device_id"));
        assertEquals(token, registered.get("gcm_token"));
        assertEquals("com.renbevik.legal.hindusuccessoinact", registered.get("app_package"));
        // Subscribed topics are kept in the gcm_topics preferences, keyed by the token.
        assertEquals(Collections.singleton("/topics/global"),
                app.getSharedPreferences("gcm_topics", 0).getStringSet(token, null));
        while (shadowOf(splash).getNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the splash's own thread ends inside this test
        }
    }

    /**
     * Exactly one notification is checked on every call. Because some tests call this twice, a
     * later notice must replace the earlier one rather than add to it.
     */
    private static Notification deliver(String screenType, String sectionId) {
        // Mimics a topic message arriving with the receive action. screenType picks the target,
        // and the other extras fill the notification and its intent.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/global")
                .putExtra("chId", "2").putExtra("chapterName", "Intestate Succession")
                .putExtra("sectionId", sectionId).putExtra("title", "Heirs")
                .putExtra("subtitle", "Who may not inherit").putExtra("message", "A murderer takes nothing.")
                .putExtra("screenType", screenType).putExtra("URL", "https://example.org/notice");
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Heirs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Who may not inherit", notification.extras.getString(Notification.EXTRA_TEXT));
        // The message becomes the big-text style's expanded text, while subtitle is the collapsed
        // text line.
        assertEquals("A murderer takes nothing.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        return notification;
    }

    @Test
    public void aWebNoticeOpensTheWebPageAndAnyOtherTheSection() {
        // getSavedIntent exposes the intent wrapped by the notification's PendingIntent without
        // firing it.
        Intent web = shadowOf(deliver("webview", "12").contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/notice", web.getStringExtra("notiURL"));

        Intent section = shadowOf(deliver("section", "12").contentIntent).getSavedIntent();
        assertEquals(NewDetalisActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("12", section.getStringExtra("sessionid"));
        // where_from marks a section reached from a notice, which changes where Up leads from the
        // reader.
        assertTrue(section.getBooleanExtra("where_from", false));
    }

    @Test
    public void aNewerNoticeReplacesWhatTheUntappedOneOpens() {
        // Each newer notice replaces what the untapped one opens. A web notice's intent also
        // carries the section id.
        deliver("section", "12");
        assertEquals("5", shadowOf(deliver("section", "5").contentIntent).getSavedIntent().getStringExtra("sessionid"));
        deliver("webview", "12");
        assertEquals("5", shadowOf(deliver("webview", "5").contentIntent).getSavedIntent().getStringExtra("sessionid"));
    }

    @Test
    public void aNoticeWithoutScreenTypeOrSectionOpensTheFirstSection() {
        // With both extras null, the notice opens the reader, and the reader falls back to
        // position 0.
        Intent notice = shadowOf(deliver(null, null).contentIntent).getSavedIntent();
        assertEquals(NewDetalisActivity.class.getName(), notice.getComponent().getClassName());
        NewDetalisActivity page = Robolectric.buildActivity(NewDetalisActivity.class, notice).setup().get();
        assertEquals(0, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void theWebPageShowsTheNoticeAndLeadsToTheSectionAndTheChapters() {
        Intent notice = shadowOf(deliver("webview", "12").contentIntent).getSavedIntent();
        // The notice's URL reaches the activity as notiURL and is loaded into the WebView.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, notice).setup().get();
        assertEquals("https://example.org/notice",
                shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

        // Read more opens the notice's section, and Up from the web page opens the chapter list.
        web.findViewById(R.id.tv_read_more).performClick();
        Intent section = shadowOf(web).getNextStartedActivity();
        assertEquals(NewDetalisActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("12", section.getStringExtra("sessionid"));

        shadowOf(web).clickMenuItem(android.R.id.home);
        assertEquals(Chapther.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upFromASectionOpenedByANoticeOpensItsChapter() {
        Intent notice = shadowOf(deliver("section", "12").contentIntent).getSavedIntent();
        NewDetalisActivity page = Robolectric.buildActivity(NewDetalisActivity.class, notice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Up from a section opened by a notice starts that section's chapter (chid 2, from the
        // notice) and finishes the reader.
        shadowOf(page).clickMenuItem(android.R.id.home);
        Intent chapter = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("2", chapter.getStringExtra("chid"));
        assertTrue(chapter.getBooleanExtra("where_from", false));
        assertTrue(page.isFinishing());

        NewDetalisActivity again = Robolectric.buildActivity(NewDetalisActivity.class, notice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty transaction pushed onto the back stack changes the back stack. The reader then
        // starts the chapter screen with its title and where_from set, and does so only once.
        again.getSupportFragmentManager().beginTransaction().addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(again).getNextStartedActivity();
        assertEquals("Intestate Succession", back.getStringExtra("chapertTitle"));
        assertTrue(back.getBooleanExtra("where_from", false));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}

/*
 * Shows a web page given by the notiURL extra and offers a read-more link that opens the full
 * section in NewDetalisActivity. It may also show a rate prompt. onCreate reads the sessionid,
 * notiURL and chapterName extras into fields that the read-more handler later forwards. It then
 * counts the launch on the static AppRateHelper.launchCount and checks the rate conditions. The
 * action bar menu handles up navigation, sharing, favorites, rating and search.
 */
package com.renbevik.legal.ipchindi;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renbevik.legal.fragmant.NewDetalisActivity;
import com.renbevik.legal.hindusuccessoinact.R;

public class WebActivity extends AppCompatActivity {

    WebView webView;
    TextView readMoreView;
    String sectionId = "";
    String notiUrl = "";
    Vibrator vibrator;
    String chapterName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        vibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE);

        readMoreView=(TextView)findViewById(R.id.tv_read_more);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if(intent!=null){
            // getStringExtra gives null for an absent extra, so these fields can be null rather
            // than the empty strings they start as.
            sectionId=intent.getStringExtra("sessionid");
            notiUrl=intent.getStringExtra("notiURL");
            chapterName=intent.getStringExtra("chapterName");
            Log.e("Section id---",""+sectionId);
        }
        //---Action bar setup---

        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        webView = (WebView)findViewById(R.id.webView1);
        // JavaScript is enabled so scripts on the loaded page can run.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(notiUrl);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the section id and chapter name received here, and sends chId as an
                // empty string.
                Intent intent = new Intent(WebActivity.this, NewDetalisActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sessionid",sectionId);
                intent.putExtra("chapterName",chapterName);
                intent.putExtra("chId","");
                startActivity(intent);

            }
        });


        // launchCount is static, so it counts every creation of this activity in the process, not
        // visits to a particular page.
        AppRateHelper.launchCount++;
        final SharedPreferences sharedPreferences = getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        // The prompt logic runs only when the alreadyRated preference is true, which is also its
        // default when unset, and rateVisibility equals "true" in any case.
        if (sharedPreferences.getBoolean(AppRateHelper.alreadyRatedKey, true)&&AppRateHelper.rateVisibility.equalsIgnoreCase("true")) {
            if (sharedPreferences.getBoolean(AppRateHelper.firstLaunchKey, true)) {
                // The check is an equality, so the popup appears only at that exact count. With
                // firstLaunchDays "3", the third creation calls resetFirstLaunch and shows it.
                // Later runs compare against remainingSessions instead. Both strings must parse as
                // integers, or parseInt throws.
                if (AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.firstLaunchDays)) {
                    AppRateHelper.resetFirstLaunch(WebActivity.this);
                    AppRateHelper.showRatePopup(WebActivity.this,AppRateHelper.rateUsType);
                }
            } else {
                if (AppRateHelper.launchCount == Integer.parseInt(AppRateHelper.remainingSessions)) {
                    AppRateHelper.showRatePopup(WebActivity.this,AppRateHelper.rateUsType);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webactivity, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the search view to the searchable configuration registered for this activity's
        // component.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow starts Chapther as a new activity rather than finishing this one.
                vibrator.vibrate(30);
                startActivity(new Intent(this,Chapther.class));

                break;

            default:
                if (id == R.id.menu_item_share) {
                    vibrator.vibrate(30);
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    Uri appUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    // The shared text is the share_string resource followed by a store link built
                    // from this package name.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_string) + " " + appUri);
                    sharingIntent.setType("text/plain");
                    startActivity(sharingIntent);
                } else if (id == R.id.menu_item_fev) {
                    vibrator.vibrate(30);
                    startActivity(new Intent(this, Favorites.class));

                } else if (id == R.id.menu_item_rate) {

                    vibrator.vibrate(30);
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK open it as its own task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // No market app installed: fall back to the web store page
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                } else {

                    // Unhandled items go to the superclass, while every handled item falls through
                    // to return true.
                    return super.onOptionsItemSelected(item);

                }
        }
        return true;
    }

}

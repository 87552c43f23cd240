/*
 * Lists chapters with a head, title and number per row. It adds a banner ad every
 * chapterListAdInterval rows when a network is available and opens MainActivity for the tapped
 * chapter. Position i reads chapterIds, heads, titles and chapterNumbers at index i. titles sets
 * the count, so the other lists must be at least as long. Each getView call inflates a new row and
 * replaces the shared holder field, which the tap handler reads for its vibrator.
 */
package com.renbevik.legal.ipchindi;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renbevik.legal.hindusuccessoinact.R;

import java.util.ArrayList;

public class SectionListAdapter extends BaseAdapter {


    Context context;
    ArrayList<String> chapterIds;
    ArrayList<String> titles;
    ArrayList<String> heads;
    ArrayList<String> chapterNumbers;

    /**
     * Static and shared; each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;

    public class SectionViewHolder {
        TextView headView;
        TextView titleView;
        TextView numberView;
        Vibrator vibrator;
        AdView adView;
        RelativeLayout adLayout;
        CardView cardView;
    }

    SectionViewHolder holder;

    /**
     * The second list becomes titles and the third heads, so the argument order decides which
     * text lands in which view.
     */
    public SectionListAdapter(Context context, ArrayList<String> chapterIds, ArrayList<String> titles, ArrayList<String> heads,ArrayList<String> chapterNumbers) {
        this.chapterIds = chapterIds;
        this.titles = titles;
        this.context = context;
        this.heads = heads;
        this.chapterNumbers=chapterNumbers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The count comes from titles, so a shorter heads or chapterNumbers list throws when its
        // row is built, and a shorter chapterIds list throws when its row is tapped.
        return titles.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new SectionViewHolder();

        // This is the 1-based row number used for ad spacing. With an interval of 4, rows 4, 8, 12
        // get an ad, and rowNumber != 1 keeps an interval of 1 off the first row.
        int rowNumber = position + 1;

        // convertView is ignored, and each call inflates a fresh row with no parent.
        View rowView = inflater.inflate(R.layout.section_list, null);
        holder.headView = (TextView) rowView.findViewById(R.id.tv_section_head);
        holder.titleView = (TextView) rowView.findViewById(R.id.tv_section_title);
        holder.numberView = (TextView) rowView.findViewById(R.id.tv_chapter_Num);
        holder.adLayout=(RelativeLayout)rowView.findViewById(R.id.add_layout);
        holder.headView.setText(heads.get(position));
        holder.titleView.setText(titles.get(position));
        holder.numberView.setText(chapterNumbers.get(position));
        // getDimension returns pixels, so the pixel unit keeps the size from being scaled twice.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_medium));
        holder.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        holder.adView=(AdView)rowView.findViewById(R.id.adView_section_list);
        holder.cardView=(CardView)rowView.findViewById(R.id.card_view);
        // An interval of 0 skips ads entirely and avoids dividing by zero.
        if(0 !=AppRateHelper.chapterListAdInterval){
            if ((rowNumber % AppRateHelper.chapterListAdInterval == 0)&&rowNumber!=1)
            {
                // With no network the ad request is skipped, and the ad layout keeps its
                // visibility from the layout file.
                if (AppRateHelper.isNetworkAvailable(context)){
                    AdRequest adRequest = new AdRequest.Builder().build();
                    holder.adView.loadAd(adRequest);
                    holder.adLayout.setVisibility(View.VISIBLE);
                }

            }else {

                holder.adLayout.setVisibility(View.GONE);
            }
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.vibrator.vibrate(30);

                // Each tap adds one to the stored CURRENT_SCREE_COUNT value, which is read back
                // for the log.
                int count = AppRateHelper.getPrefInt(context, "CURRENT_SCREE_COUNT");
                AppRateHelper.putPrefInt(context, "CURRENT_SCREE_COUNT", count + 1);
                Log.e("CurrentViewScreenCount", "---" + AppRateHelper.getPrefInt(context, "CURRENT_SCREE_COUNT"));

                // Sets the shared AppRateHelper flag to true on every tap, before the chapter
                // opens.
                AppRateHelper.interstitialShown = true;
                Intent intent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chapter id at this position goes out as chid, with where_from set to false.
                intent.putExtra("chid", chapterIds.get(position));
                intent.putExtra("where_from",false);
                context.startActivity(intent);
            }
        });
        return rowView;
    }
}

/*
 * Builds the rows of a chapter list from ChapterItem objects. Each getView call inflates a fresh
 * row and fills its heading and title. It may load a banner ad every few rows and shows a
 * read-more card on the last row. The card tap calls back the hosting context, while a row tap
 * bumps a stored view counter and opens NewDetalisActivity for that item. The holder and rowView
 * fields are shared by all rows and replaced on every getView call.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renbevik.legal.fragmant.NewDetalisActivity;
import com.renbevik.legal.hindusuccessoinact.R;
import com.renbevik.legal.listener.OnLoadedListener;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

    Context context;
   private OnLoadedListener clickListener;
    List<ChapterItem> items;
    String readMoreText;
    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces
     * it.
     */
    private static LayoutInflater inflater = null;
    public class ChapterViewHolder {
        TextView chapterNameView;
        TextView chapterTitleView;
        Vibrator vibrator;
        AdView adView;
        LinearLayout layout;
        RelativeLayout adLayout;
        CardView cardView;
        TextView readMoreView;
    }
    /**
     * Reassigned by each getView call, so a click handler that reads it later sees the holder of
     * the most recently built row.
     */
    ChapterViewHolder holder;
    View rowView = null;
    public ChapterListAdapter(Context context, List<ChapterItem> items, String readMoreText,OnLoadedListener clickListener) {
        this.context = context;
        this.readMoreText=readMoreText;
        this.items=items;
        this.clickListener=clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The row count is the list size, so items must not be null.
        return items.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the ChapterItem; getItemId does the same.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new ChapterViewHolder();
        int rowNumber = position + 1;

        // A new row is inflated with no parent on every call and convertView is not reused, so
        // nothing from an earlier row carries over.
        rowView = inflater.inflate(R.layout.activity_list_view_android_example, null);
        holder.layout=(LinearLayout)rowView.findViewById(R.id.layout);
        holder.adLayout=(RelativeLayout)rowView.findViewById(R.id.ly_add);
        holder.adView = (AdView) rowView.findViewById(R.id.adView2);
        holder.cardView=(CardView)rowView.findViewById(R.id.cv_read_more_chapter);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The hosting context is expected to implement the listener
              ((OnLoadedListener) context).onLoaded();
            }
        });
        // A limit of 0 skips the block, avoiding a modulo by zero, and the ad layout keeps its
        // inflated visibility. With a limit of 5, rows 5, 10, 15 (1-based) get an ad. The
        // rowNumber != 1 check keeps a limit of 1 off the first row.
        if ((0 !=AppRateHelper.viewAddLimit)) {
            if (rowNumber % AppRateHelper.viewAddLimit == 0&&rowNumber!=1) {
                // Without a network the request is skipped, and the ad layout keeps the visibility
                // it has in the layout file.
                if (AppRateHelper.isNetworkAvailable(context)){
                    AdRequest adRequest = new AdRequest.Builder().build();
                    holder.adView.loadAd(adRequest);
                    holder.adLayout.setVisibility(View.VISIBLE);
                }
            } else {

                holder.adLayout.setVisibility(View.GONE);
            }
        }

        // The card shows only on the last row and only when readMoreText is not empty; with 10
        // items that is position 9. readMoreText must not be null, or equalsIgnoreCase throws.
        if(items.size()-1==position&&!readMoreText.equalsIgnoreCase("")){
            holder.readMoreView=(TextView)rowView.findViewById(R.id.tv_read_more_title);
            holder.readMoreView.setText(readMoreText);
            holder.cardView.setVisibility(View.VISIBLE);
        }else{
           holder.cardView.setVisibility(View.GONE);
        }

        holder.chapterNameView = (TextView) rowView.findViewById(R.id.tv_ChapterName);
        holder.chapterTitleView = (TextView) rowView.findViewById(R.id.tv_ChapterTitle);
        // For number "3" and name "Foo" the heading reads "3 Foo"; a null part is printed as
        // "null".
        holder.chapterNameView.setText(items.get(position).getNumber() + " " + items.get(position).getChapterName());
        holder.chapterTitleView.setText(items.get(position).getTitle());
        // getDimension returns pixels, so the pixel unit keeps the size from being scaled a second
        // time.
        holder.chapterTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_medium));
        holder.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.vibrator.vibrate(30);
                // Reads, increments and stores the shared screen counter, so each tap raises it by
                // one; the log line reads the stored value back.
                int count = AppRateHelper.getPrefInt(context, "CURRENT_SCREE_COUNT");
                AppRateHelper.putPrefInt(context, "CURRENT_SCREE_COUNT", count + 1);
                Log.e("CurrentViewScreenCount", "---" + AppRateHelper.getPrefInt(context, "CURRENT_SCREE_COUNT"));

                Intent intent = new Intent(context, NewDetalisActivity.class);
                // The item's section id and chId are sent along with where_from set to false.
                intent.putExtra("sessionid", items.get(position).getSectionId());
                Log.e("selectId------", items.get(position).getSectionId());
                intent.putExtra("chId", items.get(position).getChId());
                intent.putExtra("where_from",false);
                context.startActivity(intent);

            }
        });

        return rowView;
    }

}

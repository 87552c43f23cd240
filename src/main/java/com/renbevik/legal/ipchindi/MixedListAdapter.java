/*
 * Builds a mixed list in which each row is either a chapter or a section, chosen by the type at
 * the same position. Chapter rows use the section_list layout and open MainActivity. Other rows
 * use the chapter-row layout and open NewDetalisActivity after bumping a stored view counter. Each
 * row's text comes from splitting its value string on '~', and the tap handlers split it again
 * when tapped. The holder and rowView fields are shared and replaced on every getView call.
 */
package com.renbevik.legal.ipchindi;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevik.legal.fragmant.NewDetalisActivity;
import com.renbevik.legal.hindusuccessoinact.R;

import java.util.ArrayList;

public class MixedListAdapter extends BaseAdapter {

    public class MixedViewHolder
    {
        TextView headView;
        TextView titleView;
        TextView numberView;
        Vibrator vibrator;
    }
    Context context;
    ArrayList<Integer> ids;
    ArrayList<String> types;
    ArrayList<String> refs;
    ArrayList<String> values;
    /**
     * Static, so one inflater is shared by every instance and replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;

    MixedViewHolder holder;
    View rowView;
    public MixedListAdapter(Context context,ArrayList<Integer> ids,ArrayList<String> types, ArrayList<String> refs, ArrayList<String> values)
    {

        this.ids=ids;
        this.types=types;
        this.context = context;
        this.refs = refs;
        this.values = values;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The count comes from types; ids, refs and values are read at the same position.
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the row data; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new MixedViewHolder();
        String[] valueArray;
        // The match is exact and case-sensitive, so any other type string, such as "Chapter",
        // takes the section branch; a null type throws.
        if(types.get(position).equals("chapter")) {

            // convertView is ignored, and each call inflates a new row with no parent.
            rowView = inflater.inflate(R.layout.section_list, null);
            holder.headView = (TextView) rowView.findViewById(R.id.tv_section_head);
            holder.titleView = (TextView) rowView.findViewById(R.id.tv_section_title);
            holder.numberView = (TextView) rowView.findViewById(R.id.tv_chapter_Num);
            // Values are "title~head~number"
            valueArray = values.get(position).split("~");
            // A value with fewer than three fields throws ArrayIndexOutOfBoundsException here;
            // split also drops trailing empty fields, so "A~B~" yields only two.
            holder.headView.setText(valueArray[1]);
            holder.titleView.setText(valueArray[0]);
            holder.numberView.setText(valueArray[2]);
            holder.vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Splits again at tap time; index 0, the title, is sent as chapertTitle.
                    String[] valueArray = values.get(position).split("~");
                    holder.vibrator.vibrate(30);

                    Intent intent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // refs at this position supplies the chapter id under the key chid.
                    intent.putExtra("chid", refs.get(position));
                    intent.putExtra("chapertTitle", valueArray[0]);
                    context.startActivity(intent);

                }
            });

        }
        else
        {
            rowView = inflater.inflate(R.layout.activity_list_view_android_example, null);
            holder.headView = (TextView) rowView.findViewById(R.id.tv_ChapterName);
            holder.titleView = (TextView) rowView.findViewById(R.id.tv_ChapterTitle);
            // Section values are read as "number~title", so "12~Heirs" shows "Section 12" with
            // "Heirs" as the title.
            valueArray = values.get(position).split("~");
            holder.headView.setText("Section "+valueArray[0]);
            holder.titleView.setText(valueArray[1]);
            holder.vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    holder.vibrator.vibrate(30);
                    // Only section taps raise the counter; chapter taps leave it unchanged.
                    int count=AppRateHelper.getPrefInt(context,"CURRENT_SCREE_COUNT");
                    AppRateHelper.putPrefInt(context,"CURRENT_SCREE_COUNT",count+1);
                    Log.e("CurrentViewScreenCount","---"+AppRateHelper.getPrefInt(context,"CURRENT_SCREE_COUNT"));

                    String[] valueArray = values.get(position).split("~");
                    Intent intent = new Intent(context, NewDetalisActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // For sections, the value sent as sessionid is the row's ref, the section id.
                    intent.putExtra("sessionid", refs.get(position));
                    // The title, field 1, goes out as chapterName.
                    intent.putExtra("chapterName", valueArray[1]);
                    context.startActivity(intent);
                }
            });
        }

        return rowView;
    }
}

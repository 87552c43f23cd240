/*
 * Shows chapter rows from parallel lists and opens NewDetalisActivity when a row is tapped.
 * Position i reads ids, chapterNumbers, chapterNames and titles at index i, so those lists must
 * line up. Each must be at least as long as ids, which sets the count. Each getView call inflates
 * a new row and replaces the shared holder field, which the tap handler reads for its vibrator.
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

public class ChapterRowAdapter extends BaseAdapter {


    ArrayList<String> chapterNames;
    Context context;
    ArrayList<String> titles;
    ArrayList<Integer> ids;
    String chapterName;
    ArrayList<String> chapterIds;
    ArrayList<String> chapterNumbers;

    /**
     * Static and shared by all instances; every constructor call replaces it.
     */
    private static LayoutInflater inflater = null;

    public class RowViewHolder {
        TextView chapterNameView;
        TextView titleView;
        Vibrator vibrator;
    }

    RowViewHolder holder;

    public ChapterRowAdapter(Context context, ArrayList<Integer> ids, ArrayList<String> chapterNames, ArrayList<String> titles, String chapterName, ArrayList<String> chapterIds,ArrayList<String> chapterNumbers) {

        this.ids = ids;
        this.context = context;
        this.chapterNames = chapterNames;
        this.titles = titles;
        this.chapterName = chapterName;
        this.chapterIds = chapterIds;
        this.chapterNumbers=chapterNumbers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // ids decides the row count, so a shorter chapterNames, chapterNumbers or titles list
        // throws IndexOutOfBoundsException in getView.
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new RowViewHolder();
        // convertView is ignored, and a fresh row is inflated with no parent on each call.
        View rowView = inflater.inflate(R.layout.activity_list_view_android_example, null);

        holder.chapterNameView = (TextView) rowView.findViewById(R.id.tv_ChapterName);
        holder.titleView = (TextView) rowView.findViewById(R.id.tv_ChapterTitle);
        // The heading is the number, a space, then the name; "2" and "Bar" give "2 Bar".
        holder.chapterNameView.setText(chapterNumbers.get(position)+" "+chapterNames.get(position));
        holder.titleView.setText(titles.get(position));
        holder.vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.vibrator.vibrate(30);
                // Each tap adds one to the stored CURRENT_SCREE_COUNT value, which is then read
                // back for the log.
                int count= AppRateHelper.getPrefInt(context,"CURRENT_SCREE_COUNT");
                AppRateHelper.putPrefInt(context,"CURRENT_SCREE_COUNT",count+1);
                Log.e("CurrentViewScreenCount","---"+AppRateHelper.getPrefInt(context,"CURRENT_SCREE_COUNT"));

                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an activity.
                Intent intent = new Intent(context, NewDetalisActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The integer id is turned into a string by concatenation, so 14 becomes "14".
                intent.putExtra("sessionid", ids.get(position) + "");
                intent.putExtra("chapterName", chapterName);
                // chId carries the whole chapterIds list, not the entry at this position, and
                // chapterName is the same adapter-wide value for every row.
                intent.putExtra("chId", chapterIds);

                context.startActivity(intent);
            }
        });

        return rowView;
    }
}

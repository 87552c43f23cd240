/*
 * Supplies pager pages: each position becomes a DetailFragment for the Section at that index,
 * parsed to its numeric id. The total count is passed along as the row count. It must not exceed
 * the list size, or getItem would index past the end.
 */
package com.renbevik.legal.fragmant;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renbevik.legal.model.Section;

import java.util.List;

public class SectionPagerAdapter extends FragmentStatePagerAdapter {
    int count =0 ;
    List<Section>  sections;

    public SectionPagerAdapter(FragmentManager fragmentManager, List<Section> sections , int count) {

        super(fragmentManager);
        this.count =count;
        this.sections = sections;

    }



    @Override
    public Fragment getItem(int position) {
        // The same count is handed to every page as its totalSections.
        return DetailFragment.newInstance(Integer.parseInt(sections.get(position).getId()),count);
    }

    @Override
    public int getCount() {
        return count;
    }
}

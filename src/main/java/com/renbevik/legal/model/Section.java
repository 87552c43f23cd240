/*
 * Holder for one Sections row, filled column by column in NewDetalisActivity.loadSections. Only
 * the id has a getter, which SectionPagerAdapter parses into each page's section id.
 */
package com.renbevik.legal.model;

public class Section {
    String id;
    String name;
    String content;
    String chapterId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    String heading;


    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }
}

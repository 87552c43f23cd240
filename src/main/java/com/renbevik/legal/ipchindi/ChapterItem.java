/*
 * Holds one chapter row as five strings with plain getters and setters and no checks.
 * ChapterListAdapter joins the number and chapter name into a row's heading, shows the title, and
 * forwards the section id and chId when the row is tapped.
 */
package com.renbevik.legal.ipchindi;

public class ChapterItem  {
    String sectionId,chapterName,title,
            number,chId;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getChId() {
        return chId;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }
}

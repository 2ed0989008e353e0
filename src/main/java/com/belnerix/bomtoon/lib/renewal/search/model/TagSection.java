package com.belnerix.bomtoon.lib.renewal.search.model;

import java.util.ArrayList;

/**
 * A run of tags under one section name, built on the screen from the flat tag list.
 */
public class TagSection {

    private String sectionName;
    private ArrayList<TagItem> tags = new ArrayList<>();

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public ArrayList<TagItem> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagItem> tags) {
        this.tags = tags;
    }
}

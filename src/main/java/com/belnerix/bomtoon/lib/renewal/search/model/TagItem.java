package com.belnerix.bomtoon.lib.renewal.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One taste tag: its name (sent in a search), the text shown, and its section with the section's size; the
 * section and item indices are set on the screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagItem {

    @JsonProperty("name")
    private String name;
    @JsonProperty("display_name")
    private String displayName;
    @JsonProperty("section_name")
    private String sectionName;
    @JsonProperty("section_size")
    private String sectionSize;

    private int sectionIndex;
    private int itemIndex;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionSize() {
        return sectionSize;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }
}

package com.belnerix.bomtoon.lib.renewal.library.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The older library screen's data (my/library), that AppController keeps between screens: the comics the user
 * owns, the favourites, the ones read lately, and whether the secret library is in use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryData {

    @JsonProperty("secret_use")
    private boolean secretUse;
    @JsonProperty("my_list")
    private ArrayList<ComicItemVO> myList = new ArrayList<>();
    @JsonProperty("favorite_list")
    private ArrayList<ComicItemVO> favoriteList = new ArrayList<>();
    @JsonProperty("recent_list")
    private ArrayList<ComicItemVO> recentList = new ArrayList<>();

    public boolean getSecretUse() {
        return secretUse;
    }

    public ArrayList<ComicItemVO> getMyList() {
        return myList;
    }

    public ArrayList<ComicItemVO> getFavoriteList() {
        return favoriteList;
    }

    public ArrayList<ComicItemVO> getRecentList() {
        return recentList;
    }
}

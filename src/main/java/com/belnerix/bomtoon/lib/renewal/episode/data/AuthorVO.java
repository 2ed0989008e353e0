/*
 * Holds one author entry from JSON: Jackson fills the nickname from the nick_name key and a list
 * of ComicItemVO entries from the comics key, and both are exposed through read-only getters.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthorVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics;

    @JsonProperty("nick_name")
    private String nickName;

    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }

    public String getNickName() {
        return nickName;
    }

}

/*
 * Holds one gift entry as Jackson maps it from JSON. It combines fields of the gift itself
 * (status, type, count, start and end times) with details of the comic it points to and a set of
 * boolean comic flags. Most getters return fields as mapped. A few derive values: a type label, a
 * joined genre string, an end time without seconds, and an update line. The class implements
 * Serializable, so instances can pass through Java serialization.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GiftItemVO implements Serializable {

    @JsonProperty("idx")
    private String idx;
    
    @JsonProperty("user_idx")
    private String userIdx;

    @JsonProperty("title")
    private String title;

    @JsonProperty("thumbnail")
    private String thumbnail;

    @JsonProperty("start_datetime")
    private String startDatetime;

    @JsonProperty("end_datetime")
    private String endDatetime;

    @JsonProperty("status")
    private String status;

    @JsonProperty("content_type")
    private String contentType;

    @JsonProperty("type")
    private String type;

    @JsonProperty("present_idx")
    private String presentIdx;

    @JsonProperty("sender_idx")
    private String senderIdx;

    /**
     * Kept as a string as sent, not parsed to a number.
     */
    @JsonProperty("count")
    private String count;

    @JsonProperty("adult_status")
    private String adultStatus;


    /**
     * Boolean flags are primitives, so any flag missing from the JSON reads as false.
     */
    @JsonProperty("is_recommend_comic")
    private boolean isRecommendComic;

    @JsonProperty("is_push_comic")
    private boolean isPushComic;

    @JsonProperty("is_new_comic")
    private boolean isNewComic;

    @JsonProperty("is_up_comic")
    private boolean isUpComic;

    @JsonProperty("is_complete_comic")
    private boolean isCompleteComic;

    @JsonProperty("is_comment_comic")
    private boolean isCommentComic;

    @JsonProperty("is_weekly_comic")
    private boolean isWeeklyComic;

    @JsonProperty("is_novel_comic")
    private boolean isNovelComic;

    @JsonProperty("is_shorttoon_comic")
    private boolean isShorttoonComic;

    @JsonProperty("is_rest_comic")
    private boolean isRestComic;

    @JsonProperty("genres")
    private ArrayList<String> genres;

    @JsonProperty("comic_idx")
    private String comicIdx;

    @JsonProperty("comic_id")
    private String comicId;

    @JsonProperty("comic_name")
    private String comicName;

    @JsonProperty("comic_icon")
    private String comicIcon;

    @JsonProperty("comic_type")
    private String comicType;

    @JsonProperty("comic_author")
    private String comicAuthor;

    @JsonProperty("comic_genre")
    private String comicGenre;

    @JsonProperty("ep_last_upd")
    private String epLastUpd;

    @JsonProperty("ep_last_upd_type")
    private String epLastUpdType;

    @JsonProperty("ep_last_upd_date")
    private String epLastUpdDate;

    @JsonProperty("episode_list")
    private String episodeList;

    /**
     * Picks the label from is_novel_comic alone, novel when set and comic otherwise; it does not
     * look at comic_type, which getComicType returns unchanged.
     */
    public String comicType() {
        if (isNovelComic()) {
            return "소설";
        }
        return "만화";
    }

    public String getAdultStatus() {
        return adultStatus;
    }

    /**
     * Returns the list itself, so changes made by a caller also change this item's genres and
     * getGenres.
     */
    public ArrayList<String> getArrayGenres() {
        return genres;
    }

    public String getComicAuthor() {
        return comicAuthor;
    }

    public String getComicGenre() {
        return comicGenre;
    }

    public String getComicIcon() {
        return comicIcon;
    }

    public String getComicId() {
        return comicId;
    }

    public String getComicIdx() {
        return comicIdx;
    }

    public String getComicName() {
        return comicName;
    }

    public String getComicType() {
        return comicType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCount() {
        return count;
    }

    /**
     * Parses end_datetime as yyyy-MM-dd HH:mm:ss and formats it again as yyyy-MM-dd HH:mm, so only
     * the seconds are dropped; on ParseException it logs the trace and returns the empty string.
     */
    public String getEndDateDay() {

        // Both formats use the default locale and time zone, so the parse and format round trip
        // does not shift the hour.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String startDateString = "";
        try {
            startDateString = newDateFormat.format(dateFormat.parse(endDatetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDateString;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public String getEpLastUpd() {
        return epLastUpd;
    }

    public String getEpLastUpdDate() {
        return epLastUpdDate;
    }

    public String getEpLastUpdType() {
        return epLastUpdType;
    }

    public String getEpisodeList() {
        return episodeList;
    }

    /**
     * Joins genres with a middle dot; for example [A, B, C] gives A·B·C, a single entry comes back
     * alone, and an empty list gives the empty string.
     */
    public String getGenres() {
        if (genres.size() == 0) {
            return "";
        }

        String result = genres.get(0);
        for (int i = 1; i < genres.size(); i++) {
            result = result + "·" + genres.get(i);
        }
        return result;
    }

    public String getIdx() {
        return idx;
    }

    public String getPresentIdx() {
        return presentIdx;
    }

    public String getSenderIdx() {
        return senderIdx;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Null passes through as null; otherwise it keeps the first 10 characters and appends the
     * update suffix, so the value must be at least 10 characters long or substring throws
     * StringIndexOutOfBoundsException.
     */
    public String getUpdateString() {
        if (epLastUpdDate == null) {
            return epLastUpdDate;
        }
        return epLastUpdDate.substring(0, 10) + " 업데이트";
    }

    public String getUserIdx() {
        return userIdx;
    }

    /**
     * True only when adult_status is exactly "1"; equals is called on the field, so it must not be
     * null here.
     */
    public boolean isAdultType() {
        return adultStatus.equals("1");
    }

    public boolean isCommentComic() {
        return isCommentComic;
    }

    public boolean isCompleteComic() {
        return isCompleteComic;
    }

    /**
     * is_up_comic takes priority: when it is true this returns false even if is_new_comic is set,
     * so isNewComic and isUpComic never both return true.
     */
    public boolean isNewComic() {
        if (isUpComic) {
            return false;
        } else {
            return isNewComic;
        }
    }

    public boolean isNovelComic() {
        return isNovelComic;
    }

    public boolean isPushComic() {
        return isPushComic;
    }

    /**
     * True only when status is exactly "F"; null or any other value gives false.
     */
    public boolean isReceive() {
        if ("F".equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRecommendComic() {
        return isRecommendComic;
    }

    /**
     * True only when type is exactly "R"; null or any other value gives false.
     */
    public boolean isRent() {
        if ("R".equals(type)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRestComic() {
        return isRestComic;
    }

    public boolean isShorttoonComic() {
        return isShorttoonComic;
    }

    public boolean isUpComic() {
        return isUpComic;
    }

    public boolean isWeeklyComic() {
        return isWeeklyComic;
    }

    /**
     * This is the only setter here; it changes the push flag after mapping.
     */
    public void setPushComic(boolean pushComic) {
        isPushComic = pushComic;
    }
}

/*
 * Holds one comic record that Jackson fills from JSON keys, and turns its raw fields into display
 * values: grouped view counts, joined genres, summed gift counts, rank change, thumbnails with
 * fallbacks and countdown labels. Time methods parse "yyyy-MM-dd HH:mm:ss" strings with a new
 * SimpleDateFormat per call and compare them with the current clock, so their results change from
 * one call to the next. The static getRemainLongTime and getRenewRemainTime pair turns a target
 * time into a countdown label, as getWaitFreeRemainTime shows. A time string that fails to parse
 * is treated as a zero gap rather than thrown.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ComicItemVO implements Serializable {
	private final static long serialVersionUID = 1L;

	@JsonProperty("current_rank")
	private int currentRank;
	@JsonProperty("mixed_image")
	private String mixedImage;
	@JsonProperty("present")
	private ArrayList<PresentItemVO> presents;
	@JsonProperty("is_adult_comic")
	private boolean isAdultComic;
	@JsonProperty("is_up_comic")
	private boolean isUpComic;
	@JsonProperty("is_wait_free_comic")
	private boolean isWaitFreeComic;
	@JsonProperty("is_weekly_comic")
	private boolean isWeeklyComic;
	@JsonProperty("adult_status")
	private String adultStatus;
	@JsonProperty("wf_print_period")
	private String waitBomPeriodHour;
	/**
	 * Fraction read from JSON; getOwnedPercent scales it by 100 and truncates it.
	 */
	@JsonProperty("ratio")
	private float ratio;
	@JsonProperty("wait_free_info")
	private WaitFreeInfo waitFreeInfo;
	@JsonProperty("tag_arr")
	private ArrayList<String> arrTag;
	@JsonProperty("is_pay_fs_comic")
	private boolean isPayFsComic;
	@JsonProperty("cp_idx")
	private int cpIdx;
	@JsonProperty("fs_comic")
	private String fsComic;
	@JsonProperty("is_rent_comic")
	private boolean isRentComic;
	@JsonProperty("rent_one_hour")
	private String rentOneHour;
	@JsonProperty("free_type")
	private int freeType;
	@JsonProperty("rent_total_hour")
	private String rentTotalHour;
	@JsonProperty("comic_desc")
	private String comicDesc;
	@JsonProperty("ep_last_upd_date")
	private String epLastUpdDate;
	@JsonProperty("is_good_comic")
	private boolean isGoodComic;
	@JsonProperty("episode_title")
	private String episodeTitle;
	@JsonProperty("wf_reg_date")
	private String waitFreeShowDate;
	@JsonProperty("comic_tag")
	private ArrayList<ComicTagVO> comicTags;
	@JsonProperty("upd_date")
	private String updateDate;
	@JsonProperty("genres")
	private ArrayList<String> genres;
	@JsonProperty("comic_author")
	private String comicAuthor;
	@JsonProperty("idx")
	private String idx;
	@JsonProperty("comic_id")
	private String comicId;
	@JsonProperty("view_status")
	private int viewStatus;
	@JsonProperty("is_report_comic")
	private boolean isReportComic;
	@JsonProperty("is_recommend_comic")
	private boolean isRecommendComic;
	@JsonProperty("is_novel_comic")
	private boolean isNovelComic;
	@JsonProperty("view_count")
	private int viewCount;
	@JsonProperty("free_count")
	private int freeCount;
	@JsonProperty("is_monopoly")
	private int isMonopoly;
	@JsonProperty("comic_name")
	private String comicName;
	@JsonProperty("is_contest_comic")
	private boolean isContestComic;
	/**
	 * Compared with currentRank by getRankCount, isPlus and isRankNew; isRankNew looks for the
	 * value 9999 here.
	 */
	@JsonProperty("old_rank")
	private int oldRank;
	@JsonProperty("thumbnail_10")
	private String thumbnail10;
	@JsonProperty("is_new_comic")
	private boolean isNewComic;
	@JsonProperty("is_rest_comic")
	private boolean isRestComic;
	/**
	 * Read from the "thumbnail_1" key; getThumbnailPdsPick falls back to thumbnail10, then to
	 * thumbnail, when this is null or empty.
	 */
	@JsonProperty("thumbnail_1")
	private String thumbnailPdsPick;
	@JsonProperty("is_complete_comic")
	private boolean isCompleteComic;
	@JsonProperty("is_mixed_comic")
	private boolean isMixedComic;
	@JsonProperty("is_comment_comic")
	private boolean isCommentComic;
	/**
	 * Parsed as "yyyy-MM-dd HH:mm:ss" by getFreeTimeSec and getRemainHourDay, as openDatetime is
	 * by getFreeTimeSec and getRemainCurrentTimeSec.
	 */
	@JsonProperty("close_datetime")
	private String closeDatetime;
	@JsonProperty("next_datetime") // 무료작품 기다림 종료 시간
	private String nextDatetime;
	@JsonProperty("sales_type")
	private int salesType;
	@JsonProperty("open_datetime")
	private String openDatetime;
	@JsonProperty("thumbnail")
	private String thumbnail;
	@JsonProperty("is_favorite_comic")
	private boolean isFavoriteComic;
	@JsonProperty("thumbnail_9")
	private String thumbnail9;
	@JsonProperty("is_push_comic")
	private boolean isPushComic;
	@JsonProperty("is_new_thumbnail")
	private boolean isNewThumbnail;
	@JsonProperty("is_fs_comic")
	private boolean isFsComic;
	@JsonProperty("pd_talk")
	private String pdTalk;
	@JsonProperty("share_image")
	private String shareImage;
	@JsonProperty("is_shorttoon_comic")
	private boolean isShorttoonComic;
	@JsonProperty("my_present_comic")
	private ArrayList<MyPresentComic> myPresentComics;
	@JsonProperty("is_purchase_comic_episode")
	private boolean isPurchaseComicEpisode;
	@JsonProperty("check_my_present_comic")
	private boolean isCheckMyPresentComic;
	@JsonProperty("main_comic")
	private String pdsMainPick;

	@JsonProperty("total")
	private int total;
	@JsonProperty("my")
	private int my;

	/**
	 * Milliseconds from now until strTime, negative once that time has passed; e.g. a time 90
	 * seconds ahead gives about 90000. A string that fails to parse gives 0.
	 */
	public static long getRemainLongTime(String strTime) {
		long result = 0l;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date listDate = new Date();
		Date curDate = new Date();

		try {
			Date finishDate = sdf.parse(strTime);
			long gap = finishDate.getTime() - curDate.getTime();
			result = gap;
		} catch (ParseException e) {

		}

		return result;
	}

	/**
	 * Splits millis into whole hours, minutes and seconds, zero-padding each part to two digits,
	 * and hours are not wrapped at 24. Example: 3725000 ms is 3725 s, 62 min and 1 h, giving
	 * "01:02:05"; 360000000 ms gives "100:00:00".
	 */
	public static String getRemainTime(long millis) {
		long second = millis / 1000;
		long min = second / 60;
		long hour = min / 60;
		second = second % 60;
		min = min % 60;

		String strSecond = String.valueOf(second);
		String strMin = String.valueOf(min);
		String strHour = String.valueOf(hour);

		if (second < 10) {
			strSecond = "0" + second;
		}

		System.out.println(strMin);
		if (min < 10) {
			strMin = "0" + min;
		} 

		if (hour < 10) {
			strHour = "0" + hour;
		}


		return strHour + ":" + strMin + ":" + strSecond;
	}

	/**
	 * Same split as getRemainTime, but negative input is clamped to 0 first, so a passed deadline
	 * shows "00 : 00 : 00", and the parts are joined with " : ".
	 */
	public static String getRenewRemainTime(long millis) {
		millis = Math.max(0L, millis);
		long second = millis / 1000;
		long min = second / 60;
		long hour = min / 60;
		second = second % 60;
		min = min % 60;

		String strSecond = String.valueOf(second);
		String strMin = String.valueOf(min);
		String strHour = String.valueOf(hour);

		System.out.println(strMin);
		if (second < 10) {
			strSecond = "0" + second;
		}

		if (min < 10) {
			strMin = "0" + min;
		}

		if (hour < 10) {
			strHour = "0" + hour;
		}

		// 25시간 이상이면 "D-일 : 시 : 분" 형식
		if (hour >= 25) {
			// Whole days come from hour / 24 and the leftover hours from hour % 24; minutes are
			// kept and seconds dropped. E.g. 90000000 ms is 25 h 0 min, giving "D-1 : 01 : 00".
			// Spans from 24 h up to 24 h 59 min still use the plain hour format.
			long restHour = (hour % 24);
			String strRestHour;

			if (restHour >= 10) {
				strRestHour = restHour + "";
			} else {
				strRestHour = "0" + restHour;
			}

			return "D-" + (long) hour / 24 + " : " + strRestHour + " : " + strMin;
		}

		return strHour + " : " + strMin + " : " + strSecond;
	}

	/**
	 * True only for a span greater than zero and at most 86400000 ms, one day; zero and negative
	 * spans are false.
	 */
	public static boolean isTimeSquence(long time) {
		return time <= 86400000 && time > 0;
	}

	public ArrayList<String> getArrTag() {
		return arrTag;
	}

	public ArrayList<String> getArrayGenres() {
		return genres;
	}

	public String getCloseDatetime() {
		return closeDatetime;
	}

	public String getComicAuthor() {
		return comicAuthor;
	}

	public String getComicDesc() {
		return comicDesc;
	}

	public String getComicId() {
		return comicId;
	}

	public String getComicName() {
		return comicName;
	}

	public ArrayList<ComicTagVO> getComicTags() {
		return comicTags;
	}

	public int getCpIdx() {
		return cpIdx;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public int getFreeCount() {
		return freeCount;
	}

	/**
	 * Length of the open-to-close window in seconds, (close − open) / 1000 truncated, independent
	 * of the current time; 0 if either string fails to parse.
	 */
	public long getFreeTimeSec() {
		String strOpenTime = getOpenDatetime();
		String strCloseTime = getCloseDatetime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		Date listDate = new Date();
		Date openDate = new Date();
		Date closeDate = new Date();

		long seconds;

		try {
			openDate = sdf.parse(strOpenTime);
			closeDate = sdf.parse(strCloseTime);

			seconds = (closeDate.getTime() - openDate.getTime()) / 1000;
		} catch (ParseException e) {
			seconds = 0;
		}

		return seconds;
	}

	public int getFreeType() {
		return freeType;
	}

	/**
	 * Joins all genres with a middle dot, e.g. ["A","B","C"] gives "A·B·C", and an empty list
	 * gives ""; genres must be non-null because size() is called on it directly.
	 */
	public String getGenres() {
		if (genres.size() == 0)
			return "";

		String strGenre = genres.get(0);

		for (int i = 1; i < genres.size(); i++) {
			strGenre += "·" + genres.get(i);
		}

		return strGenre;
	}

	/**
	 * Sums getIntCount over all presents and returns the total as text; a null or empty list gives
	 * "0".
	 */
	public String getGiftCount() {
		if(presents == null || presents.size() == 0)
			return "0";

		int count = 0;
		for(PresentItemVO item : presents){
			count += item.getIntCount();
		}
		return String.valueOf(count);
	}

	public String getIdx() {
		return idx;

	}

	public String getMixedImage(){
		return mixedImage;
	}

	public ArrayList<MyPresentComic> getMyPresentComics(){
		return myPresentComics;
	}

	public String getNextDatetime() {
		return nextDatetime;
	}

	public String getOpenDatetime() {
		return openDatetime;
	}

	/**
	 * Multiplies ratio by 100 and truncates toward zero, so 0.756 gives "75"; no percent sign is
	 * added.
	 */
	public String getOwnedPercent() {
		return String.valueOf((int)(ratio * 100f));
	}

	public String getPdTalk() {
		return pdTalk;
	}

	public String getPdsMainPick() {
		return pdsMainPick;
	}

	public ArrayList<PresentItemVO> getPresents(){
		return presents;
	}

	/**
	 * Size of the rank move regardless of direction, e.g. old 7 and current 3 give 4; isPlus tells
	 * the direction.
	 */
	public int getRankCount() {
		return Math.abs(oldRank - currentRank);
	}

	/**
	 * Like getGiftCount but sums getIntWaitCount over myPresentComics and appends the "개 보유중"
	 * suffix, giving "0개 보유중" for a null or empty list.
	 */
	public String getReceiveGiftCount(){
		if(myPresentComics == null || myPresentComics.size() == 0)
			return "0개 보유중";

		int count = 0;
		for(MyPresentComic item : myPresentComics){
			count += item.getIntWaitCount();
		}
		return String.valueOf(count) + "개 보유중";
	}

	/**
	 * Time left until closeDatetime as unpadded "h:m:s". Hours are the truncated quotient of the
	 * gap by 3600000; minutes and seconds come from the fractional hour in float arithmetic. E.g.
	 * a gap of 5430000 ms is 1.50833 h, giving 30 min and 30 s, so "1:30:30". A failed parse
	 * yields "0:0:0".
	 */
	public String getRemainHourDay() {
		String strCloseTime = getCloseDatetime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		Date closeDate = new Date();

		long hour;
		long min;
		long sec;

		try {
			closeDate = sdf.parse(strCloseTime);

			long gap = closeDate.getTime() - curDate.getTime();

			hour = (int) (gap / 3600000);
			min = (int) (((gap / (float) 3600000) - (int) (gap / 3600000)) * 60f);
			sec = (int) (((((gap / (float) 3600000) - (int) (gap / 3600000)) * 60f) - min) * 60);

		} catch (ParseException e) {
			hour = 0;
			min = 0;
			sec = 0;
		}

		return hour + ":" + min + ":" + sec;
	}

	/**
	 * Returns the seconds elapsed since openDatetime, (now − open) / 1000, which is negative
	 * before the open time and 0 when the string fails to parse.
	 */
	public long getRemainCurrentTimeSec() {
		String strOpenTime = getOpenDatetime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		Date listDate = new Date();
		Date openDate = new Date();
		curDate = new Date();

		long seconds;

		try {
			openDate = sdf.parse(strOpenTime);

			seconds = (curDate.getTime() - openDate.getTime()) / 1000;
		} catch (ParseException e) {
			seconds = 0;
		}

		return seconds;
	}

	/**
	 * Milliseconds from now until nextDatetime; any exception raised while parsing gives 0.
	 */
	public long getRemainLongTime() {
		String strNextTime = getNextDatetime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		Date listDate = new Date();

		try {
			curDate = new Date();

			Date finishDate = sdf.parse(strNextTime);

			long gap = finishDate.getTime() - curDate.getTime();
			return gap;
		} catch(Exception e){
			return 0l;
		}
	}

	public String getRentOneHour() {

		return rentOneHour;
	}

	/**
	 * Parses rentTotalHour as a whole number of hours and returns whole days by integer division,
	 * e.g. "72" gives "3" and "50" gives "2".
	 */
	public String getRentTotalHour() {
		int hour = Integer.valueOf(rentTotalHour);
		return String.valueOf(hour / 24);
	}

	public int getSalesType() {
		return salesType;
	}

	public String getShareImage() {
		return shareImage;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * Falls back to thumbnail when thumbnail10 is null or empty.
	 */
	public String getThumbnail10() {
		if (thumbnail10 == null || thumbnail10.isEmpty()) {
			return this.thumbnail;
		} else {
			return this.thumbnail10;
		}
	}

	/**
	 * Falls back to the raw thumbnail10 field rather than getThumbnail10, so the further fallback
	 * to thumbnail does not apply here.
	 */
	public String getThumbnail9() {
		if (thumbnail9 == null || thumbnail9.isEmpty()) {
			return this.thumbnail10;
		} else {
			return this.thumbnail9;
		}
	}

	public String getThumbnailPdsPick() {
		if (thumbnailPdsPick == null || thumbnailPdsPick.isEmpty()) {
			if(thumbnail10 == null || thumbnail10.isEmpty()){
				return this.thumbnail;
			}
			return this.thumbnail10;
		} else {

			return this.thumbnailPdsPick;
		}
	}

	/**
	 * Keeps the text before the first space of epLastUpdDate, e.g. the date part of a date and
	 * time separated by a space; null gives "".
	 */
	public String getUpdate() {
		if (epLastUpdDate == null)
			return "";

		return epLastUpdDate.split(" ")[0];
	}

	/**
	 * Same split as getUpdate, applied to updateDate.
	 */
	public String getUpdateDate() {
		if (updateDate == null)
			return "";

		return updateDate.split(" ")[0];
	}
	
	/**
	 * Takes the first 10 characters of epLastUpdDate and appends " 업데이트", so a non-null value must
	 * be at least 10 characters long; null is returned as is.
	 */
	public String getUpdateString(){
		if(epLastUpdDate == null){
			return epLastUpdDate;
		}
		return epLastUpdDate.substring(0,10)+" 업데이트";
	}

	/**
	 * Below 10000 the count is grouped in thousands, e.g. 9876 gives "9,876"; from 10000 up it is
	 * divided by 10000 and shown with one decimal plus "만", e.g. 12345 gives "1.2만".
	 */
	public String getViewCount() {
		if (viewCount < 10000) {
			return new DecimalFormat("###,###").format(viewCount);
		}

		double large = (double) viewCount / 10000d;

		return String.format("%.1f", large) + "만";
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public String getWaitBomPeriodHour() {
		return waitBomPeriodHour;
	}

	public WaitFreeInfo getWaitFreeInfo(){
		return waitFreeInfo;
	}

	/**
	 * Countdown to nextDatetime in getRenewRemainTime's format behind the "무료까지 " prefix; a passed
	 * or unparseable time shows zeros.
	 */
	public String getWaitFreeRemainTime() {
		return "무료까지 " + getRenewRemainTime(getRemainLongTime(nextDatetime));
	}


	public String getWaitFreeShowDate(){
		return waitFreeShowDate;
	}

	public boolean isAdultComic() {
		return isAdultComic;
	}

	/**
	 * True only when adultStatus is exactly "1"; adultStatus must be non-null here, unlike fsComic
	 * in isFsComicType.
	 */
	public boolean isAdultType() {
		return adultStatus.equals("1");
	}

	public boolean isCheckMyPresentComic() {
		return isCheckMyPresentComic;
	}

	public boolean isCommentComic() {
		return isCommentComic;
	}

	public boolean isCompleteComic() {
		return isCompleteComic;
	}

	public boolean isContestComic() {
		return isContestComic;
	}

	public boolean isFavoriteComic() {
		return isFavoriteComic;
	}

	public boolean isFreeType() {
		return freeType == 1;
	}

	public boolean isFsComic() {
		return isFsComic;
	}

	/**
	 * Null-checked string comparison: only the value "1" counts as true.
	 */
	public boolean isFsComicType() {
		if (fsComic == null)
			return false;

		return "1".equals(fsComic);
	}

	/**
	 * True whenever presents has at least one entry, regardless of each entry's count.
	 */
	public boolean isGiftReceivePossible(){
		if(presents == null || presents.size() == 0)
			return false;

		return true;
	}

	public boolean isGoodComic() {
		return isGoodComic;
	}

	public boolean isMixedComic() {
		return isMixedComic;
	}

	public boolean isMonopoly() {
		return isMonopoly == 1;
	}

	public boolean isNewComic() {
		return isNewComic;
	}

	public boolean isNewThumbnail() {
		return isNewThumbnail;
	}

	public boolean isNovelComic() {
		return isNovelComic;
	}

	public boolean isPayFsComic() {
		return isPayFsComic;
	}

	/**
	 * True when the rank number fell or stayed the same, e.g. old 7 and current 3; equal ranks
	 * also count as plus.
	 */
	public boolean isPlus() {
		return oldRank - currentRank >= 0;
	}

	public boolean isPurchaseComicEpisode(){
		return isPurchaseComicEpisode;
	}

	public boolean isPushComic() {
		return isPushComic;
	}

	/**
	 * Checks oldRank alone against 9999; currentRank is not consulted.
	 */
	public boolean isRankNew() {
		return oldRank == 9999;
	}

	public boolean isRecommendComic() {
		return isRecommendComic;
	}

	public boolean isRentComic() {
		return isRentComic;
	}

	/**
	 * True only when salesType is 3.
	 */
	public boolean isRentOwn() {
		return 3 == salesType;
	}

	public boolean isReportComic() {
		return isReportComic;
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

	public boolean isWaitFreeComic() {
		return isWaitFreeComic;
	}

	/**
	 * True when nextDatetime is at most 1000 ms away or already past. Any exception while parsing
	 * sets the gap to 0, so a missing or unparseable time also counts as possible.
	 */
	public boolean isWaitFreePosible(){
		String strNextTime = getNextDatetime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		Date listDate = new Date();

		long gap = 0;

		try{
			curDate = new Date();

			Date finishDate = sdf.parse(strNextTime);

			gap = finishDate.getTime() - curDate.getTime();

		} catch(Exception e){
			gap = 0l;
		}
		return gap <= 1000;
	}

	public boolean isWeeklyComic() {
		return isWeeklyComic;
	}

	/**
	 * The only setter; every other field is filled by Jackson through its JsonProperty key.
	 */
	public void setPushComic(boolean isPushComic) {
		this.isPushComic = isPushComic;
	}

}

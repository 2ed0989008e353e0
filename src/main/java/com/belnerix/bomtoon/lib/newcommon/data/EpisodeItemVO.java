/*
 * Holds one episode entry that Jackson fills straight into the annotated private fields (the class
 * has no setters), keyed by the snake_case JSON names, and exposes it through getters. Most
 * getters hand back the stored value; a few derive one: getOpenDatetime reformats a timestamp,
 * isFree, isTextViewer and isNotiEpisode compare codes with fixed strings, and getComicKey and
 * themeIndex read the last path segment of linkUrl. Nested coin, rent, present, wait-free and
 * novel objects are kept as deserialized. Because the class is Serializable with a fixed
 * serialVersionUID, every nested type must also be Serializable for Java serialization of an
 * instance to succeed.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.renewal.episode.data.CoinInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.RentInfoVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NovelInfoVO;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EpisodeItemVO implements Serializable {
	/**
	 * Fixed at 1, so changing it makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 회차정보
	@JsonProperty("idx")
	private String idx;
	@JsonProperty("comic_idx")
	private String comicIdx;
	@JsonProperty("episode_id")
	private String episodeId;
	@JsonProperty("pay_type")
	private String payType;
	@JsonProperty("coin")
	private String coin;
	@JsonProperty("episode_title")
	private String episodeTitle;
	@JsonProperty("episode_name")
	private String episodeName;
	@JsonProperty("episode_subtitle")
	private String episodeSubtitle;
	@JsonProperty("order_no")
	private String orderNo;
	@JsonProperty("thumbnail")
	private String thumbnail;
	@JsonProperty("check_login")
	private String checkLogin;
	@JsonProperty("check_adult")
	private String checkAdult;
	@JsonProperty("adult_status")
	private String adultStatus;
	@JsonProperty("copy_img")
	private String copyImg;
	/**
	 * Raw content type code; isTextViewer treats only the exact string "2" as a text episode.
	 */
	@JsonProperty("content_type")
	private String contentType;
	@JsonProperty("content")
	private String content;
	@JsonProperty("author_comment")
	private String authorComment;
	@JsonProperty("coin_info")
	private CoinInfoVO coinInfo;
	@JsonProperty("rent")
	private RentInfoVO rentInfoVO;
	@JsonProperty("is_total")
	private boolean isTotal;

	@JsonProperty("pub_date")
	private String pubDate;
	@JsonProperty("is_display")
	private String isDisplay;
	@JsonProperty("is_publish_viewer")
	private boolean isPublishViewer;
	@JsonProperty("is_up")
	private boolean isUp;
	@JsonProperty("is_banner")
	private boolean isBanner;
	@JsonProperty("view_status")
	private int viewStatus;

	/**
	 * Raw app_target code kept as a string; getTargetType converts it with AppUtil.toInt on each
	 * call instead of storing the number.
	 */
	@JsonProperty("app_target")
	private String target;
	public int _target_type = 0;
	@JsonProperty("app_webtoon_index")
	private String webtoonIndex;
	@JsonProperty("tab_type")
	private String tabType;
	/**
	 * Shared by getComicKey and themeIndex, which both work on the text after the last slash.
	 */
	@JsonProperty("link_url")
	private String linkUrl;

	//읽기옵션
	@JsonProperty("view_arrow")
	private String view_arrow;
	/**
	 * Read only through isFree; there is no plain getter for it.
	 */
	@JsonProperty("is_pay")
	private String isPay;
	/**
	 * Expected in the yyyy-MM-dd hh:mm:ss pattern that getOpenDatetime parses; the getter never
	 * returns this raw text.
	 */
	@JsonProperty("open_datetime")
	private String openDatetime;
	@JsonProperty("is_like_comic_episode")
	private boolean isLikeComicEpisode;
	@JsonProperty("episode_type")
	private String episodeType;
	@JsonProperty("dual_layer_status")
	private String dualLayerStatus;

	//프로모션정보
	@JsonProperty("pre_coin")
	private String preCoin;
	@JsonProperty("free_coin")
	private String freeCoin;
	@JsonProperty("episode_coin")
	private int episodeCoin;
	@JsonProperty("point")
	private String point;
	@JsonProperty("point_trans_date")
	private String pointTransDate;
	@JsonProperty("free_trans_date")
	private String freeTransDate;
	@JsonProperty("free_trans_date_end")
	private String freeTransDateEnd;
	@JsonProperty("discount_coin")
	private String discountCoin;
	@JsonProperty("is_adult")
	private boolean isAdult;
	@JsonProperty("is_purchase")
	private boolean isPurchase;
	@JsonProperty("reserve_coin")
	private String reserveCoin;
	@JsonProperty("reserve_status")
	private String reserveStatus;
	@JsonProperty("novel_info")
	private ArrayList<NovelInfoVO> novelInfoVO;

	//선물정보
	@JsonProperty("present")
	private EpisodePresentItemVO presentItemVO;               //선물여부
	@JsonProperty("is_usable_present")
	private boolean isUsablePresent;                        //선물상태여부

	/**
	 * Mapped from the JSON key type, not a comic-prefixed key; isNotiEpisode tests it against "N".
	 */
	@JsonProperty("type")
	private String comicType;

	//대기무료
	@JsonProperty("wait_free_info")
	private EpisodeWaitFreeVO waitFreeVO;
	@JsonProperty("is_wait_free")
	private boolean isWaitFree;

	/**
	 * Returns addHtml1, whose field is declared further down; Java allows the forward reference,
	 * and Jackson binds by annotation, not by position.
	 */
	public String getAddHtml1() {
		return addHtml1;
	}

	public String getAddHtml2() {
		return addHtml2;
	}

	public String getAdultStatus() {
		return adultStatus;
	}

	public String getAuthorComment() {
		return authorComment;
	}

	public String getCheckAdult() {
		return checkAdult;
	}

	public String getCheckLogin() {
		return checkLogin;
	}

	public String getCoin() {
		return coin;
	}

	public CoinInfoVO getCoinInfo() {
		return coinInfo;
	}

	public String getComicIdx() {
		return comicIdx;
	}

	/**
	 * Returns the text after the last slash of linkUrl, so "/comic/abc" gives "abc" and a value
	 * with no slash comes back whole. linkUrl must be non-null, otherwise split throws
	 * NullPointerException; unlike themeIndex, nothing is caught here.
	 */
	public String getComicKey() {
		String[] item = linkUrl.split("/");
		return item[item.length - 1];
	}

	@JsonProperty("title")
	private String comicTitle;

	public String getComicTitle() {
		return comicTitle;
	}

	public String getComicType() {
		return comicType;
	}

	public String getContent() {
		return content;
	}

	public String getCopyImg() {
		return copyImg;
	}

	public String getDiscountCoin() {
		return discountCoin;
	}

	public String getDualLayerStatus() {
		return dualLayerStatus;
	}

	public int getEpisodeCoin() {
		return episodeCoin;
	}

	public String getEpisodeId() {
		return episodeId;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public String getEpisodeSubtitle() {
		return episodeSubtitle;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public String getEpisodeType() {
		return episodeType;
	}

	public String getFreeCoin() {
		return freeCoin;
	}

	public String getFreeTransDate() {
		return freeTransDate;
	}

	public String getFreeTransDateEnd() {
		return freeTransDateEnd;
	}

	public String getIdx() {
		return idx;
	}

	public String getIsDisplay() {
		return isDisplay;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public ArrayList<NovelInfoVO> getNovelInfoVO() {
		return novelInfoVO;
	}

	/**
	 * Converts openDatetime from the server pattern into a dotted year.month.day string. A null
	 * value returns the empty string without parsing; a value that fails to parse prints the stack
	 * trace and also returns the empty string. parse reads only a leading match, so text after the
	 * seconds is ignored.
	 */
	public String getOpenDatetime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
		String date = "";

		try {
			if (openDatetime != null) date = format1.format(format.parse(openDatetime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayType() {
		return payType;
	}

	public String getPoint() {
		return point;
	}

	public String getPointTransDate() {
		return pointTransDate;
	}

	public String getPreCoin() {
		return preCoin;
	}

	public EpisodePresentItemVO getPresentItemVO() {
		return presentItemVO;
	}

	public String getPubDate() {
		return pubDate;
	}

	public RentInfoVO getRentInfoVO() {
		return rentInfoVO;
	}

	public String getReserveCoin() {
		return reserveCoin;
	}

	public String getReserveStatus() {
		return reserveStatus;
	}

	/**
	 * Null and empty both come back as the empty string, so callers never receive null.
	 */
	public String getTabType() {
		return tabType != null && !tabType.isEmpty() ? tabType : "";
	}

	public String getTarget() {
		return target;
	}

	/**
	 * Parsed from target on every call; _target_type is not touched by it.
	 */
	public int getTargetType() {
		return AppUtil.toInt(target);
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public String getView_arrow() {
		return view_arrow;
	}

	public EpisodeWaitFreeVO getWaitFreeVO() {
		return waitFreeVO;
	}

	public String getWebtoonIndex() {
		return webtoonIndex;
	}

	public boolean isAdult() {
		return isAdult;
	}

	public boolean isBanner() {
		return isBanner;
	}

	/**
	 * True only when isPay is exactly "N"; null or any other value counts as not free.
	 */
	public boolean isFree() {
		if ("N".equals(isPay)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isLikeComicEpisode() {
		return isLikeComicEpisode;
	}

	/**
	 * True only when comicType is exactly "N"; null or empty gives false.
	 */
	public boolean isNotiEpisode() {
		return comicType != null && !"".equals(comicType) && "N".equals(comicType);
	}

	public boolean isPublishViewer() {
		return isPublishViewer;
	}

	public boolean isPurchase() {
		return isPurchase;
	}

	@JsonProperty("add_html1")
	private String addHtml1;
	@JsonProperty("add_html2")
	private String addHtml2;

	/**
	 * True only when contentType is exactly "2"; any other code, null included, means a non-text
	 * episode.
	 */
	public boolean isTextViewer() {
		if ("2".equals(contentType)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTotal() {
		return isTotal;
	}

	public boolean isUp() {
		return isUp;
	}

	public boolean isUsablePresent() {
		return isUsablePresent;
	}

	public boolean isWaitFree() {
		return isWaitFree;
	}

	/**
	 * Turns the last path segment of linkUrl into an int, falling back to 0. For "/theme/12" split
	 * gives ["", "theme", "12"] and the result is 12; "7" with no slash gives 7. A trailing slash
	 * is dropped by split, so "x/12/" still gives 12. Null or empty linkUrl, a non-numeric
	 * segment, or a value made only of slashes (split returns an empty array and the index throws)
	 * all end in 0, because every exception is swallowed.
	 */
	public int themeIndex() {
		int tab_theme = 0;

		try {
			if (linkUrl != null && !linkUrl.isEmpty()) {
				if (linkUrl.contains("/")) {
					String[] item = linkUrl.split("/");
					// Integer.valueOf also rejects numbers beyond int range, which then fall back
					// to 0.
					tab_theme = Integer.valueOf(item[item.length - 1]);
				} else {
					tab_theme = Integer.valueOf(linkUrl);
				}
			}
		} catch (Exception ex) {}

		return tab_theme;
	}
}

/*
 * Describes one comic title for list screens. Public fields carry names and texts; private fields
 * carry counts, dates, thumbnails and packed flag words, all set through setters. Three int words
 * are read as bit masks: _icon_flag holds the new, adult and recommended badges, _status holds
 * normal, app and web content, and _comic_type holds weekly, publication, ranking, completion,
 * freetoon and novel. Each query tests one bit, so several can be true at once. _ep_last_type is
 * instead a single code compared with ==, and its notice queries also require IsUpdated.
 */
package com.belnerix.bomtoon.lib.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComicItem
{
	/**
	 * Each badge has its own bit in _icon_flag, so badges combine; for example, 0x03 is both new
	 * and adult.
	 */
	private static final int COMIC_ICON_FLAG_NEW = 0x01;
	private static final int COMIC_ICON_FLAG_ADULT = 0x02;
	private static final int COMIC_ICON_FLAG_MDRECOMMEDED = 0x04;
	
	/**
	 * Status bits tested against _status; bit 0x02 has no named meaning here.
	 */
	private static final int COMIC_STATUS_NORMAL = 0x01;
	private static final int COMIC_STATUS_APPCONTENT = 0x04;
	private static final int COMIC_STATUS_WEBCONTENT = 0x08;
	
	/**
	 * Type bits for _comic_type; a value of 0x21 makes both isWeekly and isCompletion true.
	 * COMIC_TYPE_NOVEL is public, unlike the other type bits.
	 */
	private static final int COMIC_TYPE_WEEKLY = 0x01;
	private static final int COMIC_TYPE_PUBLICATION = 0x08;		// 단행본 여부 구분
	private static final int COMIC_TYPE_RANKING = 0x10; 	// 역주행 만화
	private static final int COMIC_TYPE_COMPLETION = 0x20; 	// 완결 여부 구분용
	private static final int COMIC_TYPE_FREETOON = 0x40;	// 프리툰 구분용
	public static final int COMIC_TYPE_NOVEL = 0x200;      // 소설 구분용

	/**
	 * Codes for _ep_last_type are matched whole with ==, not as bits. In this class only the delay
	 * and stop notice codes are tested.
	 */
	private static final int LAST_EP_TYPE_NORMAL = 0x01;
	private static final int LAST_EP_TYPE_PROLOGUE = 0x02;
	private static final int LAST_EP_TYPE_EPILOGUE = 0x03;
	private static final int LAST_EP_TYPE_SHOW_ALL = 0x04;
	private static final int LAST_EP_TYPE_AD = 0x05;
	private static final int LAST_EP_TYPE_STOP_NOTICE = 0x61; // 연재중지 신청 작품
	private static final int LAST_EP_TYPE_DELAY_NOTICE = 0x60; // 휴재 신청 작품
	public static final int LAST_EP_TYPE_NOVEL = 0x200;
	private static final int LAST_EP_TYPE_NOTICE = 0x62;
	private static final int LAST_EP_TYPE_UPDATE = 0x63;
	
	public  String	KeyName;
	public  String	Name;
	public  String	Author;
	public	String	Description;
	public	String	LastEpisodeTitle;
	public	int		Order;
	public	int		Sort_type2;
	public	String	Induce_desc;
	public	int		Induce_status;
	
	private int	_idx;
	private boolean	_is_favorite;
	private int	_episode_count;
	private int	_collect_count;
	private int	_collect_percent;
	private Date	_last_update_date;
	private float	_rating;
	private int	_week_day;
	private int	_category;
	private String	_category_name;
	private String	_thumbnail_path;
	private String	_grid_thumbnail_path;
	private int	_icon_flag;
	private int	_comic_type;
	private int	_status;
	private int	_ep_last_type;
	/**
	 * Gates isDelayNotice and isStopNotice: while it is false, both return false whatever
	 * _ep_last_type holds.
	 */
	public  boolean IsUpdated;
	private long _purchase_time;
// constructor =====================================================================================
	public ComicItem(int idx)
	{
		// Starts at construction time, so getLastUpdateDate has a value even before
		// setLastUpdateDate succeeds.
		_last_update_date = new Date();
		
		_idx = idx;
	}

	
	
// instance methods ====================================================================================
	public boolean IsAdult()
	{
		// The mask keeps only the adult bit, so other badge bits do not change the result.
		if(COMIC_ICON_FLAG_ADULT == (_icon_flag & COMIC_ICON_FLAG_ADULT))
			return true;
		
		return false;
	}	
	
	
	/**
	 * Returns a boxed Boolean, as do IsNormal and IsWebContent, unlike the icon flag queries.
	 */
	public Boolean IsAppContent()
	{
		if(COMIC_STATUS_APPCONTENT == (_status & COMIC_STATUS_APPCONTENT))
			return true;

		return false;
	}


	public boolean IsFavorite()
	{
		return _is_favorite;
	}


	public boolean IsMDRecommended()
	{
		if(COMIC_ICON_FLAG_MDRECOMMEDED == (_icon_flag & COMIC_ICON_FLAG_MDRECOMMEDED))
			return true;

		return false;
	}


	public boolean IsNew()
	{	
		if(COMIC_ICON_FLAG_NEW == (_icon_flag & COMIC_ICON_FLAG_NEW))
			return true;

		return false;
	}


	public Boolean IsNormal()
	{
		if(COMIC_STATUS_NORMAL == (_status & COMIC_STATUS_NORMAL))
			return true;

		return false;
	}


	public Boolean IsWebContent()
	{
		if(COMIC_STATUS_WEBCONTENT == (_status & COMIC_STATUS_WEBCONTENT))
			return true;
		
		return false;
	}


	public int getCategory()
	{
		return _category;
	}


	public String getCategoryName()
	{
		return _category_name;
	}


	public int getCollectPercent()
	{
		// Rounds to the nearest whole number by adding 0.5 before truncating: 3 of 7 collected
		// gives 42.86 + 0.5, which truncates to 43. With an episode count of 0, the float division
		// gives NaN (cast to 0) or infinity (cast to Integer.MAX_VALUE).
		return (int)(((float)_collect_count / (float)_episode_count * 100) + 0.5);
	}


	public String getGridThumbnailUrl()
	{
		return _grid_thumbnail_path;
	}


	public int getIndex()
	{
		return _idx;
	}


	public Date getLastUpdateDate()
	{
		return _last_update_date;
	}
	
	
	public long getPurchasedTime()
	{
		return _purchase_time;
	}


	public float getRating()
	{
		return _rating;
	}


	public String getThumbnailUrl()
	{
		return _thumbnail_path;
	}


	public int getUnreadCount()
	{
		// Plain subtraction, so the result is negative if the collected count exceeds the episode
		// count.
		return (_episode_count - _collect_count);
	}
	

	public int getWeekday()
	{
		return _week_day;
	}


	public boolean isCompletion()
	{
		if(COMIC_TYPE_COMPLETION == (_comic_type & COMIC_TYPE_COMPLETION))
			return true;
		
		return false;
	}


	public boolean isDelayNotice()
	{
		// Both conditions must hold: code 0x60 without IsUpdated still gives false.
		return (IsUpdated && LAST_EP_TYPE_DELAY_NOTICE == _ep_last_type);
	}
	
	
	public boolean isFreetoon()
	{
		if(COMIC_TYPE_FREETOON == (_comic_type & COMIC_TYPE_FREETOON))
			return true;
		
		return false;
	}

	public boolean isNovel(){
		if(COMIC_TYPE_NOVEL == (_comic_type & COMIC_TYPE_NOVEL)){
			return true;
		}
		return false;
	}


	public boolean isPublication()
	{
		if(COMIC_TYPE_PUBLICATION == (_comic_type & COMIC_TYPE_PUBLICATION))
			return true;
		
		return false;
	}


	public boolean isRanking()
	{
		if(COMIC_TYPE_RANKING == (_comic_type & COMIC_TYPE_RANKING))
			return true;
		
		return false;
	}
	
	
	public boolean isStopNotice()
	{
		return (IsUpdated && LAST_EP_TYPE_STOP_NOTICE == _ep_last_type);
	}
	
	
	public boolean isWeekly()
	{
		if(COMIC_TYPE_WEEKLY == (_comic_type & COMIC_TYPE_WEEKLY))
			return true;
		
		return false;
	}


	public void setCategory(int category)
	{
		_category = category;
	}


	public void setCategoryName(String name)
	{
		_category_name = name;
	}


	public void setCollectPercent(int percent)
	{
		_collect_percent = percent;
	}


	public void setCollectedCount(int count)
	{
		_collect_count = count;
	}


	/**
	 * Replaces the whole type word, so every type bit is set at once; the same holds for
	 * setIconFlag and setStatus.
	 */
	public void setCominType(int type)
	{
		_comic_type = type;
	}


	public void setEpLastType(int type)
	{
		_ep_last_type = type;
	}


	public void setEpisodeCount(int count)
	{
		_episode_count = count;
	}


	public void setFavorite(boolean favorite)
	{
		_is_favorite = favorite;
	}


	public void setGridThumbnailPath(String path)
	{
		_grid_thumbnail_path = path;
	}


	public void setIconFlag(int flag)
	{
		_icon_flag = flag;
	}


	/**
	 * Expects text like "yyyy-MM-dd HH:mm:ss". When parsing fails, the stack trace is printed and
	 * the previous date is kept.
	 */
	public void setLastUpdateDate(String date)
	{
		// A new formatter is built on each call and uses the default locale and time zone.
		SimpleDateFormat	simple_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try
		{
			_last_update_date = simple_format.parse(date);
		}

		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
		
	
	public void setPurchasedTime(long time)
	{
		_purchase_time = time;
	}


	public void setRating(float rating)
	{
		_rating = rating;
	}


	public void setStatus(int status)
	{
		_status = status;
	}


	public void setThumbnailPath(String path)
	{
		_thumbnail_path = path;
	}


	public void setWeekday(int weekday)
	{
		_week_day = weekday;
	}
}

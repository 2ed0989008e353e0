/*
 * Holds one coin purchase option: coin and bonus amounts, prices, discount and event data, mostly
 * filled in through setters after construction. Display strings are built on each call with
 * DecimalFormat. Some use a fixed "#,###" grouping pattern. Others read a pattern from the app's
 * string resources through AppController, so they need the app instance to be available. The two
 * static helpers scan a Vector of items in order and return the first match or null.
 */
package com.belnerix.bomtoon.lib.model;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.StringRes;

import java.text.DecimalFormat;
import java.util.Vector;

public class CoinChargeItem
{
	public String	ItemCode;
	public String	Name;
	public boolean	IsPopular;
	public boolean	IsDefault;
	public boolean	IsValid;
	private int		_item_idx;
	private int		_coin;
	private int		_bonus;
	private int		_bonus2;
	private int		_real_money;
	private int		_pay_money;
	private int		_discount_percent;
	private int		_additional_point;
	private String	_event_url;
	private String	_event_message;
	private String	i_check;
	
	
	/**
	 * Only the code is set here. Counts and prices start at 0, and IsValid starts false until it
	 * is set elsewhere. Fields not assigned here, such as IsDefault, _bonus2 and the strings, keep
	 * Java defaults (false, 0, null).
	 */
	public CoinChargeItem(String item_code)
	{
		ItemCode = item_code;
		_coin = 0;
		_bonus = 0;
		_pay_money = 0;
		_real_money = 0;
		_discount_percent = 0;
		_additional_point = 0;
		IsPopular = false;
		IsValid = false;
	}
	
	
	/**
	 * Fields not passed in, such as _real_money, _discount_percent and _additional_point, keep
	 * their default of 0. IsValid again starts false.
	 */
	public CoinChargeItem(String item_code, int coin, int bonus, int pay_money, boolean popular)
	{
		ItemCode = item_code;
		_coin = coin;
		_bonus = bonus;
		_pay_money = pay_money;
		IsPopular = popular;
		IsValid = false;
	}
	
	
	
	
	
// static methods =====================================================================================
	public static CoinChargeItem findItem(Vector<CoinChargeItem> list, String item_code)
	{
		// The comparison ignores case, so "coin_10" finds an item coded "COIN_10". A null
		// item_code matches nothing, because equalsIgnoreCase returns false for null.
		for(CoinChargeItem item : list)
		{
			if(item.ItemCode.equalsIgnoreCase(item_code))
				return item;
		}
		
		return null;
	}
	
	
	public static CoinChargeItem findItemByIndex(Vector<CoinChargeItem> list, int item_idx)
	{
		for(CoinChargeItem item : list)
		{
			// Indices are compared exactly. If several items share an index, the earliest one in
			// the list is returned.
			if(item.getIndex() == item_idx)
				return item;
		}
		
		return null;
	}
	
	
	
	
// instance methods ====================================================================================		
	public int getAdditionalPoint()
	{
		return _additional_point;
	}
	
	
	public String getAdditionalPointString()
	{
		DecimalFormat format = new DecimalFormat("#,###");
		
		return format.format(_additional_point);
	}
	
	
	public String getBenefitCoinString()
	{
		DecimalFormat format = new DecimalFormat("#,###");
		String info = format.format(_coin);
		
		// The bonus is appended only when it is positive. Coin 1000 with bonus 200 gives "1,000 +
		// 200", while bonus 0 gives just "1,000".
		if(_bonus > 0)
			info += " + " + format.format(_bonus);
		
		return info;
	}
	
	
	public String getBonus2String()
	{
		return getCoinString(_bonus2);
	}
	
	
	public String getBonusPercent()
	{
		// Without a positive bonus the result is an empty string, not a formatted zero.
		if(hasBonus() == false)
			return "";
		
		String format_str = AppController.getInstance().getResources().getString(StringRes.bonus_percent_format);
		DecimalFormat format = new DecimalFormat(format_str);
		// The ratio is passed as a fraction, and the resource pattern decides how it is shown. For
		// example, bonus 100 on coin 1000 gives 0.1.
		return format.format((float)_bonus / _coin);
	}
	
	
	public String getBonusString()
	{
		return getCoinString(_bonus);
	}
	
	
	public String getCoinString()
	{
		return getCoinString(_coin);
	}
	
	
	public int getDiscountPercent()
	{
		return _discount_percent;
	}
	
	
	public String getDiscountPercentString()
	{
		// Zero means no discount and shows a dash; a value of 15 shows "15%".
		if(_discount_percent == 0)
			return "-";
		
		return Integer.toString(_discount_percent) + "%";
	}
	
	
	public String getEventMessage()
	{
		return _event_message;
	}
	
	
	public String getEventUrlString()
	{
		return _event_url;
	}
	
	
	public String getICheck()
	{
		return i_check;
	}
	
	
	public int getIndex()
	{
		return _item_idx;
	}
	
	
	public String getPayMoneyString()
	{
		String format_str = AppController.getInstance().getResources().getString(StringRes.money_format);
		DecimalFormat format = new DecimalFormat(format_str);
		return format.format(_pay_money);
	}
	
	
	public String getRealMoneyString()
	{
		String format_str = AppController.getInstance().getResources().getString(StringRes.money_format);
		DecimalFormat format = new DecimalFormat(format_str);
		return format.format(_real_money);
	}
	

	public String getTotalCoinString()
	{
		return getCoinString(getTotalCoins());
	}


	public int getTotalCoins()
	{
		// _bonus2 is not part of this total: coin 1000 with bonus 200 gives 1200 whatever _bonus2
		// holds.
		return (_coin + _bonus);
	}


	public boolean hasBonus()
	{
		return (_bonus > 0);
	}




	public boolean hasEventMessage()
	{
		return (_event_message != null);
	}


	public boolean hasEventUrlString()
	{
		return (_event_url != null);
	}


	public void setAdditionalPoint(int addtional_point)
	{
		_additional_point = addtional_point;
	}


	public void setBonus(int bonus)
	{
		_bonus = bonus;
	}


	public void setBonus2(int bonus2)
	{
		_bonus2 = bonus2;
	}


	public void setCoin(int coin)
	{
		_coin = coin;
	}


	public void setDiscountPercent(int discount_percent)
	{
		_discount_percent = discount_percent;
	}


	public void setEventMessage(String message)
	{
		// Null or empty input is ignored, so the earlier message is kept and hasEventMessage
		// reflects the last non-empty value.
		if(message != null && message.length() > 0)
			_event_message = message;
	}


	public void setEventUrlString(String url)
	{
		// As with the event message, null or empty input leaves any earlier URL in place.
		if(url != null && url.length() > 0)
			_event_url = url;
	}


	public void setICheck(String i_check)
	{
		this.i_check = i_check;
	}


	public void setIndex(int item_idx)
	{
		_item_idx = item_idx;
	}


	public void setPayMoney(int pay_money)
	{
		_pay_money = pay_money;
	}


	public void setRealMoney(int real_money)
	{
		_real_money = real_money;
	}




// private methods ===================================================================================
	private String getCoinString(int amount)
	{
		// The coin, bonus, bonus2 and total strings all go through this method, so they share one
		// resource pattern.
		String format_str = AppController.getInstance().getResources().getString(StringRes.coin_format);
		DecimalFormat format = new DecimalFormat(format_str);
		return format.format(amount);
	}
}

/*
 * Describes one payment method offered to the user: a title, a billing type, an optional icon, and
 * an action. The action tells the screen to proceed normally, lock, show a message or open a web
 * page. Billing URLs are stored with the API base URL in front and get the user index filled in
 * when read. In-app billing types return no URL.
 */
package com.belnerix.bomtoon.lib.model;

import android.util.Log;

import com.belnerix.bomtoon.lib.Globals;

/**
 결제 수단 클래스
 */
public class PurchaseTypeItem
{
	public enum BillingType
	{
		GOOGLE_INAPP,    
		TSTORE_INAPP,    
		WEB,      
		playstore,
	}

	
	public enum PurchaseAction 
	{
		NORMAL,
		LOCK,
		MESSAGE,
		WEBBROWSE,
	}
	
	
	private PurchaseAction	_action;
	private String			_action_message;
	private String			_action_url;
	
	private String			_icon_url;
	private BillingType		_type;
	private String			_billing_url;
	private String			_title;

//	Constructors ---------------------------------------------------
	public PurchaseTypeItem(String title, BillingType type)
	{
		_action = PurchaseAction.NORMAL;
		
		_title = title;
		_type = type;
	}

	public PurchaseTypeItem(String title, BillingType type, String url)
	{
		_action = PurchaseAction.NORMAL;
		
		_title = title;
		_type = type;
		setBillingUrl(url);
	}

	
//	Setters -----------------------------------------------------
	public void setAction(int action_type)
	{
		// Maps by ordinal: 0 is NORMAL, 1 LOCK, 2 MESSAGE and 3 WEBBROWSE. A value outside 0–3
		// throws ArrayIndexOutOfBoundsException.
		_action = PurchaseAction.values()[action_type];
	}

	public void setActionMessage(String message)
	{
		_action_message = message;
	}

	public void setActionUrl(String url)
	{
		_action_url = url;
	}
	
	public void setBillingUrl(String url)
	{
		// The prefix is read from Globals at call time, so a relative path such as "pay/web"
		// becomes apiUrl() + "pay/web".
		_billing_url = Globals.getInstance().apiUrl() + url;
	}

	public void setIconUrl(String url)
	{
		_icon_url = url;
	}




//	Getters -----------------------------------------------------
	public PurchaseAction getAction(){
		return _action;
	}

	public String getActionMessage(){
		return _action_message;
	}

	public String getActionUrl(){
		return _action_url;
	}
	
	public BillingType getBillingType()
	{
		// Logs the type at debug level on every call.
		Log.d("payment", "getBillingType: " + _type);
		return _type;
	}

	public String getBillingUrl(int usr_idx)
	{
		// GOOGLE_INAPP and TSTORE_INAPP yield null. Other types need setBillingUrl called first,
		// because the two-argument constructor leaves the URL null.
		if((_type == BillingType.GOOGLE_INAPP) || (_type == BillingType.TSTORE_INAPP))
			return null;
		else
			return _billing_url.replace("%p", Integer.toString(usr_idx));
	}

	public String getIconUrl()
	{
		return _icon_url;
	}
	
	public String getTitle()
	{
		return _title;
	}
}

/*
 * Carries the content of a push popup: texts, image and icon URLs, button text and action data. It
 * flattens that content into an Android Parcel so it can be passed between components, and key
 * offers a shared name for it. writeToParcel and readFromParcel must use the same field order and
 * types, since a Parcel holds no field names.
 */
package com.belnerix.bomtoon.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushPopupItem implements Parcelable
{
	public static final String key = "PushPopupItem";
	public String	imageUrl;
	public String	iconUrl;
	public String	title;
	public String	longText;
	public String	message;
	public int		notiAction;
	public String	notiUrl;
	public int		notiType;
	public String	btn_text;
	public int		notiId;
	
	/**
	 * The argument order differs from the field declaration order: type comes first and notiId
	 * last.
	 */
	public PushPopupItem(int type, String title,
	                     String message, String iconUrl, String imageUrl,
	                     String longText, int notiAction, String notiUrl,
	                     String btn_text, int notiId)
	{

		this.notiType 	= type;
		this.title 		= title;
		this.message 	= message;
		this.iconUrl 	= iconUrl;
		this.imageUrl 	= imageUrl;
		this.longText 	= longText;
		this.notiAction = notiAction;
		this.notiUrl 	= notiUrl;
		this.btn_text 	= btn_text;
		this.notiId 	= notiId;
	}
	
	
	/**
	 * Both createFromParcel variants build the item through the Parcel constructor; the class
	 * loader argument is not used.
	 */
	public static final Creator CREATOR = new ClassLoaderCreator()
	{
		@Override
		public Object createFromParcel(Parcel source, ClassLoader loader)
		{
			return new PushPopupItem(source);
		}

		@Override
		public Object[] newArray(int size)
		{
			return new PushPopupItem[size];
		}
		
		@Override
		public Object createFromParcel(Parcel source)
		{
			return new PushPopupItem(source);
		}
		
	};


	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written.
		return 0;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// notiType is written a second time after notiAction, and readFromParcel reads that slot
		// back. Adding or removing a field means changing both methods in step.
		dest.writeInt(this.notiType);
		dest.writeString(this.title);
		dest.writeString(this.message);
		dest.writeString(this.iconUrl);
		dest.writeString(this.imageUrl);
		dest.writeString(this.longText);
		dest.writeInt(this.notiAction);
		dest.writeInt(this.notiType);
		dest.writeString(this.notiUrl);
		dest.writeString(this.btn_text);
		dest.writeInt(this.notiId);
	}
	
	
	public void readFromParcel(Parcel dest)
	{
		// Reads mirror writeToParcel exactly; the second notiType read replaces the first with the
		// second written value.
		this.notiType	= dest.readInt();
		this.title		= dest.readString();
		this.message	= dest.readString();
		this.iconUrl	= dest.readString();
		this.imageUrl	= dest.readString();
		this.longText	= dest.readString();
		this.notiAction	= dest.readInt();
		this.notiType	= dest.readInt();
		this.notiUrl	= dest.readString();
		this.btn_text	= dest.readString();
		this.notiId	= dest.readInt();

	}
	
	/**
	 * Used by CREATOR to rebuild an item from a Parcel.
	 */
	public PushPopupItem(Parcel dest)
	{
		readFromParcel(dest);
	}
	
}

/*
 * Accepts broadcasts and ignores them: onReceive has an empty body, so delivery changes nothing.
 */
package com.belnerix.bomtoon.playstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}

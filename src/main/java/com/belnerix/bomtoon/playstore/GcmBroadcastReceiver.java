package com.belnerix.bomtoon.playstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Below API 26 only, the same intent is retargeted to the push service and started under a
		// wake lock. Newer versions ignore it.
		if( Build.VERSION.SDK_INT < 26 ) {
			WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(new ComponentName(context.getPackageName(), PlayStoreFcmService.class.getName()))));
		}
	}
}

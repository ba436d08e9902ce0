/*
 * On each broadcast, starts the BatteryReceiver service of the com.selvodex.bwp package by
 * explicit package and class name.
 */
package com.selvodex.bwp.iconpack002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent it = new Intent();

		it.setClassName("com.selvodex.bwp", "com.selvodex.bwp.BatteryReceiver");
		context.startService(it);
	}
}

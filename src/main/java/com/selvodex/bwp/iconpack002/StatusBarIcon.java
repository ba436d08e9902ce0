/*
 * Handles one request per start and then stops itself. If the intent names a package and class and
 * has id -1, every icon of this pack is sent to that component as PNG bytes, each with its name.
 * An id of zero or more posts an ongoing notification that uses the matching status bar drawable
 * and opens that component when tapped; it may also schedule an 18-minute repeating alarm. Every
 * other case cancels both the alarm and the notification.
 */
package com.selvodex.bwp.iconpack002;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;

public class StatusBarIcon extends Service
{
	/**
	 * A delay of zero cancels the alarm. Any other delay makes the alarm fire first after that
	 * many milliseconds of elapsed time, then repeat at the same interval, waking the device.
	 */
	public void SetAlarm(int delaymiliSeconds)
	{
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent i = new Intent("com.selvodex.bwp.iconpack002.REP_ALARM");
		// Cancel and set both build an equal broadcast intent with request code 0, so cancel
		// matches the alarm that was set earlier.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);

		try
		{
			if (delaymiliSeconds == 0)
			{
				am.cancel(pi);
			}
			else
			{
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delaymiliSeconds, delaymiliSeconds, pi);
			}
		}
		catch (Exception e)
		{
		}

	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private byte[] BitmapToByteArray(Resources r, int iconID)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapFactory.decodeResource(r, iconID);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		String packageName = "";
		String className = "";
		String contentTitle = null;
		String contentText = null;
		// The value -2 stays when the intent, package or class is missing, which leads to the
		// cancel branch.
		int iconID = -2;

		if (intent != null)
		{
			packageName = intent.getStringExtra("packageName");
			className = intent.getStringExtra("className");

			if (packageName != null && className != null)
				iconID = intent.getIntExtra("id", -1);
		}

		if (iconID == -1)
		{
			// Send every icon of this pack, with its name, back to the requesting service
			Resources r = getResources();
			Intent it = new Intent();
			it.setClassName(packageName, className);
			it.putExtra("IconPackName", getPackageName());
			String[] name = r.getStringArray(R.array.icon_name);
			// Icon i is read from drawable icon00 + i, so the icon drawables must be consecutive
			// and at least as many as the names.
			for (int i = 0; i < name.length; i++)
			{
				it.putExtra("icon" + i, BitmapToByteArray(r, R.drawable.icon00 + i));
				it.putExtra("name" + i, name[i]);
			}
			startService(it);
		}
		else if (iconID >= 0)
		{
			contentTitle = intent.getStringExtra("contentTitle");
			contentText = intent.getStringExtra("contentText");

			if (contentTitle == null) contentTitle = "title";
			if (contentText == null) contentText = "text";

			Intent ic = new Intent();
			ic.setClassName(packageName, className);

			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, ic, PendingIntent.FLAG_UPDATE_CURRENT);

			// Status bar icons are consecutive drawable resources starting at stat00
			Notification notification = new Notification(iconID + R.drawable.stat00, null, System.currentTimeMillis());

			notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
			notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
			int ledOn = intent.getIntExtra("ledOn", 0);
			if (ledOn > 0)
			{
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notification.ledOnMS = ledOn;
				notification.ledOffMS = intent.getIntExtra("ledOf", 1);
				notification.ledARGB = intent.getIntExtra("ledCo", 0);
			}

			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNM.notify(1, notification);

			// A missing stableType counts as true, so the repeating alarm is set unless the caller
			// passes false.
			boolean stableType = intent.getBooleanExtra("stableType", true);
			if (stableType)
			{
				SetAlarm(18 * 60 * 1000);
			}
		}
		else
		{
			SetAlarm(0);
			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNM.cancel(1);
		}

		// Together with START_NOT_STICKY, the service ends after each request and is not restarted
		// if killed.
		stopSelf();
		return START_NOT_STICKY;
	}
}

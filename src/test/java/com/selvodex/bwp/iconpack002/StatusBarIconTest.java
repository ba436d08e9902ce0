/*
 * Tests StatusBarIcon under Robolectric by starting it with host-style intent extras and
 * inspecting the shadow notification, alarm and started-service records. The static helpers are
 * shared with HostExample.
 */
package com.selvodex.bwp.iconpack002;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StatusBarIconTest
{
	/**
	 * An id of -1 asks for the icon list, and any other id selects the icon to show.
	 */
	static Intent host(int id)
	{
		return new Intent().putExtra("packageName", "com.selvodex.bwp").putExtra("className", "com.selvodex.bwp.Host").putExtra("id", id);
	}

	/**
	 * Builds a new service instance on every call, so one test's starts share only the
	 * system-service shadows.
	 */
	static void start(Intent intent)
	{
		Robolectric.buildService(StatusBarIcon.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Looks up notification id 1 and returns null once it has been cancelled.
	 */
	static Notification shown()
	{
		return shadowOf(getApplication().getSystemService(NotificationManager.class)).getNotification(1);
	}

	/**
	 * Returns null when nothing is scheduled, which the tests use to check that no alarm was set.
	 */
	static ShadowAlarmManager.ScheduledAlarm alarm()
	{
		return shadowOf(getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}

	/**
	 * Fires the alarm's PendingIntent and then idles the main looper so the delivery is processed
	 * before the started service is read.
	 */
	static Intent startedByAlarm() throws Exception
	{
		alarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(getApplication()).getNextStartedService();
	}

	@Test
	public void sendsEveryIconWithItsNameToTheHost()
	{
		start(host(-1));
		Intent sent = shadowOf(getApplication()).getNextStartedService();
		assertEquals("com.selvodex.bwp.Host", sent.getComponent().getClassName());
		assertEquals("com.selvodex.bwp.iconpack002", sent.getStringExtra("IconPackName"));
		assertEquals("Gray", sent.getStringExtra("name15"));
		byte[] png = sent.getByteArrayExtra("icon15");
		// Decodes icon 15 and expects opaque gray 0xFF9E9E9E at pixel (40, 24).
		assertEquals(0xFF9E9E9E, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(40, 24));
	}

	@Test
	public void showsTheIconWithTitleLedAndRepeatingAlarm()
	{
		start(host(3).putExtra("contentTitle", "80%").putExtra("contentText", "full").putExtra("ledOn", 5).putExtra("ledOf", 3).putExtra("ledCo", 7));
		Notification n = shown();
		assertEquals(R.drawable.stat03, n.icon);
		assertEquals("80%", n.extras.getString(EXTRA_TITLE));
		assertEquals("full", n.extras.getString(EXTRA_TEXT));
		int flags = FLAG_ONGOING_EVENT | FLAG_NO_CLEAR | FLAG_SHOW_LIGHTS;
		// Masking with the three flags checks that each bit is set while ignoring any other flags.
		assertEquals(flags, n.flags & flags);
		// The extras ledOn, ledOf and ledCo map to ledOnMS, ledOffMS and ledARGB, so the result
		// should read "5 3 7".
		assertEquals("5 3 7", n.ledOnMS + " " + n.ledOffMS + " " + n.ledARGB);
		assertEquals("com.selvodex.bwp.Host", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The repeat interval is 18 minutes, which is 18 × 60 × 1000 = 1,080,000 ms.
		assertEquals(18 * 60 * 1000, alarm().getIntervalMs());
	}

	@Test
	public void defaultsTitleAndTextWithoutLedOrAlarmWhenNotStable()
	{
		start(host(0).putExtra("stableType", false));
		Notification n = shown();
		assertEquals("title", n.extras.getString(EXTRA_TITLE));
		assertEquals("text", n.extras.getString(EXTRA_TEXT));
		assertEquals(0, n.flags & FLAG_SHOW_LIGHTS);
		assertNull(alarm());
	}

	@Test
	public void removesTheIconAndItsAlarmWithoutHostExtras()
	{
		start(host(0));
		// This intent has packageName but no className, which counts as missing host extras.
		start(new Intent().putExtra("packageName", "com.selvodex.bwp"));
		assertNull(shown());
		assertNull(alarm());
	}

	@Test
	public void alarmStartsTheHostBatteryService() throws Exception
	{
		start(host(0));
		assertEquals("com.selvodex.bwp.BatteryReceiver", startedByAlarm().getComponent().getClassName());
	}
}

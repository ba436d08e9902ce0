/*
 * Runs StatusBarIcon three times with the helpers statically imported from StatusBarIconTest. Id
 * -1 makes it send its icon list, a chosen id with title and text shows one icon, and an empty
 * intent clears it.
 */
package com.selvodex.bwp.iconpack002;

// The host app's stand-in: it starts the pack as com.selvodex.bwp does and prints what comes back. It asserts nothing.
import static android.app.Notification.*;
import static com.selvodex.bwp.iconpack002.StatusBarIconTest.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostExample
{
	@Test
	public void run() throws Exception
	{
		start(host(-1));
		Intent list = shadowOf(getApplication()).getNextStartedService();
		// Stops at the first index with no "name" extra, so only icons numbered without gaps from
		// 0 are printed.
		for (int i = 0; list.hasExtra("name" + i); i++)
			System.out.println(i + " " + list.getStringExtra("name" + i) + ", PNG of " + list.getByteArrayExtra("icon" + i).length + " bytes");
		// Integer.getInteger reads the system property "icon" and falls back to icon 0 when it is
		// unset.
		start(host(Integer.getInteger("icon", 0)).putExtra("contentTitle", System.getProperty("title")).putExtra("contentText", System.getProperty("text")));
		Notification n = shown();
		System.out.println("shows " + getApplication().getResources().getResourceEntryName(n.icon) + ", " + n.extras.getString(EXTRA_TITLE) + ", " + n.extras.getString(EXTRA_TEXT) + ", ongoing: " + ((n.flags & FLAG_ONGOING_EVENT) != 0));
		System.out.println("refresh starts " + startedByAlarm().getComponent());
		// An intent without the host extras makes the service remove its notification and alarm.
		start(new Intent());
		System.out.println("removed: " + (shown() == null) + ", alarm gone: " + (alarm() == null));
	}
}

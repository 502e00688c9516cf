/*
 * Checks the settings screen Nastaveni and the notification service NorificationService. Settings
 * are opened from the home screen's menu box, and each preference is tapped through its own row,
 * so the stored switches can then be read back with Preferences. The service tests log in first.
 * One test lets the service's own timers poll and waits for both notifications. The other swaps
 * both timer fields for a Polls object before create, so that the test runs the message poll
 * itself between the screen actions that change what the poll finds.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.FileCache;
import libs.NorificationService;
import libs.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Settings and the notification service. */
public class SettingsTest extends AppTestBase {
	private Nastaveni openSettings() {
		Homepage home = follow(pre, Homepage.class);
		BoxMenu m = menu(home);
		click(m, R.id.optmenu_nastaveni);
		return follow(m, Nastaveni.class);
	}

	/**
	 * Finds the preference's row by identity among the adapter items and clicks that position
	 * without a view.
	 */
	private static void tap(Nastaveni s, String key) {
		ListView list = s.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (s.findPreference(key) == list.getAdapter().getItem(i))
				list.performItemClick(null, i, i);
		settle();
	}

	@Test
	public void settingsSwitchesAreStored() {
		Nastaveni s = openSettings();
		// All three switches start on. One tap each turns them off, and a second tap turns sound
		// back on.
		String[] keys = { "ser_all", "ser_sound", "ser_vibra" };
		for (String k : keys)
			assertTrue(((CheckBoxPreference) s.findPreference(k)).isChecked());
		for (String k : keys)
			tap(s, k);
		assertFalse(Preferences.getPrefService(ctx));
		assertFalse(Preferences.getPrefServiceSound(ctx));
		assertFalse(Preferences.getPrefServiceVibra(ctx));
		tap(s, "ser_sound");
		assertTrue(Preferences.getPrefServiceSound(ctx));
	}

	@Test
	public void clearCacheEmptiesThePictureCache() throws IOException {
		// The cache maps the URL to a file; the empty file made here must be gone after clearing.
		File f = new FileCache(ctx).getFile("http://127.0.0.1/foto/1_s.jpg");
		new FileOutputStream(f).close();
		assertTrue(f.exists());
		tap(openSettings(), "pref_clearcache");
		assertFalse(f.exists());
		assertTrue(toasted(R.string.pref_clearcache_alert));
	}

	@Test
	public void topBarStartsTheServiceOnlyLoggedInWithTheSwitchOn() {
		follow(pre, Homepage.class);
		// Before login, the home screen starts no service.
		assertNull(shadowOf(pre.getApplication()).getNextStartedService());
		login("jana", "jana123");
		Intent i = shadowOf(pre.getApplication()).getNextStartedService();
		assertEquals(NorificationService.class.getName(), i.getComponent().getClassName());
		// With ser_all off, a fresh home screen starts nothing even while someone is logged in.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("ser_all", false).commit();
		start(Homepage.class);
		assertNull(shadowOf(pre.getApplication()).getNextStartedService());
	}

	@Test
	public void servicePostsTheNewMessageAndNewAnswerNotifications() throws InterruptedException {
		login("jana", "jana123");
		// Vibration is off, so the message notification's defaults must be DEFAULT_SOUND alone.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("ser_vibra", false).commit();
		ShadowNotificationManager nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
		ServiceController<NorificationService> sc = Robolectric.buildService(NorificationService.class).create();
		try {
			// The service polls on its own timers, so the test waits up to 10 s for both
			// notifications, sleeping 20 ms between checks.
			for (long end = System.currentTimeMillis() + 10000; nm.size() < 2 && System.currentTimeMillis() < end;)
				Thread.sleep(20);
			settle();
			Notification msg = nm.getNotification(NorificationService.NOTIFICATION_MSG);
			Notification ans = nm.getNotification(NorificationService.NOTIFICATION_ANS);
			assertEquals("Máš 2 nové vzkazy!", msg.tickerText.toString());
			assertEquals("Máte 2 nové odpovědi!", ans.tickerText.toString());
			// Tapping the message notification leads to MessageList; tapping the answer
			// notification leads to Me_inzeraty.
			assertEquals(MessageList.class.getName(), shadowOf(msg.contentIntent).getSavedIntent().getComponent().getClassName());
			assertEquals(Me_inzeraty.class.getName(), shadowOf(ans.contentIntent).getSavedIntent().getComponent().getClassName());
			assertEquals(Notification.DEFAULT_SOUND, msg.defaults);
		} finally {
			sc.destroy();
		}
		// After destroy, no notification is left posted.
		assertEquals(0, nm.size());
	}

	/** Stands in for the service's timers: keeps their tasks, so that the test runs each poll itself. */
	private static class Polls extends Timer {
		/**
		 * Filled only by scheduleAtFixedRate, which never schedules anything, so a task runs only
		 * when the test calls run.
		 */
		final List<TimerTask> tasks = new ArrayList<>();

		Polls() {
			// A daemon timer, so it cannot keep the test JVM running.
			super(true);
		}

		@Override
		public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
			tasks.add(task);
		}
	}

	/** Opens the conversation with user 'id' and, when 'text' is given, sends it there. */
	private static void conversation(long id, String text) {
		MessageDetail md = start(MessageDetail.class, new Intent(RuntimeEnvironment.getApplication(), MessageDetail.class).putExtra("recipient_id", id));
		// With no text, opening the conversation is all that happens; for jana this reads it.
		if (text == null) return;
		type(md, R.id.msg_writemsg, text);
		click(md, R.id.msg_sendmsg);
		assertTrue(toasted(R.string.msg_send_ok));
	}

	@Test
	public void serviceAnnouncesNewMessagesAgainAfterAllWereRead() throws Exception {
		login("jana", "jana123");
		NotificationManager m = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(m);
		ServiceController<NorificationService> sc = Robolectric.buildService(NorificationService.class);
		Polls polls = new Polls();
		// Each timer the service object already holds is cancelled, and the single Polls goes into
		// both fields. This happens before create, so the service's scheduleAtFixedRate calls land
		// in polls.tasks.
		for (String name : new String[] { "timer", "timer2" }) {
			Field f = NorificationService.class.getDeclaredField(name);
			f.setAccessible(true);
			((Timer) f.get(sc.get())).cancel();
			f.set(sc.get(), polls);
		}
		sc.create();
		// The first recorded task is taken to be the message poll.
		TimerTask msgPoll = polls.tasks.get(0);
		msgPoll.run();
		assertEquals("Máš 2 nové vzkazy!", nm.getNotification(NorificationService.NOTIFICATION_MSG).tickerText.toString());
		m.cancelAll(); // tapped away
		// jana reads both conversations (the count drops to 0), then petr writes her two new messages
		conversation(102, null);
		conversation(103, null);
		// With no unread messages, the poll posts nothing.
		msgPoll.run();
		assertEquals(0, nm.size());
		login("petr", "petr123");
		conversation(101, "Prohlídka v sobotu platí.");
		conversation(101, "Přijďte v deset.");
		login("jana", "jana123");
		// Once the count has dropped to zero, two new messages are announced again.
		msgPoll.run();
		assertEquals("Máš 2 nové vzkazy!", nm.getNotification(NorificationService.NOTIFICATION_MSG).tickerText.toString());
		sc.destroy();
	}
}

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

import libs.FileCache;
import libs.NorificationService;
import libs.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Settings and the notification service (jobs 9, 10). */
public class SettingsTest extends AppTestBase {
	private Nastaveni openSettings() {
		Homepage home = follow(pre, Homepage.class);
		click(home, R.id.topbar_menu);
		BoxMenu m = pick(home, BoxMenu.class);
		click(m, R.id.optmenu_nastaveni);
		return follow(m, Nastaveni.class);
	}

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
		assertNull(shadowOf(pre.getApplication()).getNextStartedService());
		login("jana", "jana123");
		Intent i = shadowOf(pre.getApplication()).getNextStartedService();
		assertEquals(NorificationService.class.getName(), i.getComponent().getClassName());
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("ser_all", false).commit();
		start(Homepage.class);
		assertNull(shadowOf(pre.getApplication()).getNextStartedService());
	}

	@Test
	public void servicePostsTheNewMessageAndNewAnswerNotifications() throws InterruptedException {
		login("jana", "jana123");
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("ser_vibra", false).commit();
		ShadowNotificationManager nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
		ServiceController<NorificationService> sc = Robolectric.buildService(NorificationService.class).create();
		try {
			for (long end = System.currentTimeMillis() + 10000; nm.size() < 2 && System.currentTimeMillis() < end;)
				Thread.sleep(20);
			settle();
			Notification msg = nm.getNotification(NorificationService.NOTIFICATION_MSG);
			Notification ans = nm.getNotification(NorificationService.NOTIFICATION_ANS);
			assertEquals("Máš 2 nové vzkazy!", msg.tickerText.toString());
			assertEquals("Máte 2 nové odpovědi!", ans.tickerText.toString());
			assertEquals(MessageList.class.getName(), shadowOf(msg.contentIntent).getSavedIntent().getComponent().getClassName());
			assertEquals(Me_inzeraty.class.getName(), shadowOf(ans.contentIntent).getSavedIntent().getComponent().getClassName());
			assertEquals(Notification.DEFAULT_SOUND, msg.defaults);
		} finally {
			sc.destroy();
		}
		assertEquals(0, nm.size());
	}
}

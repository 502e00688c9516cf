/*
 * Checks the home grid, the top bar and BoxMenu against the seeded accounts. Logged out the grid
 * has six cells and logged in it has nine; the menu rows and the alert icon follow the login and
 * the server's unread counts. opens() taps a cell and only consumes the started Intent, without
 * starting the screen. Tests that need the next screen use follow() or pick(). Several tests
 * switch users mid-test through login() or the Logout screen.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import libs.Preferences;
import libs.Router;

import org.junit.Test;

/** Home grid, top bar and the menu box. */
public class HomeTest extends AppTestBase {
	private static GridView grid(Activity home) {
		return (GridView) home.findViewById(R.id.GridView1);
	}

	/** Taps the grid cell and checks the screen it starts. */
	private static void opens(Homepage home, int position, Class<?> cls) {
		GridView g = grid(home);
		// The cell view is built through the adapter and passed with the position as its id, as a
		// real tap would pass them.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		// Consumes the started Intent, so each opens() checks exactly one tap.
		assertEquals(cls.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutHomeHasSixItemsThatOpenTheirScreens() {
		// The launcher starts Homepage by itself; follow() opens it.
		Homepage home = follow(pre, Homepage.class);
		assertEquals(6, grid(home).getAdapter().getCount());
		// Logged out, the top bar shows no nick.
		assertEquals(View.GONE, shown(home, R.id.pasek_title));
		// Only cells 0, 3, 4 and 5 are checked when logged out.
		opens(home, 0, Hledat.class);
		opens(home, 3, Suplik.class);
		opens(home, 4, Vlozit_inzerat.class);
		opens(home, 5, Login.class);
	}

	@Test
	public void loggedInHomeHasNineItemsAndTheNick() {
		Homepage home = login("jana", "jana123");
		assertEquals(9, grid(home).getAdapter().getCount());
		// Logged in, the top bar shows the nick and the grid grows to nine cells.
		assertEquals("jana", text(home, R.id.pasek_title));
		// The nick-change banner stays hidden for a nick of the usual form.
		assertEquals(View.GONE, shown(home, R.id.rl_changenick));
		opens(home, 1, Hledat_okoli.class);
		opens(home, 5, Me_inzeraty.class);
		opens(home, 6, MyAnswers.class);
		opens(home, 7, MessageList.class);
	}

	@Test
	public void oldStyleNickShowsTheBannerThatOpensNickSetting() {
		Homepage home = login("baz1234567", "baz123");
		// A nick of the old form shows the banner, which opens NickSetting for a result with the
		// current nick filled in.
		assertEquals(View.VISIBLE, shown(home, R.id.rl_changenick));
		click(home, R.id.rl_changenick);
		NickSetting ns = pick(home, NickSetting.class);
		assertEquals("baz1234567", text(ns, R.id.et_prezdivka));
	}

	@Test
	public void topBarHomeIconMenuIconAndMenuKey() {
		Login l = start(Login.class);
		// The home icon starts Homepage even from the Login screen.
		click(l, R.id.topbar_home);
		follow(l, Homepage.class);
		menu(l);
		// Consumes the first BoxMenu request, so the pick() below sees only the one started by the
		// menu key.
		shadowOf(l).getNextStartedActivityForResult();
		l.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		pick(l, BoxMenu.class);
	}

	@Test
	public void alertIconShowsOnlyForAUserWithUnreadMessagesOrAnswers() {
		Homepage home = login("karel", "karel123");
		// A user with nothing unread gets no alert icon.
		assertEquals(View.GONE, shown(home, R.id.topbar_alert));
		// Starting Logout logs the first user out before the next login.
		start(Logout.class);
		home = login("jana", "jana123");
		assertEquals(View.VISIBLE, shown(home, R.id.topbar_alert));
	}

	@Test
	public void menuRowsLoggedOut() {
		Homepage home = follow(pre, Homepage.class);
		BoxMenu m = menu(home);
		for (int id : new int[] { R.id.optmenu_refresh, R.id.optmenu_nastaveni, R.id.optmenu_exit })
			assertEquals(View.VISIBLE, shown(m, id));
		for (int id : new int[] { R.id.optmenu_messages, R.id.optmenu_advertisement, R.id.optmenu_logout,
				R.id.optmenu_addsuplik, R.id.optmenu_deletesuplik, R.id.optmenu_deletehistorie })
			assertEquals(View.GONE, shown(m, id));
	}

	@Test
	public void menuLoggedInShowsCountsAndRefreshReloadsTheHome() {
		Homepage home = login("jana", "jana123");
		BoxMenu m = menu(home);
		assertEquals(View.VISIBLE, shown(m, R.id.optmenu_messages));
		assertEquals(View.VISIBLE, shown(m, R.id.optmenu_logout));
		// The counts in brackets come from the user's unread messages and answers.
		assertEquals("(2 nová zpráva)", text(m, R.id.optmenu_tv_messages_new));
		assertEquals("(2 nová odpověď)", text(m, R.id.optmenu_tv_advertisement_new));
		// The adapter is kept so that the reload can be shown to replace it.
		ListAdapter before = grid(home).getAdapter();
		click(m, R.id.optmenu_refresh);
		// Refresh finishes the menu with RESULT_OK, on which home reloads.
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		deliver(home, m);
		// The reload sets a new adapter, still with nine cells.
		assertNotSame(before, grid(home).getAdapter());
		assertEquals(9, grid(home).getAdapter().getCount());
	}

	@Test
	public void menuLogoutLogsOutAndHomeShowsSixItems() {
		Homepage home = login("jana", "jana123");
		BoxMenu m = menu(home);
		click(m, R.id.optmenu_logout);
		// Logout finishes the menu and starts the Logout screen.
		assertTrue(m.isFinishing());
		Logout out = follow(m, Logout.class);
		assertFalse(Preferences.isLogged(ctx));
		assertEquals("", Preferences.getToken(ctx));
		// Logout then starts Homepage, now with six cells.
		assertEquals(6, grid(follow(out, Homepage.class)).getAdapter().getCount());
	}

	@Test
	public void menuExitGoesToTheLauncherWithoutResult() {
		Homepage home = follow(pre, Homepage.class);
		BoxMenu m = menu(home);
		click(m, R.id.optmenu_exit);
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(m).getResultCode());
		// Exit cancels the menu's result and starts the system home screen.
		assertTrue(shadowOf(m).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void topBarAlertHidesAfterMessagesAndAnswersAreRead() {
		Homepage home = login("jana", "jana123");
		// The alert field is read directly on the Homepage instance.
		assertEquals(View.VISIBLE, home.topbar_alert.getVisibility());
		// Opening every unread conversation and the answer lists of both ads with unread answers
		// marks them read on the server.
		Router.msgDetail(home, 102, "petr");
		follow(home, MessageDetail.class);
		Router.msgDetail(home, 103, "karel");
		follow(home, MessageDetail.class);
		Router.answers(home, 1001);
		follow(home, Answers.class);
		Router.answers(home, 1013);
		follow(home, Answers.class);

		// Refresh through the menu makes home reload, and with nothing unread the icon hides.
		menu(home, R.id.optmenu_refresh);
		assertEquals(View.GONE, home.topbar_alert.getVisibility());
	}

	@Test
	public void homeIconOnLogoutOpensHomepage() {
		Homepage home = login("jana", "jana123");
		Router.logout(home);
		Logout logout = follow(home, Logout.class);
		// Logout starts Homepage on its own; that start is consumed first, so the next follow()
		// matches the home icon's start.
		follow(logout, Homepage.class);
		click(logout, R.id.topbar_home);
		follow(logout, Homepage.class);
	}
}

/*
 * Drives the Login, Registration, Homepage and NickSetting screens against the test server and
 * checks both the toasts and what Preferences stores. Registration is a two-step ViewSwitcher:
 * step 1 checks nick, e-mail and passwords, and step 2 checks birth date, sex, city and terms.
 * Several tests stop the server at chosen points, to show which step needs the network and that a
 * failure leaves the user logged out.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import java.util.Calendar;

import libs.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login, registration and the nick change. */
public class AccountTest extends AppTestBase {
	/**
	 * Counts the Homepage grid tiles; the tests expect 9 once someone is logged in.
	 */
	private static int gridCount(Activity home) {
		return ((GridView) home.findViewById(R.id.GridView1)).getAdapter().getCount();
	}

	/**
	 * Fills step 1 and taps next. It returns the activity so the caller can check the toast and
	 * which step is shown.
	 */
	private static Registration step1(String nick, String email, String pwd1, String pwd2) {
		Registration r = start(Registration.class);
		type(r, R.id.reg_nick, nick);
		type(r, R.id.reg_email, email);
		type(r, R.id.reg_pwd1, pwd1);
		type(r, R.id.reg_pwd2, pwd2);
		click(r, R.id.reg_next);
		return r;
	}

	/**
	 * 0 is the first step and 1 the second.
	 */
	private static int step(Registration r) {
		return ((ViewSwitcher) r.findViewById(R.id.regSwitcher)).getDisplayedChild();
	}

	@Test
	public void loginFromHomeStoresTokenAndShowsTheLoggedInGrid() {
		Homepage home = follow(pre, Homepage.class);
		Login l = fromHome(home, 5, Login.class);
		loginAs(l, "petr", "petr123");
		assertTrue(Preferences.isLogged(ctx));
		assertTrue(Preferences.getToken(ctx).length() > 0);
		// The stored user id for petr is expected to be the string "102".
		assertEquals("102", Preferences.getMyusrid(ctx));
		home = follow(l, Homepage.class);
		assertEquals(9, gridCount(home));
		assertEquals("petr", text(home, R.id.pasek_title));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		Login l = start(Login.class);
		loginAs(l, "", "jana123");
		assertTrue(toasted(R.string.login_nick_empty));
		loginAs(l, "jana", "");
		assertTrue(toasted(R.string.login_pwd_empty));
		loginAs(l, "jana", "spatne");
		assertTrue(toasted(R.string.login_wrong));
		assertFalse(Preferences.isLogged(ctx));
		assertEquals("", Preferences.getToken(ctx));
	}

	@Test
	public void registrationInTwoStepsLogsTheNewUserIn() {
		Login l = start(Login.class);
		l.button_registrace_Onclick(null);
		Registration r = follow(l, Registration.class);
		type(r, R.id.reg_nick, "tomas");
		type(r, R.id.reg_email, "tomas@example.cz");
		type(r, R.id.reg_pwd1, "tomas123");
		type(r, R.id.reg_pwd2, "tomas123");
		click(r, R.id.reg_next);
		// Reaching child 1 shows that step 1 passed. The date set next is 15 May 1990, because
		// DatePicker months count from 0.
		assertEquals(1, step(r));
		((DatePicker) r.findViewById(R.id.reg_birthdate)).updateDate(1990, 4, 15);
		((RadioButton) r.findViewById(R.id.gender_male)).setChecked(true);
		Spinner city = (Spinner) r.findViewById(R.id.reg_city);
		// The city spinner is expected to hold 16 entries.
		assertEquals(16, city.getCount());
		city.setSelection(3);
		((CheckBox) r.findViewById(R.id.chk_souhlasim_podminky)).setChecked(true);
		click(r, R.id.reg_button);
		assertTrue(toasted(R.string.reg_ok));
		assertTrue(Preferences.isLogged(ctx));
		Homepage home = follow(r, Homepage.class);
		assertEquals("tomas", text(home, R.id.pasek_title));
		start(Logout.class);
		// After logout the new account can log in again with the same password and gets the
		// logged-in grid.
		assertEquals(9, gridCount(login("tomas", "tomas123")));
	}

	@Test
	public void registrationRefusesATakenNickOrEmail() {
		step1("karel", "novy@example.cz", "heslo1", "heslo1");
		assertTrue(toasted(R.string.reg_nick_taken));
		step1("novak", "jana@example.cz", "heslo1", "heslo1");
		assertTrue(toasted(R.string.reg_email_taken));
		// Upper-case forms are expected to count as taken for both fields, giving the combined
		// message, and the form stays on step 0.
		Registration r = step1("KAREL", "EVA@example.cz", "heslo1", "heslo1");
		assertTrue(toasted(R.string.reg_email_nick_taken));
		assertEquals(0, step(r));
	}

	@Test
	public void registrationValidatesEachStep() {
		// Each call breaks one rule and expects its own toast. In order: four letters is too
		// short, then a leading digit, an underscore, an e-mail without a dot in the domain, empty
		// passwords and mismatched passwords.
		step1("abcd", "a@b.cz", "x", "x");
		assertTrue(toasted(R.string.reg_nick_short));
		step1("1abcde", "a@b.cz", "x", "x");
		assertTrue(toasted(R.string.reg_nick_numeric));
		step1("abc_de", "a@b.cz", "x", "x");
		assertTrue(toasted(R.string.reg_nick_regexp));
		step1("abcde", "a@b", "x", "x");
		assertTrue(toasted(R.string.reg_email_regexp));
		step1("abcde", "a@b.cz", "", "");
		assertTrue(toasted(R.string.reg_pwd_empty));
		Registration r = step1("abcde", "a@b.cz", "x", "y");
		assertTrue(toasted(R.string.reg_pwd_match));
		assertEquals(0, step(r));

		r = step1("abcde", "a@b.cz", "x", "x");
		assertEquals(1, step(r));
		// With current year Y, the allowed birth years are Y-99 to Y-15, as the toast states. Y-14
		// is refused, and Y-15 passes on to the sex check and then the terms check.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		DatePicker birth = (DatePicker) r.findViewById(R.id.reg_birthdate);
		birth.updateDate(year - 14, 0, 1);
		click(r, R.id.reg_button);
		assertTrue(toasted(ctx.getString(R.string.reg_birthdate_err) + " " + (year - 99) + "-" + (year - 15)));
		birth.updateDate(year - 15, 0, 1);
		click(r, R.id.reg_button);
		assertTrue(toasted(R.string.reg_gender_err));
		((RadioButton) r.findViewById(R.id.gender_female)).setChecked(true);
		click(r, R.id.reg_button);
		assertTrue(toasted(R.string.err_souhlas_podminky));
		assertFalse(Preferences.isLogged(ctx));
	}

	/** Fills step 2 with a valid date and sex, agrees to the terms and taps register. */
	private static void step2(Registration r) {
		((DatePicker) r.findViewById(R.id.reg_birthdate)).updateDate(1990, 4, 15);
		((RadioButton) r.findViewById(R.id.gender_male)).setChecked(true);
		((CheckBox) r.findViewById(R.id.chk_souhlasim_podminky)).setChecked(true);
		click(r, R.id.reg_button);
	}

	@Test
	public void registrationWithoutTheCityListShowsTheConnectionError() {
		// Even with the server stopped before step 1, the form reaches step 2, so step 1's checks
		// need no network.
		server.stop();
		Registration r = step1("tomas", "tomas@example.cz", "tomas123", "tomas123");
		assertEquals(1, step(r));
		step2(r);
		assertTrue(toasted(R.string.network_error_title));
		assertFalse(Preferences.isLogged(ctx));
	}

	@Test
	public void registrationWhoseRequestFailsShowsTheConnectionError() {
		Registration r = step1("tomas", "tomas@example.cz", "tomas123", "tomas123");
		// Here the server stops only after step 1, so the failure falls on the step 2 request.
		server.stop();
		step2(r);
		assertTrue(toasted(R.string.network_error_title));
		assertFalse(Preferences.isLogged(ctx));
	}

	@Test
	public void changeNickFromTheBannerStoresAndShowsTheNewNick() {
		Homepage home = login("baz1234567", "baz123");
		click(home, R.id.rl_changenick);
		NickSetting ns = pick(home, NickSetting.class);
		type(ns, R.id.et_prezdivka, "bazilka");
		// The change is confirmed through the dialog's positive button, and settle lets the
		// request finish before Preferences is read.
		ns.button_changenick_OnClick(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("bazilka", Preferences.getNick(ctx));
		// Once NickSetting's result is delivered, the homepage is expected to show the new nick
		// and hide the change banner.
		deliver(home, ns);
		assertEquals("bazilka", text(home, R.id.pasek_title));
		assertEquals(View.GONE, shown(home, R.id.rl_changenick));
		start(Logout.class);
		assertEquals("bazilka", text(login("bazilka", "baz123"), R.id.pasek_title));
	}

	@Test
	public void changeNickRefusesTheSameNickAndATakenOne() {
		Homepage home = login("baz1234567", "baz123");
		click(home, R.id.rl_changenick);
		NickSetting ns = pick(home, NickSetting.class);
		// Submitting the unchanged nick only shows a toast and opens no confirm dialog.
		ns.button_changenick_OnClick(null);
		assertTrue(toasted("Upravte svoji stávající přezdívku"));
		assertNull(ShadowDialog.getLatestDialog());
		type(ns, R.id.et_prezdivka, "karel");
		ns.button_changenick_OnClick(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(toasted("Přezdívka není volná, zvolte jinou"));
		assertEquals("baz1234567", Preferences.getNick(ctx));
		// A taken nick leaves the stored nick unchanged and keeps NickSetting open for another
		// try.
		assertFalse(ns.isFinishing());
	}
}

/*
 * Shared harness for the screen tests. Helpers that take a for-result request pair up in a fixed
 * order: pick() only peeks it and deliver() later consumes it, while follow() consumes a plain
 * start. start(), click() and the other helpers end with settle(), so results posted by AsyncTasks
 * have reached the screen before the next assertion. login() goes through the real Login screen
 * and can be called again mid-test to switch users. Views are looked up by id and cast, so a wrong
 * id or widget type ends in an exception rather than a failed assertion.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import libs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import rpcserver.RpcServer;

/**
 * Runs each test against a fresh server replacement on a loopback port, with the app's RPC URL
 * pointed at it, after the launcher has started. AsyncTasks run on the calling thread, and
 * settle() then lets the main looper deliver their results. The tab shadows of AdDetailTest apply
 * to every test, so that any of them can open an ad detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AdDetailTest.Tabs.class, AdDetailTest.Host.class, AdDetailTest.Spec.class, AdDetailTest.Children.class })
public abstract class AppTestBase {
	// A new server for each test, stopped in stopServer().
	protected RpcServer server;
	// The application context that Preferences reads and writes.
	protected Context ctx;
	/** The launcher, started first as on a phone: it makes the cookie and copies the database. */
	protected PreHomepage pre;

	@Before
	public void startServer() throws IOException {
		// Must run before any screen starts, so that every AsyncTask, the launcher's included,
		// runs inline on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = RpcServer.start();
		ctx = RuntimeEnvironment.getApplication();
		// Stored before the first screen starts, so every request the app makes goes to this
		// test's server.
		Preferences.setRPCUrl(ctx, server.rpcUrl());
		// Most tests route their first screen from this Activity.
		pre = start(PreHomepage.class);
	}

	@After
	public void stopServer() {
		// @After runs even when the test failed, so each test's server is stopped.
		server.stop();
	}

	protected static void settle() {
		// Runs every task due on the main looper, such as the onPostExecute of inline AsyncTasks
		// and posted view updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// A bare Intent with no extras, as when a screen is opened without arguments.
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() creates, starts, resumes and shows the Activity, so its views exist for
		// findViewById.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	/** Starts the screen that 'from' started last, checking that it is of the class given. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Consumes the next started Intent, so successive calls match the screen's startActivity
		// calls in order.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The new Activity is built from that same Intent, so its extras arrive.
		return start(cls, i);
	}

	/** Taps the home grid's cell and opens the screen it starts. */
	protected static <T extends Activity> T fromHome(Homepage home, int cell, Class<T> cls) {
		((GridView) home.findViewById(R.id.GridView1)).performItemClick(null, cell, cell);
		// Cells are clicked with no view, using the position as both position and id.
		return follow(home, cls);
	}

	/** Opens the picker that 'from' started for a result; pass it to deliver() when it is done. */
	protected static <T extends Activity> T pick(Activity from, Class<T> cls) {
		// peek, not get: the request stays queued until deliver() consumes it.
		ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		return start(cls, r.intent);
	}

	/** Hands the result that a finished picker set back to the screen that started it. */
	protected static void deliver(Activity from, Activity picker) {
		// The picker must have called finish(), as it does after OK, before its result is handed
		// back.
		assertTrue(picker.isFinishing());
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		// Passes back the request's own Intent with the picker's result code and data, so
		// onActivityResult gets that request's code.
		shadowOf(from).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick is true only if a listener handled the click, so a view without one fails
		// here.
		assertTrue(v.performClick());
		settle();
	}

	/** Picks row 'index' of the context menu that a long press (or the screen itself) has just opened. */
	protected static void contextItem(int index) {
		// Acts on the most recent AlertDialog, so no other dialog may open between the action and
		// this call.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		settle();
	}

	/** Long-presses row i and picks the context menu's first item. */
	protected static void longPress(ListView list, int i) {
		// getChildAt counts only laid-out rows, so i must be a row currently on screen.
		assertTrue(list.getChildAt(i).performLongClick());
		contextItem(0);
	}

	/** In the picker that 'from' started for a result: selects item 'index' of its spinner or radio group, clicks OK, hands the result back. */
	protected static void choose(Activity from, Class<? extends Activity> cls, int widget, int index) {
		Activity box = pick(from, cls);
		View w = box.findViewById(widget);
		// A radio group is set by checking its index-th child's id; any other widget is cast to
		// Spinner.
		if (w instanceof RadioGroup)
			((RadioGroup) w).check(((RadioGroup) w).getChildAt(index).getId());
		else
			((Spinner) w).setSelection(index);
		// OK finishes the box with its result, which deliver() hands back.
		click(box, R.id.btn_OK);
		deliver(from, box);
	}

	/** Opens BoxMenu from the top bar of 'a'. */
	protected static BoxMenu menu(Activity a) {
		click(a, R.id.topbar_menu);
		// The top-bar icon starts BoxMenu for a result, which pick() opens without consuming the
		// request.
		return pick(a, BoxMenu.class);
	}

	/** Opens BoxMenu from the top bar of 'a', clicks its row 'row' and hands the result back. */
	protected static void menu(Activity a, int row) {
		Activity box = menu(a);
		click(box, row);
		// Consumes the menu's request so that the next menu() opens a fresh box.
		deliver(a, box);
	}

	/** The ad ids that the rows of a list of ads open when tapped, in order. */
	protected static List<Integer> ids(Activity a, ListView list) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row through the adapter and taps it. The Intent it starts is consumed
			// and its idad read, which is 0 when the extra is absent.
			assertTrue(list.getAdapter().getView(i, null, list).performClick());
			ids.add(shadowOf(a).getNextStartedActivity().getIntExtra("idad", 0));
		}
		return ids;
	}

	protected static boolean toasted(int stringId) {
		return toasted(RuntimeEnvironment.getApplication().getString(stringId));
	}

	protected static boolean toasted(String text) {
		// Matches only a custom toast whose view holds R.id.textView1 showing this exact text.
		return ShadowToast.showedCustomToast(text, R.id.textView1);
	}

	/** Logs in through the Login screen, as a user does. */
	protected Homepage login(String nick, String password) {
		// A fresh Login each time, so calling this again mid-test replaces the user.
		Login l = start(Login.class);
		loginAs(l, nick, password);
		// The test fails if the server refused the login.
		assertTrue(Preferences.isLogged(ctx));
		// After a successful login the Login screen starts Homepage.
		return follow(l, Homepage.class);
	}

	/** Types the nick and password into the Login screen and taps its button. */
	protected static void loginAs(Login l, String nick, String password) {
		type(l, R.id.edittext_prezdivka, nick);
		type(l, R.id.edittext_heslo, password);
		// The button handler is called directly with a null View.
		l.button_prihlasit_Onclick(null);
		// Lets the login reply arrive and be handled.
		settle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(ListView list, int row, int id) {
		// Builds a fresh row view through the adapter instead of reading an on-screen child, so
		// any row can be read.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	protected static int shown(Activity a, int id) {
		// Returns View.VISIBLE, INVISIBLE or GONE.
		return a.findViewById(id).getVisibility();
	}
}

/*
 * Drives the ad detail screen and its four tabs against the seeded data of each test's own server.
 * detail() routes to an ad and starts the InzeratDetail that was launched. tab() taps a tab and
 * returns the Activity that the Children shadow built for it. rows(), shows() and swipe() then
 * read or drive that tab's views. Tests that log in do so before opening the detail, because the
 * contact tab and the menu rows reflect the login at load time.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.Router;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/** The ad detail and its four tabs, the photos full screen, the contact tab and the šuplík. */
public class AdDetailTest extends AppTestBase {
	// Robolectric's TabActivity/TabHost shadows give InzeratDetail a TabHost without its TabWidget and start no tab; these
	// keep the platform's classes and let LocalActivityManager start each tab's Activity (once per tab) with Robolectric.
	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * No methods here either, so TabSpec's real methods build each tab's indicator and content.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * Robolectric keeps one shadow per manager, so each InzeratDetail gets its own map of started
	 * tabs.
	 */
	@Implements(LocalActivityManager.class)
	public static class Children {
		/**
		 * Maps a tab id to its Activity. startActivity fills it and getActivity reads it,
		 * returning null for an id that was never started.
		 */
		private final Map<String, Activity> tabs = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Only the first start of an id builds the Activity. It resolves the class named in
			// the Intent's component and drives it to resumed with that same Intent, so the tab's
			// extras reach it. Switching back to a tab reuses the same instance.
			if (!tabs.containsKey(id))
				tabs.put(id, Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.create().start().resume().get());
			// The TabHost shows this Window's decor as the tab content, so the tab's views hang in
			// the detail's hierarchy.
			return tabs.get(id).getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.get(id);
		}
	}

	static InzeratDetail detail(Activity from, int idad) {
		// Router builds the Intent from 'from' and the ad id. follow() then starts it, and the ad
		// loads during that start and its settle().
		Router.inzDetail(from, idad);
		return follow(from, InzeratDetail.class);
	}

	/** Taps tab i and returns the Activity that the TabHost started for it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(InzeratDetail d, int i) {
		// performClick is true only when the tab view has a click listener, so this also checks
		// that the tab can be tapped.
		assertTrue(d.getTabWidget().getChildTabViewAt(i).performClick());
		// Lets the tab switch, the new tab's queued work and its server replies finish before the
		// Activity is read.
		settle();
		// The current tab's tag is the id under which Children stored the Activity. The unchecked
		// cast relies on the caller naming the class behind tab i.
		return (T) d.getLocalActivityManager().getActivity(d.getTabHost().getCurrentTabTag());
	}

	static List<String> rows(Activity a, int table) {
		ViewGroup t = (ViewGroup) a.findViewById(table);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < t.getChildCount(); i++) {
			TableRow r = (TableRow) t.getChildAt(i);
			// Builds one line per TableRow: the first cell's text, plus a space and the second
			// cell's text when there is one. A label and value cell give "Plocha: 54 m²", while a
			// one-cell link row stays "Více informací". The casts require every child to be a
			// TableRow of TextViews.
			l.add(((TextView) r.getChildAt(0)).getText() + (r.getChildCount() > 1 ? " " + ((TextView) r.getChildAt(1)).getText() : ""));
		}
		return l;
	}

	/** Waits until the picture loaded in the background shows this colour, where the placeholder does not. */
	static boolean shows(ImageView iv, int r, int g, int b) throws InterruptedException {
		// Polls up to 100 times with 50 ms sleeps, about five seconds in all, because the picture
		// arrives off the main thread.
		for (int i = 0; i < 100; i++) {
			// Until the real bitmap arrives the view may hold some other drawable, which is
			// skipped.
			if (iv.getDrawable() instanceof BitmapDrawable) {
				// Pixel (10, 10) is read, so the bitmap must be at least 11 by 11.
				int c = ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(10, 10);
				// JPEG shifts colours a little, so a summed channel difference under 40 counts as
				// a match. For example, (0x42, 0x9e, 0x41) against (0x40, 0xa0, 0x40) differs by 2
				// + 2 + 1 = 5.
				if (Math.abs(Color.red(c) - r) + Math.abs(Color.green(c) - g) + Math.abs(Color.blue(c) - b) < 40)
					return true;
			}
			Thread.sleep(50);
			// Runs the main-thread callbacks that put the loaded bitmap into the view before the
			// next check.
			settle();
		}
		// Reached only when every try failed; callers assert on the result.
		return false;
	}

	@Test
	public void detailShowsFourTabsWithDescriptionAndMap() {
		InzeratDetail d = detail(pre, 1001);
		assertEquals(4, d.getTabWidget().getTabCount());
		InzeratDetail_Fragment1 popis = tab(d, 0);
		assertEquals("Světlý byt 2+kk s balkonem", text(popis, R.id.tv_nadpis));
		assertEquals("5 490 000 Kč", text(popis, R.id.tv_cena_res));
		assertEquals("Prodám světlý byt 2+kk na Vinohradech.\nBalkon do dvora, sklep, po rekonstrukci.", text(popis, R.id.tv_popis_res));
		List<String> r = rows(popis, R.id.tbl_layout1);
		// The size check pins all ten rows, although containsAll below names only nine of them.
		assertEquals(10, r.size());
		assertTrue(r.containsAll(Arrays.asList("Číslo inzerátu: 1001", "Region: Praha 2", "Kategorie: Byty - prodej", "Typ inzerátu: Nabídka",
				"Rok výroby: 1936", "Více informací", "Plocha: 54 m²", "Podlaží: 3", "Vlastnictví: osobní")));
		// rows() keeps child order, so the list index of the link row is also its child index in
		// the table. Tapping its first cell must start a browser view of the ad's web address.
		assertTrue(((TableRow) ((ViewGroup) popis.findViewById(R.id.tbl_layout1)).getChildAt(r.indexOf("Více informací"))).getChildAt(0).performClick());
		// getNextStartedActivity removes the Intent from the queue, so a later follow() will not
		// see it.
		Intent web = shadowOf(popis).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.cz/byt-1001", web.getDataString());

		InzeratDetail_Fragment3 mapa = tab(d, 2);
		// Reads the first marker placed on the map tab's map and compares it with the seeded point
		// to within 1e-6 degrees.
		GoogleMap map = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		LatLng m = map.getMarkers().get(0).getPosition();
		assertEquals(50.0755, m.latitude, 1e-6);
		assertEquals(14.4378, m.longitude, 1e-6);
		// With a point to show, the no-map notice stays hidden.
		assertEquals(View.GONE, shown(mapa, R.id.no_map));
	}

	@Test
	public void adWithoutPricePhotosUrlYearOrPlaceShowsNoneOfThem() {
		InzeratDetail d = detail(pre, 1010);
		InzeratDetail_Fragment1 popis = tab(d, 0);
		// A missing price prints a placeholder word instead of an amount.
		assertEquals("neuvedena", text(popis, R.id.tv_cena_res));
		// The fourth row shows the demand type, and the total of five rows shows that the missing
		// fields add no row.
		assertEquals("Typ inzerátu: Poptávka", rows(popis, R.id.tbl_layout1).get(3));
		assertEquals(5, rows(popis, R.id.tbl_layout1).size());
		// Without photos the photo tab shows its empty notice.
		assertEquals(View.VISIBLE, shown(tab(d, 1), R.id.tv_no_fotky));
		InzeratDetail_Fragment3 mapa = tab(d, 2);
		assertEquals(View.VISIBLE, shown(mapa, R.id.no_map));
		// Without a place the map tab shows its notice and gets no marker.
		assertEquals(0, ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().size());
	}

	@Test
	public void photoTabOpensFullScreenAtTheTappedPhotoAndSwipesBetweenAll() throws Exception {
		InzeratDetail_Fragment2 fotky = tab(detail(pre, 1001), 1);
		LinearLayout ll = (LinearLayout) fotky.findViewById(R.id.ll_fotky);
		assertEquals(3, ll.getChildCount());
		// The third thumbnail must first finish loading with its seeded colour.
		assertTrue(shows((ImageView) ll.getChildAt(2), 0x40, 0xa0, 0x40));
		// Tapping the second thumbnail (index 1) opens the full-screen gallery.
		assertTrue(ll.getChildAt(1).performClick());
		FullScreenImage full = follow(fotky, FullScreenImage.class);
		ViewFlipper vf = (ViewFlipper) full.findViewById(R.id.vf_gallery);
		assertEquals(View.VISIBLE, vf.getVisibility());
		assertEquals(3, vf.getChildCount());
		// The flipper opens at the tapped photo and holds all three photos.
		assertEquals(1, vf.getDisplayedChild());
		assertTrue(shows((ImageView) vf.getChildAt(0), 0xc0, 0x40, 0x40));
		assertTrue(shows((ImageView) vf.getChildAt(1), 0x40, 0x60, 0xc0));
		// A leftward drag from x 300 to x 40 moves to the next photo, from 1 to 2.
		swipe(vf, 300, 40);
		assertEquals(2, vf.getDisplayedChild());
		// Two rightward drags step back from 2 to 1 to 0.
		swipe(vf, 40, 300);
		swipe(vf, 40, 300);
		assertEquals(0, vf.getDisplayedChild());
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Only a DOWN and an UP are sent, 100 ms apart and at the same height. No MOVE comes
		// between them, so the flipper sees the gesture from these two points alone.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void contactTabShowsPartnerOpensItsAdsAndMessageAndAnswersTheOwnerSees() {
		// The login comes before the detail loads; logged out, the partner-ads and message buttons
		// are hidden, as the next test checks.
		login("karel", "karel123");
		// Tab 3 is the contact tab, and its rows come from the ad owner's partner profile.
		InzeratDetail_Fragment4 k = tab(detail(pre, 1004), 3);
		assertTrue(rows(k, R.id.tbl_kontakt).containsAll(Arrays.asList("Firma: Reality Morava s.r.o.", "WWW: http://www.example.cz",
				"Telefon: 541 000 111", "Kontaktní osoba: Petr Novák", "Mobil: 777 123 456", "Inzerent: petr")));
		click(k, R.id.btn_partner_inzeraty);
		InzeratyPartner p = follow(k, InzeratyPartner.class);
		// The partner-ads screen gets the owner's user id and partner name as extras.
		assertEquals(1L, p.getIntent().getLongExtra("ad_usr_id", 0));
		assertEquals("Reality Morava s.r.o.", p.getIntent().getStringExtra("partnerName"));
		click(k, R.id.btn_poslat_vzkaz);
		// The message button opens a conversation addressed to the owner's user id.
		assertEquals(102L, follow(k, MessageDetail.class).getIntent().getLongExtra("recipient_id", 0));

		type(k, R.id.et_odp_text, "Mám zájem o prohlídku.");
		// Logged in, sending opens no password box; success shows the toast and the
		// already-answered notice.
		click(k, R.id.btn_odp_odeslat);
		assertTrue(toasted(R.string.odp_ok));
		assertEquals(View.VISIBLE, shown(k, R.id.tv_odp_jiz));

		// The new answer appears among the ad owner's two answers for this ad, first in the list.
		login("petr", "petr123");
		Router.answers(pre, 1004);
		ListView list = (ListView) follow(pre, Answers.class).findViewById(R.id.ans_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Mám zájem o prohlídku.", text(list, 0, R.id.tv_textodp));
	}

	/** Sends an answer from the contact tab; with a password, through BoxPassword. */
	private static void answer(InzeratDetail_Fragment4 k, String email, String password) {
		type(k, R.id.et_odp_text, "Platím hotově.");
		type(k, R.id.et_odp_email, email);
		click(k, R.id.btn_odp_odeslat);
		// Pass null where the tab is expected to refuse without opening BoxPassword, as for a
		// repeat answer.
		if (password != null) {
			// peek leaves the request queued for pick() and deliver(); request code 1 is the
			// password box.
			assertEquals(1, shadowOf(k).peekNextStartedActivityForResult().requestCode);
			BoxPassword b = pick(k, BoxPassword.class);
			type(b, R.id.edittext_password, password);
			click(b, R.id.btn_OK);
			// deliver() consumes the request and hands back the box's result, on which the contact
			// tab sends the answer.
			deliver(k, b);
		}
	}

	@Test
	public void answeringLoggedOutAsksForThePasswordAndIsRefusedTwiceForOwnAdOrWrongPassword() {
		InzeratDetail_Fragment4 k = tab(detail(pre, 1001), 3);
		// Logged out, the partner and message buttons are hidden.
		assertEquals(View.GONE, shown(k, R.id.btn_poslat_vzkaz));
		assertEquals(View.GONE, shown(k, R.id.btn_partner_inzeraty));
		// An empty text is refused before any password prompt.
		click(k, R.id.btn_odp_odeslat);
		assertTrue(toasted(R.string.odp_prazdna));
		// A wrong password is refused.
		answer(k, "eva@example.cz", "spatne");
		assertTrue(toasted(R.string.odp_err_login));
		// The ad owner's own e-mail is refused.
		answer(k, "jana@example.cz", "jana123");
		assertTrue(toasted(R.string.odp_vlastni));
		answer(k, "eva@example.cz", "eva123");
		assertTrue(toasted(R.string.odp_ok));
		// The same e-mail again is refused without BoxPassword opening, so this screen remembers
		// its sent answer.
		answer(k, "eva@example.cz", null);
		assertTrue(toasted(R.string.odp_jiz));

		// A fresh detail for the same ad still refuses after the password is accepted.
		answer(tab(detail(pre, 1001), 3), "eva@example.cz", "eva123");
		assertTrue(toasted(R.string.odp_jiz));

		login("jana", "jana123");
		k = tab(detail(pre, 1004), 3);
		// A user whose seeded answer to this ad exists sees the notice as soon as the tab loads.
		assertEquals(View.VISIBLE, shown(k, R.id.tv_odp_jiz));
	}

	@Test
	public void suplikAddsFromTheDetailMenuListsByCookieOpensAndRemovesByLongPress() {
		InzeratDetail d = detail(pre, 1005);
		// Logged out, and with the ad not yet stored, only the add row is shown.
		BoxMenu m = menu(d);
		assertEquals(View.VISIBLE, shown(m, R.id.optmenu_addsuplik));
		assertEquals(View.GONE, shown(m, R.id.optmenu_deletesuplik));
		// Logged out, the ad is kept under the cookie made by the launcher.
		click(m, R.id.optmenu_addsuplik);
		assertTrue(toasted(R.string.inz_addsuplik_ok));
		// Consumes the menu's request. Without it, the next menu()'s pick() would peek this older
		// BoxMenu request.
		deliver(d, m);
		m = menu(d);
		assertEquals(View.GONE, shown(m, R.id.optmenu_addsuplik));
		assertEquals(View.VISIBLE, shown(m, R.id.optmenu_deletesuplik));

		Suplik s = start(Suplik.class);
		ListView list = (ListView) s.findViewById(R.id.inz_list);
		// Only the ad just added is listed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Pronájem 2+kk Brno-střed", text(list, 0, R.id.tv_titulek));
		assertTrue(list.getChildAt(0).performClick());
		assertEquals(1005, follow(s, InzeratDetail.class).getIntent().getIntExtra("idad", 0));
		// The first context item removes the ad; with the list empty, the no-list notice shows.
		longPress(list, 0);
		assertTrue(toasted(R.string.inzsuplik_del_ok));
		assertEquals(View.VISIBLE, shown(s, R.id.tv_nolist));
	}

	@Test
	public void loggedInUsersSuplikComesFromTheServerAndTheMenuRemovesFromIt() {
		login("jana", "jana123");
		// This ad is already in the user's server-side šuplík, so the menu offers only removal.
		InzeratDetail d = detail(pre, 1009);
		BoxMenu m = menu(d);
		assertEquals(View.GONE, shown(m, R.id.optmenu_addsuplik));
		// No deliver() follows, since no later menu() is opened from this detail.
		click(m, R.id.optmenu_deletesuplik);
		assertTrue(toasted(R.string.inzsuplik_del_ok));
		ListView list = (ListView) start(Suplik.class).findViewById(R.id.inz_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Rodinný dům Kuřim", text(list, 0, R.id.tv_titulek));
	}

	@Test
	public void tabsOfAnAdInTheSuplikCarryItFromTheFirstLoad() {
		login("jana", "jana123");
		// The description tab's Intent carries these extras from the detail's first load of an ad
		// the user keeps.
		Intent popis = tab(detail(pre, 1009), 0).getIntent();
		assertEquals(3, popis.getIntExtra("view", 0));
		assertEquals(2, popis.getIntExtra("hide", 0));
	}

	@Test
	public void detailWhoseRequestFailsShowsTheConnectionError() {
		// The server is stopped before the detail requests the ad, so the load fails.
		server.stop();
		InzeratDetail d = detail(pre, 1001);
		assertTrue(toasted(R.string.network_error_title));
		// A failed load adds no tabs.
		assertEquals(0, d.getTabWidget().getTabCount());
	}

	@Test
	public void descriptionTabStartedWithoutExtrasShowsNoRows() {
		// Started on its own, the description tab has no ad extras and adds no table rows.
		assertEquals(0, rows(start(InzeratDetail_Fragment1.class), R.id.tbl_layout1).size());
	}
}

/*
 * Covers the insert form (Vlozit_inzerat) and its pickers, the my-ads list, the answers to an ad
 * and the user's sent answers. Each picker is opened for a result and its result handed back with
 * deliver(). The helpers build on one another: open() clicks a button, checks the request code and
 * opens the picker; houses() and fill() use it to set category and region; photo() plays the
 * gallery's part by serving a JPEG under a content URI. Tests read an inserted ad back through
 * AdDetailTest's tab() and rows(). They change the server's seeded data, which the per-test server
 * resets.
 */
package cz.cylenia.byty.cz;

import static cz.cylenia.byty.cz.AdDetailTest.rows;
import static cz.cylenia.byty.cz.AdDetailTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import libs.Preferences;
import libs.Router;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Inserting an ad, my ads, the answers to one of them and my sent answers. */
public class MyAdsTest extends AppTestBase {
	/** Clicks a button that opens a picker for a result with this code, and opens the picker. */
	private static <T extends Activity> T open(Activity a, int button, Class<T> cls, int code) {
		click(a, button);
		// peek leaves the request queued for pick() and the later deliver().
		assertEquals(code, shadowOf(a).peekNextStartedActivityForResult().requestCode);
		return pick(a, cls);
	}

	/** Picks "Domy - prodej" and so its first subcategory, "Rodinný dům". */
	private static void houses(Vlozit_inzerat v) {
		BoxKategorie2 k = open(v, R.id.btn_kategorie, BoxKategorie2.class, 1);
		((Spinner) k.findViewById(R.id.sp_kategorie1)).setSelection(2);
		// Lets the second spinner refill for the chosen parent before OK is clicked.
		settle();
		click(k, R.id.btn_OK);
		deliver(v, k);
	}

	/** Picks "Domy - prodej, Rodinný dům" and Brno's first town, and types the head and the text. */
	private static void fill(Vlozit_inzerat v, String head) {
		houses(v);
		BoxRegion2 r = open(v, R.id.btn_region, BoxRegion2.class, 2);
		click(r, R.id.btnquick2);
		click(r, R.id.btn_OK);
		deliver(v, r);
		// The head may be empty, for the required-field check.
		type(v, R.id.et_nadpis, head);
		type(v, R.id.et_text, "Dům se zahradou u přehrady.");
	}

	/** Adds a photo of one colour as the gallery hands it back. */
	private static void photo(Vlozit_inzerat v, int colour) {
		click(v, R.id.btn_pridat_foto);
		// Consumes the gallery request, since this helper delivers the result itself.
		ShadowActivity.IntentForResult r = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
		assertEquals(4, r.requestCode);
		// A 40 by 30 bitmap filled with one colour and encoded as JPEG, so its decoded pixels come
		// back close to that colour.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// One URI per colour, so two photos never share a registered stream.
		Uri uri = Uri.parse("content://galerie/" + colour);
		shadowOf(v.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		// Returns RESULT_OK with the URI as data, as a gallery pick does; the form then reads the
		// bytes through its content resolver.
		shadowOf(v).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
	}

	@Test
	public void insertedAdWithPickersPlaceAndPhotoIsListedInMyAdsAndOpens() throws Exception {
		Homepage home = login("karel", "karel123");
		((GridView) home.findViewById(R.id.GridView1)).performItemClick(null, 4, 4);
		// Cell 4 starts the insert form for result 35, so home can act on how the form ends.
		assertEquals(35, shadowOf(home).peekNextStartedActivityForResult().requestCode);
		Vlozit_inzerat v = pick(home, Vlozit_inzerat.class);
		fill(v, "Dům u Brněnské přehrady");
		assertEquals("Domy - prodej, Rodinný dům", text(v, R.id.btn_kategorie));
		// Typed without spaces; the detail later shows it grouped as "4 500 000 Kč".
		type(v, R.id.et_cena, "4500000");
		type(v, R.id.et_telefon, "777 888 999");
		type(v, R.id.et_url, "www.example.cz/prehrada");
		((RadioButton) v.findViewById(R.id.rb_poptavka)).setChecked(true);
		((CheckBox) v.findViewById(R.id.chk_zobrazit_email)).setChecked(true);
		BoxVychoziBod mapa = open(v, R.id.btn_mapa, BoxVychoziBod.class, 3);
		// Request code 3 opens the map picker; the click sets the point that OK returns.
		mapa.onMapClick(new LatLng(49.23, 16.52));
		click(mapa, R.id.btn_OK);
		deliver(v, mapa);
		photo(v, Color.RED);
		photo(v, Color.BLUE);
		GridView gv = (GridView) v.findViewById(R.id.gv_fotos);
		assertEquals(2, gv.getAdapter().getCount());
		// Deleting the first photo, the red one, leaves only the blue one, which the detail must
		// show.
		assertTrue(gv.getAdapter().getView(0, null, gv).findViewById(R.id.button_pripojit_foto_delete).performClick());
		assertEquals(1, gv.getAdapter().getCount());
		click(v, R.id.btn_odeslat);
		assertTrue(toasted(R.string.vlozit_ok));
		// A successful insert finishes the form with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
		deliver(home, v);

		// After that result, home starts the my-ads screen.
		Me_inzeraty me = follow(home, Me_inzeraty.class);
		ListView list = (ListView) me.findViewById(R.id.inz_list);
		// The user's ads now number four, with the new one first.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Dům u Brněnské přehrady", text(list, 0, R.id.tv_titulek));
		assertTrue(list.getChildAt(0).performClick());
		InzeratDetail d = follow(me, InzeratDetail.class);
		InzeratDetail_Fragment1 popis = tab(d, 0);
		assertEquals("4 500 000 Kč", text(popis, R.id.tv_cena_res));
		assertEquals("Dům se zahradou u přehrady.", text(popis, R.id.tv_popis_res));
		assertTrue(rows(popis, R.id.tbl_layout1).containsAll(Arrays.asList("Region: Brno-Královo Pole", "Kategorie: Domy - prodej",
				"Typ inzerátu: Poptávka", "Více informací")));
		LinearLayout fotky = (LinearLayout) tab(d, 1).findViewById(R.id.ll_fotky);
		assertEquals(1, fotky.getChildCount());
		// The single photo must load as pure blue (0, 0, 255).
		assertTrue(AdDetailTest.shows((ImageView) fotky.getChildAt(0), 0, 0, 255));
		InzeratDetail_Fragment3 m = tab(d, 2);
		LatLng bod = ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().get(0).getPosition();
		// The point survives the round trip to within 1e-4 degrees.
		assertEquals(49.23, bod.latitude, 1e-4);
		assertEquals(16.52, bod.longitude, 1e-4);
		// The phone is shown, and the e-mail too because its checkbox was set.
		assertTrue(rows(tab(d, 3), R.id.tbl_kontakt).containsAll(Arrays.asList("Telefon: 777 888 999", "E-mail: karel@example.cz")));
	}

	@Test
	public void insertWithoutHeadLoggedOutOrAtTheAdLimitSendsNothing() {
		Vlozit_inzerat v = start(Vlozit_inzerat.class);
		// Logged out, and with an empty head.
		fill(v, "");
		click(v, R.id.btn_odeslat);
		// The empty head is refused before anything else.
		assertTrue(toasted(R.string.vlozit_povinne));
		type(v, R.id.et_nadpis, "Chata");
		click(v, R.id.btn_odeslat);
		// With a head but no login, a dialog asks for registration.
		AlertDialog reg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pro využití této funkce je potřeba registrace zdarma.", shadowOf(reg).getMessage().toString());
		// The form stays open behind the dialog.
		assertFalse(v.isFinishing());
		// Clears the screens started so far, so that follow() sees only the start caused by the
		// dialog button.
		shadowOf(v).clearNextStartedActivities();
		reg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		follow(v, Registration.class);

		// This user already has as many ads as the server allows.
		login("petr", "petr123");
		v = start(Vlozit_inzerat.class);
		fill(v, "Další dům");
		click(v, R.id.btn_odeslat);
		// No new registration dialog, since the user is logged in.
		assertNotSame(reg, ShadowAlertDialog.getLatestAlertDialog());
		// Still six ads, so nothing was inserted.
		assertEquals(6, ((ListView) start(Me_inzeraty.class).findViewById(R.id.inz_list)).getAdapter().getCount());
	}

	@Test
	public void categoryPickerReopensUnderAParentWithFewerSubcategories() {
		Vlozit_inzerat v = start(Vlozit_inzerat.class);
		// "3+1" is the third of "Byty - prodej"; "Domy - prodej" has two subcategories
		BoxKategorie2 k = open(v, R.id.btn_kategorie, BoxKategorie2.class, 1);
		((Spinner) k.findViewById(R.id.sp_kategorie2)).setSelection(2);
		click(k, R.id.btn_OK);
		// The form keeps the subcategory index of this first pick.
		deliver(v, k);
		houses(v);
		// Reopened under the new parent, the picker must fall back to its first subcategory.
		assertEquals("Domy - prodej, Rodinný dům", text(v, R.id.btn_kategorie));
	}

	private static void confirm() {
		// Confirms the delete dialog the last action opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void myAdsShowAnswerCountsOpenTheAdAndItsAnswersAndDeleteByButtonOrLongPress() {
		Homepage home = login("jana", "jana123");
		// Logged in, cell 5 opens my ads.
		Me_inzeraty me = fromHome(home, 5, Me_inzeraty.class);
		ListView list = (ListView) me.findViewById(R.id.inz_list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Světlý byt 2+kk s balkonem", text(list, 0, R.id.tv_titulek));
		// The answers button's label carries the ad's answer counts.
		assertEquals("Odpovědi: 1/2", text(list, 0, R.id.btn_odpovedi));
		assertTrue(list.getChildAt(0).performClick());
		assertEquals(1001, follow(me, InzeratDetail.class).getIntent().getIntExtra("idad", 0));
		// The answers button on a fresh row view opens that ad's Answers list.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_odpovedi).performClick());
		assertEquals(2, ((ListView) follow(me, Answers.class).findViewById(R.id.ans_list)).getAdapter().getCount());

		assertEquals("Dům v Kolíně", text(list, 3, R.id.tv_titulek));
		// The delete button asks for confirmation first; only after confirm() is the ad deleted.
		assertTrue(list.getAdapter().getView(3, null, list).findViewById(R.id.btn_smazatinz).performClick());
		confirm();
		assertTrue(toasted(R.string.inz_del_ok));
		assertEquals(3, list.getAdapter().getCount());
		// The long press's first context item opens the same confirmation.
		longPress(list, 0);
		confirm();
		assertEquals(2, list.getAdapter().getCount());
		// The next ad in order is now first.
		assertEquals("Koupím chatu u Českého Brodu", text(list, 0, R.id.tv_titulek));

		// petr's six ads include his inactive 1008: each opens with its four tabs and its head
		login("petr", "petr123");
		me = start(Me_inzeraty.class);
		list = (ListView) me.findViewById(R.id.inz_list);
		// All six of this user's ads are listed, the inactive one included.
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			String head = text(list, i, R.id.tv_titulek);
			// A fresh row view is tapped, so rows not laid out on screen work too.
			assertTrue(list.getAdapter().getView(i, null, list).performClick());
			InzeratDetail d = follow(me, InzeratDetail.class);
			assertEquals(4, d.getTabWidget().getTabCount());
			// Each detail opens with four tabs and the same head as its list row.
			assertEquals(head, text(tab(d, 0), R.id.tv_nadpis));
		}
	}

	@Test
	public void answersToMyAdAreListedAndLongPressDeletesOne() {
		login("jana", "jana123");
		Router.answers(pre, 1001);
		Answers a = follow(pre, Answers.class);
		ListView list = (ListView) a.findViewById(R.id.ans_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Mám zájem, kdy je možná prohlídka?", text(list, 0, R.id.tv_textodp));
		// An answer that gave an e-mail shows it.
		assertEquals("Email: petr@example.cz", text(list, 0, R.id.tv_emailodp));
		// An answer without an e-mail hides the field.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_emailodp).getVisibility());
		longPress(list, 0);
		// The long press's first context item deletes the answer without a confirmation dialog.
		assertTrue(toasted(R.string.ans_del_ok));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Je cena k jednání?", text(list, 0, R.id.tv_textodp));

		login("petr", "petr123");
		// The sender's sent-answers list is now empty, so the owner's delete removes the answer
		// for the sender as well.
		assertEquals(View.VISIBLE, shown(start(MyAnswers.class), R.id.tv_nolist));
	}

	@Test
	public void longPressDeletesFromItsOwnAnswersScreenWhileASecondIsOpen() {
		login("jana", "jana123");
		Router.answers(pre, 1001);
		ListView list = (ListView) follow(pre, Answers.class).findViewById(R.id.ans_list);
		Router.answers(pre, 1013);
		ListView other = (ListView) follow(pre, Answers.class).findViewById(R.id.ans_list);
		// The long press on the first screen must delete from that screen's ad, not from the one
		// opened last.
		longPress(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Je cena k jednání?", text(list, 0, R.id.tv_textodp));
		// The other screen's list is untouched.
		assertEquals("Jaký je stav střechy?", text(other, 0, R.id.tv_textodp));
	}

	@Test
	public void mySentAnswersOpenTheAnsweredAdAndLongPressDeletesOne() {
		Homepage home = login("jana", "jana123");
		// Logged in, cell 6 opens the user's sent answers.
		MyAnswers my = fromHome(home, 6, MyAnswers.class);
		ListView list = (ListView) my.findViewById(R.id.odp_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Rodinný dům Kuřim", text(list, 0, R.id.tv_adhead));
		assertEquals("Dobrý den, pošlete prosím více fotek.", text(list, 0, R.id.tv_odpoved));
		// The row's button opens the ad that was answered.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_zobrazitinzerat).performClick());
		assertEquals(1004, follow(my, InzeratDetail.class).getIntent().getIntExtra("idad", 0));
		longPress(list, 0);
		// Deleting the only sent answer leaves the no-list notice.
		assertTrue(toasted(R.string.ans_del_ok));
		assertEquals(View.VISIBLE, shown(my, R.id.tv_nolist));

		login("petr", "petr123");
		Router.answers(pre, 1004);
		// The ad owner's answer list for that ad is now empty as well.
		assertEquals(View.VISIBLE, shown(follow(pre, Answers.class), R.id.tv_nolist));
	}

	@Test
	public void districtPickedThroughSpinnersComesBackWithItsId() {
		Vlozit_inzerat form = start(Vlozit_inzerat.class);
		click(form, R.id.btn_region);
		BoxRegion2 box = pick(form, BoxRegion2.class);
		((Spinner) box.findViewById(R.id.sp_region1)).setSelection(2);
		// Lets the district spinner refill for the chosen region.
		settle();
		Spinner okres = (Spinner) box.findViewById(R.id.sp_region2);
		// The first district of that region is selected by default.
		assertEquals("okres Brno-město", okres.getSelectedItem().toString());
		click(box, R.id.btn_OK);
		// OK returns the district's id in the "res_reg2_id" extra.
		assertEquals(3702, shadowOf(box).getResultIntent().getIntExtra("res_reg2_id", 0));
		deliver(form, box);
		// Once the form takes the result, Preferences holds the same id.
		assertEquals(3702, Preferences.getVlozitRegion2Id(ctx));
	}
}

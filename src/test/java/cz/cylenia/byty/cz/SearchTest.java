/*
 * Exercises the search form Hledat, its results list Hledat_inzeraty, the history screen Historie,
 * a partner's ad list, and the older checklist pickers. Each search run from the form writes a
 * history row to the database behind ctx before the results screen opens. The history test builds
 * on that by running searches first. The results test drives paging by selecting the last row and
 * letting the list settle. The checklist helpers work in list positions, shifting by the first
 * visible position to reach on-screen rows.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libs.DatabaseHandler;
import libs.HistorieAL;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The search form, its results, the history, a partner's ads and the checklist pickers. */
public class SearchTest extends AppTestBase {
	private static ListView list(Activity a) {
		// Historie keeps its rows in hist_list; every other screen here uses inz_list.
		return (ListView) a.findViewById(a instanceof Historie ? R.id.hist_list : R.id.inz_list);
	}

	private static Hledat_inzeraty search(String text) {
		// Each call opens a fresh form, so only the text is set, and each call adds or counts up a
		// history row.
		Hledat h = start(Hledat.class);
		type(h, R.id.tv_hledattext, text);
		h.button_vyhledat_Onclick(null);
		return follow(h, Hledat_inzeraty.class);
	}

	@Test
	public void searchFormTakesEveryCriterionSavesHistoryAndShowsResults() {
		Homepage home = follow(pre, Homepage.class);
		Hledat h = fromHome(home, 0, Hledat.class);
		// A search with no criterion at all is refused with a toast.
		h.button_vyhledat_Onclick(null);
		assertTrue(toasted(R.string.err_kriteria_vyhledavani));

		click(h, R.id.rl_kategorie);
		choose(h, BoxKategorie3.class, R.id.spi_allkat, 2);
		click(h, R.id.rl_region);
		choose(h, BoxRegion3.class, R.id.spi_allreg, 2);
		click(h, R.id.rl_cena);
		BoxCena cena = pick(h, BoxCena.class);
		// The "from" price is typed larger than the "to" price. The summary and the history row
		// both show them swapped, from 10000 to 20000.
		type(cena, R.id.edittext_cenaod, "20000");
		type(cena, R.id.edittext_cenado, "10000");
		click(cena, R.id.btn_OK);
		deliver(h, cena);
		click(h, R.id.rl_typinzeratu);
		choose(h, BoxTypInzeratu.class, R.id.RadioGroup01, 1);
		click(h, R.id.rl_typinzerce);
		choose(h, BoxTypInzerce.class, R.id.RadioGroup01, 2);
		click(h, R.id.rl_sfotkou);
		choose(h, BoxSFotkouNeboVideem.class, R.id.RadioGroup01, 1);
		click(h, R.id.rl_stariinzeratu);
		choose(h, BoxStariInzeratu.class, R.id.RadioGroup01, 5);
		assertEquals("Byty - pronájem|Brno|od: 10000,-  do: 20000,-|Nabídka|Komerční inzeráty|Ano|1 měsíc",
				String.join("|", text(h, R.id.tv_child_kategorie_result), text(h, R.id.tv_child_region_result),
						text(h, R.id.tv_child_cena_result), text(h, R.id.tv_child_typinzeratu_result),
						text(h, R.id.tv_child_typinzerce_result), text(h, R.id.tv_child_sfotkou_result),
						text(h, R.id.tv_child_stariinzeratu_result)));
		type(h, R.id.tv_hledattext, "vytahem");
		h.button_vyhledat_Onclick(null);

		List<HistorieAL> hist = new DatabaseHandler(ctx).getAllHistorie();
		assertEquals(1, hist.size());
		HistorieAL r = hist.get(0);
		// The history row stores the chosen ids: search type 2, category 602, region 3702, the
		// swapped prices, then the ad type, ad kind and photo choices, and 31 for the "1 měsíc"
		// age.
		assertEquals(Arrays.asList(2, 602, 3702, 10000, 20000, 1, 2, 1, 31), Arrays.asList(r.getTypHledani(), r.getIdKat(),
				r.getIdReg(), r.getCenaOd(), r.getCenaDo(), r.getTypInzeratu(), r.getTypInzerce(), r.getFotoVideo(), r.getStari()));
		assertEquals("vytahem", r.getSearchText());
		Hledat_inzeraty res = follow(h, Hledat_inzeraty.class);
		assertEquals(Arrays.asList(1005), ids(res, list(res)));
	}

	@Test
	public void voiceResultFillsTheSearchText() {
		ComponentName recognizer = new ComponentName("cz.test.hlas", "cz.test.hlas.Rozpoznani");
		// Registers an activity for ACTION_RECOGNIZE_SPEECH, so the screen's speech intent
		// resolves and is started for a result.
		shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(recognizer);
		shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(recognizer, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
		Hledat h = start(Hledat.class);
		click(h, R.id.imgbtn_voicesearch);
		ShadowActivity.IntentForResult speech = shadowOf(h).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
		// Of the two recognized phrases, only the first goes into the search field.
		shadowOf(h).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("svetly balkon", "svetle balkony"))));
		assertEquals("svetly balkon", text(h, R.id.tv_hledattext));
		h.button_vyhledat_Onclick(null);
		Hledat_inzeraty res = follow(h, Hledat_inzeraty.class);
		assertEquals(Arrays.asList(1001), ids(res, list(res)));
	}

	@Test
	public void resultsComeTenAPageOpenTheDetailAndReloadFromTheMenu() {
		Hledat_inzeraty res = start(Hledat_inzeraty.class, new Intent(ctx, Hledat_inzeraty.class).putExtra("typhledani", 1));
		ListView list = list(res);
		List<Integer> first = ids(res, list);
		// Pages hold ten ads.
		assertEquals(10, first.size());
		// a reload while more pages are expected asks for the first page once
		menu(res, R.id.optmenu_refresh);
		assertEquals(first, ids(res, list));
		// scrolled to the end, the list's layout tells its scroll listener that the end is in view
		list.setSelection(9);
		settle();
		assertEquals(16, list.getAdapter().getCount());
		// A second trip to the end must add neither rows nor duplicates: still 16 distinct ids,
		// the first ten unchanged, starting at 1014.
		list.setSelection(15);
		settle();
		List<Integer> ids = ids(res, list);
		assertEquals(16, ids.size());
		assertEquals(16, ids.stream().distinct().count());
		assertEquals(first, ids.subList(0, 10));
		assertEquals(Integer.valueOf(1014), ids.get(0));

		// Tapping the last visible row opens InzeratDetail with that ad's id as idad.
		assertTrue(list.getChildAt(list.getChildCount() - 1).performClick());
		Intent detail = shadowOf(res).getNextStartedActivity();
		assertEquals(InzeratDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(ids.get(15).intValue(), detail.getIntExtra("idad", 0));

		// A refresh after paging has ended goes back to the first page only.
		menu(res, R.id.optmenu_refresh);
		assertEquals(first, ids(res, list));
	}

	@Test
	public void historyCountsRerunsAndDeletesSearches() {
		search("balkon");
		search("balkon");
		search("chata");
		Homepage home = start(Homepage.class);
		Historie hi = fromHome(home, 2, Historie.class);
		ListView list = list(hi);
		List<String> rows = new ArrayList<>();
		int chata = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String t = ((TextView) row.findViewById(R.id.tv_xxx)).getText().toString();
			// The row text is cut at the first non-breaking space, so only the "Hledaný text: …"
			// part is compared, followed by the cetnost text.
			rows.add(t.split("\u00a0")[0].trim() + " " + ((TextView) row.findViewById(R.id.tv_cetnost)).getText());
			if (t.contains("chata"))
				chata = i;
		}
		// Sorting makes the check independent of the order of rows in the list.
		rows.sort(null);
		assertEquals(Arrays.asList("Hledaný text: balkon 2 x", "Hledaný text: chata 1 x"), rows);

		// Rerunning the chata search from history opens its results, 1017 and 1009.
		assertTrue(list.getChildAt(chata).performClick());
		Hledat_inzeraty res = follow(hi, Hledat_inzeraty.class);
		assertEquals(Arrays.asList(1017, 1009), ids(res, list(res)));

		// With two rows, 1 - chata is the balkon row. Once it is deleted, the chata row shows 2 x,
		// because the rerun counted it up.
		longPress(list, 1 - chata);
		assertTrue(toasted(R.string.hist_del_ok));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2 x", text(list, 0, R.id.tv_cetnost));

		// Deleting the whole history empties the table and swaps the list for the empty text.
		menu(hi, R.id.optmenu_deletehistorie);
		assertTrue(toasted(R.string.hist_del_all_ok));
		assertEquals(0, new DatabaseHandler(ctx).getHistorieCount());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, shown(hi, R.id.tv_nolist));
	}

	@Test
	public void partnerScreenListsThatPartnersActiveAds() {
		InzeratyPartner p = start(InzeratyPartner.class, new Intent(ctx, InzeratyPartner.class)
				.putExtra("ad_usr_id", 1L).putExtra("partnerName", "Reality Morava s.r.o."));
		assertEquals("Inzeráty: Reality Morava s.r.o.", text(p, R.id.pasek_title));
		// Only this partner's active ads are listed, in this order.
		assertEquals(Arrays.asList(1007, 1004, 1016, 1005, 1006), ids(p, list(p)));
	}

	@Test
	public void olderChecklistPickersOpenWhenStarted() {
		BoxRegion r = start(BoxRegion.class);
		ExpandableListAdapter kraje = r.getExpandableListView().getExpandableListAdapter();
		// Five groups, with the "all regions" entry first and Praha second.
		assertEquals(5, kraje.getGroupCount());
		assertEquals("Všechny regiony", kraje.getGroup(0).toString());
		assertEquals("Praha", kraje.getGroup(1).toString());
		click(r, R.id.btn_OK);
		assertTrue(r.isFinishing());
		BoxKategorie k = start(BoxKategorie.class);
		click(k, R.id.btn_Storno);
		assertTrue(k.isFinishing());
	}

	/** Taps row 'pos' of the older category checklist, as a finger does. */
	private static void tap(ExpandableListView list, int pos) {
		// performItemClick needs the on-screen child, so the list position is shifted by the first
		// visible one; settle lets the expand or tick take effect.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
		settle();
	}

	/** The positions of the checklist's rows on screen that show a tick. */
	private static List<Integer> ticked(ExpandableListView list) {
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without chb_2 are skipped, and hits are returned as list positions rather than
			// child indexes.
			CheckBox cb = (CheckBox) list.getChildAt(i).findViewById(R.id.chb_2);
			if (cb != null && cb.isChecked())
				l.add(list.getFirstVisiblePosition() + i);
		}
		return l;
	}

	@Test
	public void olderCategoryChecklistKeepsTheTickOnItsCategory() {
		ExpandableListView list = start(BoxKategorie.class).getExpandableListView();
		tap(list, 1); // Byty - prodej opens: rows 2-4 are its 1+kk, 2+kk, 3+1
		tap(list, 2);
		assertEquals(Arrays.asList(2), ticked(list));
		// the other groups open below, and the list scrolls down to them over reused rows
		for (int group : new int[] { 5, 9, 12 })
			tap(list, group);
		assertEquals(9, list.getFirstVisiblePosition());
		assertEquals(Arrays.asList(), ticked(list));
		// Scrolls up one list height at a time until the top is in view; the tick must then be
		// back on position 2 alone.
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-list.getHeight());
			settle();
		}
		assertEquals(Arrays.asList(2), ticked(list));
	}
}

package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import libs.Preferences;
import libs.Router;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The five slips mended after the first commit, each seen as the user meets it.
 */
public class MendsTest extends AppTestBase {
	@Test
	public void topBarAlertHidesAfterMessagesAndAnswersAreRead() {
		Homepage home = login("jana", "jana123");
		assertEquals(View.VISIBLE, home.topbar_alert.getVisibility());
		Router.msgDetail(home, 102, "petr");
		follow(home, MessageDetail.class);
		Router.msgDetail(home, 103, "karel");
		follow(home, MessageDetail.class);
		Router.answers(home, 1001);
		follow(home, Answers.class);
		Router.answers(home, 1013);
		follow(home, Answers.class);

		click(home, R.id.topbar_menu);
		BoxMenu menu = pick(home, BoxMenu.class);
		click(menu, R.id.optmenu_refresh);
		deliver(home, menu);
		assertEquals(View.GONE, home.topbar_alert.getVisibility());
	}

	/** Nearby at the saved point 49.19/16.6, radius 10: 1005 and 1007, then an empty page 2 ends paging. */
	private Hledat_okoli nearby() {
		Preferences.setHledatOkoliLatLngRange(ctx, 49.19f, 16.6f, 0);
		return start(Hledat_okoli.class);
	}

	private void radius(Hledat_okoli a, String km) {
		a.onContextItemSelected(new RoboMenuItem(4)); // "Změnit okolí hledání"
		BoxRadius box = pick(a, BoxRadius.class);
		type(box, R.id.et_okolikm, km);
		click(box, R.id.btn_OK);
		deliver(a, box);
	}

	@Test
	public void nearbyListShowsAgainAfterAnEmptySearch() {
		Hledat_okoli a = nearby();
		ListView list = (ListView) a.findViewById(R.id.inz_list);
		radius(a, "0");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_nolist).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		radius(a, "15");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_nolist).getVisibility());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void nearbyRefreshReloadsAfterPagingEnded() {
		Hledat_okoli a = nearby();
		ListView list = (ListView) a.findViewById(R.id.inz_list);
		assertEquals(2, list.getAdapter().getCount());
		click(a, R.id.topbar_menu);
		BoxMenu menu = pick(a, BoxMenu.class);
		click(menu, R.id.optmenu_refresh);
		deliver(a, menu);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void districtPickedThroughSpinnersComesBackWithItsId() {
		Vlozit_inzerat form = start(Vlozit_inzerat.class);
		click(form, R.id.btn_region);
		BoxRegion2 box = pick(form, BoxRegion2.class);
		((Spinner) box.findViewById(R.id.sp_region1)).setSelection(2);
		settle();
		Spinner okres = (Spinner) box.findViewById(R.id.sp_region2);
		assertEquals("okres Brno-město", okres.getSelectedItem().toString());
		click(box, R.id.btn_OK);
		assertEquals(3702, shadowOf(box).getResultIntent().getIntExtra("res_reg2_id", 0));
		deliver(form, box);
		assertEquals(3702, Preferences.getVlozitRegion2Id(ctx));
	}

	@Test
	public void homeIconOnLogoutOpensHomepage() {
		Homepage home = login("jana", "jana123");
		Router.logout(home);
		Logout logout = follow(home, Logout.class);
		follow(logout, Homepage.class);
		click(logout, R.id.topbar_home);
		follow(logout, Homepage.class);
	}
}

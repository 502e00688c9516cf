/*
 * Drives the nearby-ads screen Hledat_okoli under Robolectric and checks which ad ids it lists. A
 * fake last-known GPS fix and the Geo shadow, which gives every Geocoder the same static address
 * list, set the starting point and its printed address. The change button's menu then alters
 * radius, starting point, category and ad type. lastKnown and geocoderFinds must run before the
 * screen or a picker looks the position up. nearby() seeds a saved point in Preferences instead,
 * and radius() wraps the radius picker's whole round trip.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import libs.BytyComm;
import libs.Preferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The nearby search. Robolectric's own geocoder shadow keeps its results per Geocoder
 * object, and the screens make their own, so Geo hands every Geocoder the addresses set here.
 */
@Config(shadows = NearbyTest.Geo.class)
public class NearbyTest extends AppTestBase {
	/**
	 * Both lookups ignore their arguments and return the one shared list. A query by point and a
	 * query by name therefore get the same answer, whichever Geocoder object asks.
	 */
	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Starts empty, so a lookup made before any geocoderFinds call yields no address.
		 */
		static List<Address> found = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return found;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return found;
		}
	}

	/**
	 * Builds one Czech-locale address whose two lines are the street and the town; the assertions
	 * expect the screen to show them joined as "street, town".
	 */
	private static void geocoderFinds(String street, String town, double lat, double lng) {
		Address a = new Address(new Locale("cs", "CZ"));
		a.setAddressLine(0, street);
		a.setAddressLine(1, town);
		a.setLatitude(lat);
		a.setLongitude(lng);
		// Replaces the list rather than adding to it, so every later lookup returns only this
		// address.
		Geo.found = Collections.singletonList(a);
	}

	/**
	 * A null lat leaves the location null, which clears the gps fix; the no-location test depends
	 * on this.
	 */
	private void lastKnown(Double lat, Double lng) {
		Location l = null;
		if (lat != null) {
			l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(lng);
			// The 25 m accuracy is what the screen prints as "přesnost: 25 metrů".
			l.setAccuracy(25);
		}
		// Hledat_okoli asks for the best enabled provider for fine accuracy: gps here
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/**
	 * Ad ids in the order the list shows them.
	 */
	private static List<Integer> ads(Hledat_okoli o) {
		return ids(o, (ListView) o.findViewById(R.id.inz_list));
	}

	/** Taps the change button and picks row 'item' of its menu. */
	private static void change(Hledat_okoli o, int item) {
		click(o, R.id.img_change);
		contextItem(item);
	}

	@Test
	public void nearbySearchFollowsLocationRadiusPointCategoryAndAdType() {
		// Fix and geocoded address share 49.19/16.6, so the printed address belongs to the fix;
		// the radius starts at 10 km.
		lastKnown(49.19, 16.6);
		geocoderFinds("Kobližná 1", "Brno", 49.19, 16.6);
		Homepage home = login("petr", "petr123");
		Hledat_okoli o = fromHome(home, 1, Hledat_okoli.class);
		assertEquals("Výchozí adresa: Kobližná 1, Brno", text(o, R.id.tv_MojePoloha1));
		assertEquals("Okolí: 10km, přesnost: 25 metrů", text(o, R.id.tv_MojePoloha4));
		assertEquals(Arrays.asList(1005, 1007), ads(o));

		// Widening from 10 to 15 km appends 1004 after the two ads already listed.
		radius(o, "15");
		assertEquals("Okolí: 15km, přesnost: 25 metrů", text(o, R.id.tv_MojePoloha4));
		assertEquals(Arrays.asList(1005, 1007, 1004), ads(o));

		// The ad is deleted on the server, and only the refresh from the options menu removes it
		// from the screen.
		assertTrue(new BytyComm(ctx).inzDelete(1004));
		menu(o, R.id.optmenu_refresh);
		assertEquals(Arrays.asList(1005, 1007), ads(o));

		change(o, 1);
		BoxVychoziBod map = pick(o, BoxVychoziBod.class);
		// Set before the map tap, so the picker's lookup of the tapped point yields the Praha
		// address.
		geocoderFinds("Václavské náměstí 1", "Praha", 50.08, 14.43);
		map.onMapClick(new LatLng(50.08, 14.43));
		click(map, R.id.btn_OK);
		// The screen shows the new point only after the picker's result is delivered back to it.
		deliver(o, map);
		assertEquals("Výchozí adresa: Václavské náměstí 1, Praha", text(o, R.id.tv_MojePoloha1));
		assertEquals(Arrays.asList(1001, 1002, 1015), ads(o));

		change(o, 2);
		// Spinner item 1 is the sale category; of the three Praha ads, only 1001 and 1015 remain.
		choose(o, BoxKategorie4.class, R.id.spi_allkat, 1);
		assertEquals("Kategorie: Byty - prodej", text(o, R.id.tv_MojePoloha2));
		assertEquals(Arrays.asList(1001, 1015), ads(o));

		change(o, 1);
		map = pick(o, BoxVychoziBod.class);
		geocoderFinds("Kobližná 1", "Brno", 49.19, 16.6);
		// The point now comes from a name search, which Geo answers from the same list set just
		// above.
		type(map, R.id.et_hledejMisto, "Kobližná 1, Brno");
		click(map, R.id.btn_hledejMisto);
		click(map, R.id.btn_OK);
		deliver(o, map);
		assertEquals("Výchozí adresa: Kobližná 1, Brno", text(o, R.id.tv_MojePoloha1));
		// Back at the Brno point, but still filtered to sale, so only 1007 is left.
		assertEquals(Arrays.asList(1007), ads(o));

		change(o, 3);
		choose(o, BoxTypInzeratu2.class, R.id.RadioGroup01, 2);
		assertEquals("Typ inzerátů: Poptávka", text(o, R.id.tv_MojePoloha3));
		// The third ad type matches nothing, and the empty-list text must then be visible.
		assertEquals(Arrays.asList(), ads(o));
		assertEquals(View.VISIBLE, shown(o, R.id.tv_nolist));
	}

	@Test
	public void withoutLocationAToastElseTheSavedPosition() {
		// Without any fix, the screen warns with a toast and lists nothing.
		lastKnown(null, null);
		Hledat_okoli o = start(Hledat_okoli.class);
		assertTrue(toasted("Litujeme, ale nelze zjistit vaši aktuální pozici. Zadejte výchozí místo hledání ručně."));
		assertEquals(Arrays.asList(), ads(o));

		// A run with a fix saves the position, so the next run without a fix still searches around
		// 49.19/16.6 and shows the earlier 25 m accuracy.
		lastKnown(49.19, 16.6);
		start(Hledat_okoli.class);
		lastKnown(null, null);
		o = start(Hledat_okoli.class);
		assertEquals("Okolí: 10km, přesnost: 25 metrů", text(o, R.id.tv_MojePoloha4));
		assertEquals(Arrays.asList(1005, 1007), ads(o));
	}

	/** Nearby at the saved point 49.19/16.6, radius 10: 1005 and 1007, then an empty page 2 ends paging. */
	private Hledat_okoli nearby() {
		// The point goes straight into Preferences, and no lastKnown call is made, so the screen
		// has only the saved point to work from.
		Preferences.setHledatOkoliLatLngRange(ctx, 49.19f, 16.6f, 0);
		return start(Hledat_okoli.class);
	}

	/** Changes the radius through the change button's first menu row. */
	private static void radius(Hledat_okoli a, String km) {
		change(a, 0);
		BoxRadius box = pick(a, BoxRadius.class);
		// The radius is typed as text into the km field.
		type(box, R.id.et_okolikm, km);
		click(box, R.id.btn_OK);
		deliver(a, box);
	}

	@Test
	public void nearbyListShowsAgainAfterAnEmptySearch() {
		Hledat_okoli a = nearby();
		ListView list = (ListView) a.findViewById(R.id.inz_list);
		// A 0 km radius finds nothing, which hides the list and shows the empty text; the 15 km
		// search must swap them back.
		radius(a, "0");
		assertEquals(View.VISIBLE, shown(a, R.id.tv_nolist));
		assertEquals(View.GONE, list.getVisibility());

		radius(a, "15");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, shown(a, R.id.tv_nolist));
		// Three rows, the same 1005, 1007 and 1004 as at 15 km in the first test.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void nearbyRefreshReloadsAfterPagingEnded() {
		Hledat_okoli a = nearby();
		ListView list = (ListView) a.findViewById(R.id.inz_list);
		assertEquals(2, list.getAdapter().getCount());
		// After the empty page 2 has ended paging, the refresh must still reload the two rows and
		// not leave the list empty.
		menu(a, R.id.optmenu_refresh);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}

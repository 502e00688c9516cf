/*
 * Calls helpers of TangerUtils and DatabaseHandler directly, without any screen: money formatting,
 * e-mail and digit checks, MD5 hex, category lookup under a parent, and the merging of repeated
 * searches into one history row. The DatabaseHandler cases read the categories and history in the
 * database behind ctx.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import libs.DatabaseHandler;
import libs.HistorieAL;
import libs.TangerUtils;

import org.junit.Test;

/**
 * The pure rules in TangerUtils and DatabaseHandler that the screens rest on.
 */
public class RulesTest extends AppTestBase {
	@Test
	public void moneyformaterGroupsDigitsInThreesUpToTwelve() {
		String digits = "123456789012";
		for (int n = 1; n <= 12; n++) {
			// Builds the expected text for each prefix by cutting three digits at a time from the
			// right. For n=7, "1234567" gives "567", then "234 567", then "1 234 567".
			String v = digits.substring(0, n), grouped = "";
			for (int end = n; end > 0; end -= 3)
				grouped = v.substring(Math.max(0, end - 3), end) + (grouped.isEmpty() ? "" : " " + grouped);
			assertEquals(grouped + " Kč", TangerUtils.moneyformater(v, 2));
		}
		// Thirteen digits come back ungrouped, so grouping holds only up to twelve.
		assertEquals("1234567890123 Kč", TangerUtils.moneyformater("1234567890123", 2));
		// An empty amount depends on the second argument: 2 gives the word "neuvedena", 1 gives "0
		// Kč".
		assertEquals("neuvedena", TangerUtils.moneyformater("", 2));
		assertEquals("0 Kč", TangerUtils.moneyformater("", 1));
	}

	@Test
	public void isEmailValidNeedsDomainAndLetterEnding() {
		assertTrue(TangerUtils.isEmailValid("jana@example.cz"));
		// The part after the last dot must be two or more letters, in either case: "c" fails,
		// while "museum" and "INFO" pass. A missing dot, a space or an empty part before @ also
		// fail.
		assertTrue(TangerUtils.isEmailValid("Jan.Novak-2@mail.seznam.INFO"));
		assertFalse(TangerUtils.isEmailValid("jana@example"));
		assertTrue(TangerUtils.isEmailValid("jana@example.museum"));
		assertFalse(TangerUtils.isEmailValid("jana@example.c"));
		assertFalse(TangerUtils.isEmailValid("jana novak@example.cz"));
		assertFalse(TangerUtils.isEmailValid("@example.cz"));
		assertFalse(TangerUtils.isEmailValid(""));
	}

	@Test
	public void md5GivesPaddedLowercaseHex() {
		// Both results must be 32 lowercase hex characters, matching the fixed strings.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", TangerUtils.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", TangerUtils.md5("abc"));
	}

	@Test
	public void isNumericAcceptsOnlyDigits() {
		assertTrue(TangerUtils.isNumeric("0123"));
		assertFalse(TangerUtils.isNumeric(""));
		assertFalse(TangerUtils.isNumeric(null));
		assertFalse(TangerUtils.isNumeric("12a4"));
		assertFalse(TangerUtils.isNumeric("-1"));
		assertFalse(TangerUtils.isNumeric("1.5"));
	}

	@Test
	public void subcategoryIdIsLookedUpUnderItsParent() {
		DatabaseHandler db = new DatabaseHandler(ctx);
		// The same name gets different ids under different parents: "2+kk" is 702 under 601, 712
		// under 602, and 0 under 603, where it is not found.
		assertEquals(602, db.getIdkKategorie("Byty - pronájem", 2, 590));
		assertEquals(702, db.getIdkKategorie("2+kk", 3, 601));
		assertEquals(712, db.getIdkKategorie("2+kk", 3, 602));
		assertEquals(0, db.getIdkKategorie("2+kk", 3, 603));
	}

	@Test
	public void repeatedSearchCountsUpItsHistoryRow() {
		DatabaseHandler db = new DatabaseHandler(ctx);
		db.addToHistorie(2, "balkon", 0, "Všechny kategorie", 0, "Celá ČR", 0, 0, 0, 0, 0, 0, "");
		// An identical search raises cetnost on the existing row instead of adding a row.
		db.addToHistorie(2, "balkon", 0, "Všechny kategorie", 0, "Celá ČR", 0, 0, 0, 0, 0, 0, "");
		ArrayList<HistorieAL> h = db.getAllHistorie();
		assertEquals(1, h.size());
		assertEquals(2, h.get(0).getCetnost());

		// Changing only cenaDo to 5000000 makes a second row with count 1, while the first keeps
		// 2.
		db.addToHistorie(2, "balkon", 0, "Všechny kategorie", 0, "Celá ČR", 0, 5000000, 0, 0, 0, 0, "");
		h = db.getAllHistorie();
		assertEquals(2, h.size());
		for (HistorieAL r : h)
			assertEquals(r.getCenaDo() == 0 ? 2 : 1, r.getCetnost());
	}
}

/*
 * Checks what the launch leaves in ctx: a cookie of exactly 30 digits or lowercase letters, a
 * non-empty bytyczdb database file, the test server's RPC URL stored as the app's own, and
 * non-empty podminky. It then follows pre to Homepage and lists each grid item's label.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import libs.Preferences;

import org.junit.Test;

/**
 * The start, also run by the README's start command: the launcher lands on Homepage, which is
 * printed.
 */
public class StartTest extends AppTestBase {
	@Test
	public void launcherMakesCookieCopiesDatabaseAndLandsOnHomepage() {
		assertTrue(Preferences.getCookie(ctx).matches("[0-9a-z]{30}"));
		assertTrue(ctx.getDatabasePath("bytyczdb").length() > 0);
		assertEquals(server.rpcUrl(), Preferences.getRPCUrl(ctx));
		assertTrue(Preferences.getPodminky(ctx).length() > 0);

		Homepage home = follow(pre, Homepage.class);
		GridView grid = (GridView) home.findViewById(R.id.GridView1);
		StringBuilder shown = new StringBuilder("Homepage:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Passing null as the convertView makes the adapter build a new item view, so each
			// label is read from a view of its own.
			TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_label);
			shown.append("\n  ").append(label.getText());
		}
		System.out.println(shown);
		// The listing is printed before this check, so it still shows when the count is wrong.
		assertEquals(6, grid.getAdapter().getCount());
	}
}

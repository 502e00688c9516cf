/*
 * A region picker showing all Kraje from the local database in an expandable list. Tapping a child
 * row toggles its checkbox, and OK and Storno both just close the screen without setting a result.
 */
package cz.cylenia.byty.cz;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;

import java.util.ArrayList;

import libs.Box_region_explist_adapter;
import libs.DatabaseHandler;
import libs.Kraje;

public class BoxRegion extends ExpandableListActivity {
	private ExpandableListView expList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_region);

		expList = getExpandableListView();

		// nacitam data regions se nastavenim
		ArrayList<Kraje> reg = new DatabaseHandler(this).getAllKraje(0);

		// The adapter builds the group and child rows, including the chb_2 checkboxes.
		this.expList.setAdapter(new Box_region_explist_adapter(this, reg));

		// The expand and collapse listeners are empty; the list's own behaviour is unchanged.
		expList.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		expList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

		expList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View v, int whichGroup, long id) {
				// Returning false lets the list expand or collapse the group as usual.
				return false;
			}
		});

		expList.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// Only the tapped child view is searched, and a missing checkbox is skipped.
				CheckBox cb = ((CheckBox) v.findViewById(R.id.chb_2));
				if (cb != null) {
					cb.toggle();
				}

				// False leaves the click unconsumed, so the list still handles it normally after
				// the toggle.
				return false;
			}
		});

		Button button1 = (Button) findViewById(R.id.btn_OK);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK and Storno do the same thing; the caller gets no result or data from either.
				BoxRegion.this.finish();
			}
		});
		Button button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BoxRegion.this.finish();
			}
		});
	}
}

package cz.cylenia.byty.cz;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import libs.Box_kategorie_explist_adapter;
import libs.DatabaseHandler;
import libs.Kategorie;

/**
 * Expandable list of the level-0 categories from the database. The expanded or collapsed state of
 * each group is stored back in its Kategorie object.
 */
public class BoxKategorie extends ExpandableListActivity
{

	private ExpandableListView expList;

	private DisplayMetrics metrics;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_kategorie);

		// Expandeble list view
		expList = getExpandableListView();

		// pick up categories from database (level 0)
		DatabaseHandler mydb;
		mydb = new DatabaseHandler(this);
		// Final so the listeners can capture it. Group positions index this same list, so the
		// adapter must be built from it.
		final ArrayList<Kategorie> kat = mydb.getAllKategorieByLevel(0);

		metrics = new DisplayMetrics();

		// The indicator bounds are 10 and 35 dp turned into pixels. At density 1.5 they give
		// (int)(15 + 0.5) = 15 and (int)(52.5 + 0.5) = 53. GetDipsFromPixel reads the density from
		// resources, not from these metrics.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Set indicator bounds
		expList.setIndicatorBounds(GetDipsFromPixel(10),
				GetDipsFromPixel(35));

		// Set adapter
		expList.setAdapter(new Box_kategorie_explist_adapter(this, kat));

		// listener for expand group
		expList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{

			// Mirrors the list's expansion into kat at the same group position.
			@Override
			public void onGroupExpand(int groupPosition)
			{

				kat.get(groupPosition).setState(true);

			}

		});

		// Listener for a group being collapsed
		expList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{

			@Override
			public void onGroupCollapse(int groupPosition)
			{
				kat.get(groupPosition).setState(false);

			}

		});

		// Listener for group click
		expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, final long id)
			{
				// false lets the list expand or collapse the group as usual.
				return false;
			}

		});

		// Child Click listener
		expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// find check box view
				CheckBox cb = (CheckBox) v.findViewById(R.id.chb_2);

				// Null when the child row has no chb_2, and then the click changes nothing.
				if (cb != null)
				{
					// Toggle show check box
					cb.toggle();
				}

				// Not consumed, so the list's own child click handling still runs.
				return false;
			}

		});

		// Button 1
		Button button1 = (Button) findViewById(R.id.btn_OK);
		button1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// OK and Storno both only finish without setting a result, so a caller waiting for
				// a result gets RESULT_CANCELED either way.
				finish();

			}
		});

		// Button 2
		Button button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

	}

	/**
	 * Calculate the screen density to calculate the correct pixels
	 * 
	 * @param pixels
	 * @return pixels
	 */
	public int GetDipsFromPixel(float pixels)
	{
		// get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
}

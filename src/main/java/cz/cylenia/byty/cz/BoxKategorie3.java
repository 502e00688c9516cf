/*
 * Dialog with one spinner of level-0 categories that preselects the position saved for search. OK
 * resolves the selected name to an id and returns the name, the id and the position with
 * RESULT_OK; Storno returns RESULT_CANCELED.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import libs.DatabaseHandler;
import libs.Kategorie;
import libs.Preferences;

public class BoxKategorie3 extends Activity
{
	private Spinner spinner1;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_kategorie3);

		// Spinners
		spinner1 = (Spinner) findViewById(R.id.spi_allkat);

		// OK button
		Button button1 = (Button) findViewById(R.id.btn_OK);
		button1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				DatabaseHandler mydb;
				// Open custom database
				mydb = new DatabaseHandler(BoxKategorie3.this);

				String kat1 = "";
				int kat1id = 0;
				int kat1index = 0;

				// An empty or missing spinner returns an empty name, id 0 and position 0.
				if (spinner1 != null && spinner1.getSelectedItem() != null)
				{

					kat1 = spinner1.getSelectedItem().toString();
					// Looked up with the same fixed arguments 2 and 590 as the first spinner in
					// BoxKategorie2, even though this list is filled from level 0.
					kat1id = mydb.getIdkKategorie(kat1, 2, 590);
					kat1index = spinner1.getSelectedItemPosition();
				}

				Intent i = new Intent();
				i.putExtra("res_kat1", kat1);
				i.putExtra("res_kat1_id", kat1id);
				i.putExtra("res_kat1_index", kat1index);

				setResult(RESULT_OK, i);
				finish();

			}
		});

		// STORNO button
		Button button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();

				setResult(RESULT_CANCELED, i);
				finish();
			}
		});

		fillingData();

	}

	/**
	 * Fills the spinner with categories from database
	 */
	protected void fillingData()
	{
		DatabaseHandler mydb;
		mydb = new DatabaseHandler(this);
		// If the database check fails, the spinner stays empty and OK returns the defaults above.
		boolean dbExist = mydb.checkDataBase();
		if (dbExist == true)
		{
			if (spinner1 != null)
			{
				ArrayList<Kategorie> kat = mydb.getAllKategorieByLevel(0);
				ArrayAdapter<Kategorie> kat_adapter = new ArrayAdapter<Kategorie>(
						this, R.layout.customer_spinner, kat);
				spinner1.setAdapter(kat_adapter);

				final int index = Preferences
						.getHledatKategorieIndex(BoxKategorie3.this);
				// A saved position beyond the list, for example 9 with 4 items, is ignored and the
				// first item stays selected.
				if (spinner1.getCount() > index)
					spinner1.setSelection(index);
			}
		}

	}
}

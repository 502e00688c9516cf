/*
 * Dialog for picking a category and a subcategory with two linked spinners. fillingData fills the
 * first spinner with level-2 categories and the second with the children of one fixed category,
 * and restores the saved positions. Choosing a first-spinner item reloads the second spinner with
 * that item's children. On OK each selected name is turned back into an id through the database,
 * and the name, id and position of both picks are returned with RESULT_OK.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import libs.DatabaseHandler;
import libs.Kategorie;
import libs.Preferences;

public class BoxKategorie2 extends Activity
{
	private Spinner spinner1, spinner2;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_kategorie2);

		// Spinners
		spinner1 = (Spinner) findViewById(R.id.sp_kategorie1);
		spinner2 = (Spinner) findViewById(R.id.sp_kategorie2);

		// OK button
		Button button1 = (Button) findViewById(R.id.btn_OK);
		button1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				DatabaseHandler mydb;
				// Open custom database
				mydb = new DatabaseHandler(BoxKategorie2.this);

				// Defaults returned for a missing spinner: empty name, id 0 and position 0.
				String kat1 = "";
				String kat2 = "";
				int kat1id = 0;
				int kat2id = 0;
				int kat1index = 0;
				int kat2index = 0;

				if (spinner1 != null)
				{

					kat1 = spinner1.getSelectedItem().toString();
					// The id is looked up by the selected name with the fixed arguments 2 and 590,
					// the same as in BoxKategorie3 and BoxKategorie4.
					kat1id = mydb.getIdkKategorie(kat1, 2, 590);
					kat1index = spinner1.getSelectedItemPosition();
				}

				if (spinner2 != null)
				{
					kat2 = spinner2.getSelectedItem().toString();
					// The subcategory lookup takes kat1id as its parent, so this block must run
					// after the first spinner's block.
					kat2id = mydb.getIdkKategorie(kat2, 3, kat1id); // (kat2 vyhledava podle parent)
					kat2index = spinner2.getSelectedItemPosition();
				}

				Intent i = new Intent();
				i.putExtra("res_kat1", kat1);
				i.putExtra("res_kat1_id", kat1id);
				i.putExtra("res_kat1_index", kat1index);
				i.putExtra("res_kat2", kat2);
				i.putExtra("res_kat2_id", kat2id);
				i.putExtra("res_kat2_index", kat2index);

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
		
		// Runs after both button listeners are set; the spinners stay empty until this call.
		fillingData();

	}

	/**
	 * Fills spinners with categories from database
	 */
	protected void fillingData()
	{
		DatabaseHandler mydb;
		mydb = new DatabaseHandler(this);
		// If the database check fails, both spinners stay empty and OK fails to read a selection.
		boolean dbExist = mydb.checkDataBase();
		if (dbExist == true)
		{
			if (spinner1 != null)
			{
				ArrayList<Kategorie> kat = mydb.getAllKategorieByLevel2(2);
				ArrayAdapter<Kategorie> kat_adapter = new ArrayAdapter<Kategorie>(
						this, R.layout.customer_spinner, kat);
				spinner1.setAdapter(kat_adapter);

				// set default value
				final int index = Preferences
						.getVlozitKategorie1Index(BoxKategorie2.this);
				// The saved position is applied only if it fits; for example, a saved 7 with 5
				// items leaves the default first item selected.
				if (spinner1.getCount() > index)
					spinner1.setSelection(index);
				// event listener
				spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					// Each selection rebuilds the second spinner from the chosen category's
					// children and reapplies the saved subcategory position whenever it fits the
					// new list.
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id)
					{
						// Resolves the chosen name to an id at level 2, then lists that id's child
						// categories.
						int katidbyname = mydb.getIdKategorie(spinner1
								.getItemAtPosition(pos).toString(), 2);
						ArrayList<Kategorie> subkat = mydb
								.getAllKategorie(katidbyname);
						ArrayAdapter<Kategorie> subkat_adapter = new ArrayAdapter<Kategorie>(
								BoxKategorie2.this, R.layout.customer_spinner,
								subkat);

						if (spinner2 != null)
						{
							spinner2.setAdapter(subkat_adapter);
							final int index = Preferences
									.getVlozitKategorie2Index(BoxKategorie2.this);
							if (spinner2.getCount() > index)
								spinner2.setSelection(index);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
						// Do nothing
					}
				});

			}

			if (spinner2 != null)
			{
				// Fills the second spinner in advance with the children of the category named
				// "Byty - prodej"; a later first-spinner selection replaces this adapter.
				int katidbyname = mydb.getIdKategorie("Byty - prodej", 2);
				ArrayList<Kategorie> subkat = mydb.getAllKategorie(katidbyname);
				ArrayAdapter<Kategorie> subkat_adapter = new ArrayAdapter<Kategorie>(
						BoxKategorie2.this, R.layout.customer_spinner, subkat);

				if (spinner2 != null)
				{
					spinner2.setAdapter(subkat_adapter);
					final int index = Preferences
							.getVlozitKategorie2Index(BoxKategorie2.this);
					if (spinner2.getCount() > index)
						spinner2.setSelection(index);

				}
			}

		}

	}
}

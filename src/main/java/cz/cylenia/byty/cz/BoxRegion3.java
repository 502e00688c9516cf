/*
 * Shows a spinner of regions loaded from the database and returns the user's pick to the calling
 * activity. onCreate wires the OK and Storno buttons, then fillingData fills spinner1 and
 * preselects the index stored in Preferences. On OK, the selected position is turned into a name
 * and numeric id, and all three values go back as result extras. Storno returns RESULT_CANCELED
 * with no extras.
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
import libs.Kraje;
import libs.Preferences;

public class BoxRegion3 extends Activity {

	/**
	 * Shared by fillingData, which fills and preselects it, and the OK listener, which reads its
	 * selection; it is null if the layout has no view with this id.
	 */
	private Spinner spinner1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_region3);

        spinner1 = (Spinner) findViewById(R.id.spi_allreg);

        Button button1 = (Button) findViewById(R.id.btn_OK);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A new handler is made on each click and is only used by the lookups in the last
				// branch.
				DatabaseHandler mydb = new DatabaseHandler(BoxRegion3.this);
				
		    	// These defaults are returned unchanged when spinner1 is null or holds no item.
		    	String reg1 = "";
		    	int reg1id = 0;
		    	int reg1index = 0;
		    	
				if (spinner1 != null && spinner1.getSelectedItem() != null) {
					// Positions 1 to 3 get fixed names and ids with no database lookup; position 0
					// and any position from 4 on use the item's text. Example: position 2 returns
					// "Brno", id 3702, index 2.
					reg1index = spinner1.getSelectedItemPosition();
					if (reg1index == 1) {
						reg1 = "Praha";
						reg1id = 3100;
					} else if (reg1index == 2) {
						reg1 = "Brno";
						reg1id = 3702;
					} else if (reg1index == 3) {
						reg1 = "Ostrava";
						reg1id = 3807;
					} else {
						reg1 = spinner1.getSelectedItem().toString();
						// A result of 0 counts as not found, so the name is tried again as an
						// okres; if both lookups give 0, the returned id stays 0.
						reg1id = mydb.getIdKraje(reg1);
						if (reg1id == 0) {
							reg1id = mydb.getIdOkresy(reg1);
						}
					}
				}
				
				// The caller reads res_reg1, res_reg1_index and res_reg1_id from the result
				// Intent.
				Intent i = new Intent();
				i.putExtra("res_reg1", reg1);
				i.putExtra("res_reg1_index", reg1index);
				i.putExtra("res_reg1_id", reg1id);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		
		Button button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is put into this Intent, so a cancelled result carries no region.
				Intent i = new Intent();
				setResult(Activity.RESULT_CANCELED, i);
				finish();
			}
		});
	
		// Until this runs, spinner1 has no adapter and no selected item.
		fillingData();
	}

	protected void fillingData() {

		DatabaseHandler mydb = new DatabaseHandler(this);
		
		// If checkDataBase reports false, the spinner stays empty and OK returns the empty
		// defaults.
		if (mydb.checkDataBase()) {

			if (spinner1 != null) {

				ArrayList<Kraje> kraje = mydb.getAllKrajeOkresyWithout();
				
				// ArrayAdapter shows each Kraje through its toString, and that same text is what
				// the OK listener resolves to an id.
				ArrayAdapter<Kraje> kraje_adapter = new ArrayAdapter<Kraje>(this, R.layout.customer_spinner, kraje);
				spinner1.setAdapter(kraje_adapter);
				
				//spinner check selected index ..
				int regionIndex = Preferences.getHledatRegionIndex(this);
				// The stored index is applied only when it is below the item count, so an index
				// past the end of the list is ignored.
				if (spinner1.getCount() > regionIndex) {
					spinner1.setSelection(regionIndex);
				}
			}
		}
	}
}

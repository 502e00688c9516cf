/*
 * Lets the user pick one option from a radio group and returns it to the calling activity, using
 * the Okoli type preferences for the starting selection. onCreate checks the stored button only
 * when both its position and its label match, then wires the buttons. OK returns the checked
 * button's child position and label. Storno returns RESULT_CANCELED with no extras.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import libs.Preferences;

public class BoxTypInzeratu2 extends Activity {

	private RadioGroup rgroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_typ_inzeratu2);

		rgroup = (RadioGroup) findViewById(R.id.RadioGroup01);

		int sel_id = Preferences.getHledatOkoliTypInzeratuId(this);
		String sel_name = Preferences.getHledatOkoliTypInzeratuName(this);
		
		// If the index is outside the group or the child's text differs from the stored name,
		// nothing starts checked, and OK then returns the first button.
		if (sel_id >= 0 && sel_id < rgroup.getChildCount()) {
			RadioButton selRadio = (RadioButton) rgroup.getChildAt(sel_id);
			if (selRadio.getText().toString().equals(sel_name)) {
				selRadio.setChecked(true);
			}
		}

		Button button1 = (Button) findViewById(R.id.btn_OK);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This id is -1 when no button is checked, and findViewById then finds no view.
				int radioButtonID = rgroup.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) rgroup
						.findViewById(radioButtonID);
				// With nothing checked the first button stands for the choice.
				if (radioButton == null) {
					radioButton = (RadioButton) rgroup.getChildAt(0);
				}

				// The position among the children, not the view id, is returned, matching the
				// getChildAt lookup in onCreate.
				int idx = rgroup.indexOfChild(radioButton);
				String namex = radioButton.getText().toString();

				if (idx < 0) {
					idx = 0;
				}
				
				Intent i = new Intent();
				// res_id holds a position and res_name the label, the same pair read from the
				// Okoli preferences in onCreate.
				i.putExtra("res_id", idx);
				i.putExtra("res_name", namex);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

		Button button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cancelled result carries no extras.
				Intent i = new Intent();
				setResult(Activity.RESULT_CANCELED, i);
				finish();
			}
		});
	}
}

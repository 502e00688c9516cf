/*
 * Lets the user pick one option from a radio group and returns it to the calling activity.
 * onCreate checks the button at the position stored in Preferences only when its label equals the
 * stored name, then wires the buttons. OK returns the checked button's child position and label,
 * falling back to the first button. Storno returns RESULT_CANCELED with no extras.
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

public class BoxTypInzerce extends Activity {

	private RadioGroup rgroup = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_typ_inzerce);

		rgroup = (RadioGroup) findViewById(R.id.RadioGroup01);

		int sel_id = Preferences.getHledatTypInzerceId(this);
		String sel_name = Preferences.getHledatTypInzerceName(this);
		
		// The bounds check keeps getChildAt inside the group, and the text check skips a stored
		// index whose label no longer matches.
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

				// The result is the position among the children, not the view id, so it can be fed
				// back to getChildAt in onCreate.
				int idx = rgroup.indexOfChild(radioButton);
				String namex = radioButton.getText().toString();

				if (idx < 0) {
					idx = 0;
				}
				
				Intent i = new Intent();
				// The caller reads res_id as a position and res_name as the label text.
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
				// No extras are set on a cancelled result.
				Intent i = new Intent();
				setResult(Activity.RESULT_CANCELED, i);
				finish();
			}
		});
	}
}

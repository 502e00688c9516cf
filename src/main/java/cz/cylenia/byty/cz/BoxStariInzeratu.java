/*
 * Lets the user pick one option from a radio group and returns it to the calling activity.
 * onCreate checks the button whose stored position and label match Preferences, then wires the
 * buttons. OK turns the checked position into a result value through a fixed table and returns the
 * value, the raw position and the label. Storno returns RESULT_CANCELED with no extras.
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

public class BoxStariInzeratu extends Activity {

	private RadioGroup rgroup = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_stari_inzeratu);

		rgroup = (RadioGroup) findViewById(R.id.RadioGroup01);
		
		// This index goes to getChildAt, so it must be a child position such as res_index, not the
		// mapped res_id.
		int sel_id = Preferences.getHledatStariInzeratuIndex(this);
		String sel_name = Preferences.getHledatStariInzeratuName(this);
		
		if (sel_id >= 0 && sel_id < rgroup.getChildCount()) {
			// Checked only if this child's text still equals the stored name, so a stored pair
			// that no longer matches leaves nothing checked.
			RadioButton selRadio = (RadioButton) rgroup.getChildAt(sel_id);
			if (selRadio.getText().toString().equals(sel_name)) {
				selRadio.setChecked(true);
			}
		}
		
		Button button1 = (Button) findViewById(R.id.btn_OK);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int radioButtonID = rgroup.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) rgroup
						.findViewById(radioButtonID);
				// With nothing checked the first button stands for the choice.
				if (radioButton == null) {
					radioButton = (RadioButton) rgroup.getChildAt(0);
				}

				// idx stays the raw child position, while resultId starts equal to it and is then
				// mapped.
				int idx = rgroup.indexOfChild(radioButton);

				//vybrane
				int resultId = idx;
				String namex = radioButton.getText().toString();
				
				if (idx < 0) {
					idx = 0;
				}

				// Clamping runs before mapping, so a negative position ends as 0 and is not
				// mapped.
				if (resultId < 0) {
					resultId = 0;
				}
				
				// map the selected position to the result value
				if (resultId == 2) {
					// Positions 0 and 1 and any position above 6 pass through; positions 2 to 6
					// become 3, 7, 14, 31 and 62. Example: position 4 returns res_id 14 with
					// res_index 4.
					resultId = 3;
				} else if (resultId == 3) {
					resultId = 7;
				} else if (resultId == 4) {
					resultId = 14;
				} else if (resultId == 5) {
					resultId = 31;
				} else if (resultId == 6) {
					resultId = 62;
				}
				
				Intent i = new Intent();
				i.putExtra("res_id", resultId);
				i.putExtra("res_index", idx);
				i.putExtra("res_name", namex);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

		Button button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// A cancelled result carries no extras.
				setResult(Activity.RESULT_CANCELED, i);
				finish();
			}
		});
	}
}

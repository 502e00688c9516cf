/*
 * A dialog that edits a radius: it shows the value from the "radius" extra in a text field and
 * returns it under "res_rad" with RESULT_OK, or RESULT_CANCELED on cancel.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class BoxRadius extends Activity {
	private Button button1, button2;
	private EditText edittext1;
	/**
	 * Stays 1 only when there are no extras; with extras but no "radius" key, getInt gives 0.
	 */
	private int rad = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_radius);

		button1 = (Button) findViewById(R.id.btn_OK);
		button2 = (Button) findViewById(R.id.btn_Storno);
		edittext1 = (EditText) findViewById(R.id.et_okolikm);

		// nactu polomer z bundlu
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			rad = extras.getInt("radius");
		}
		edittext1.setText(String.valueOf(rad));

		// OK
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// zjistim zadany polomer
				try {
					// Non-numeric input such as "5km" keeps the value read at start, so OK always
					// returns a number.
					rad = Integer.valueOf(edittext1.getText().toString());
				} catch (NumberFormatException e) {
					// neplatny vstup - ponecham puvodni hodnotu
				}
				Intent i = new Intent();
				i.putExtra("res_rad", rad);
				BoxRadius.this.setResult(RESULT_OK, i);
				BoxRadius.this.finish();
			}
		});
		// STORNO
		button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				BoxRadius.this.setResult(RESULT_CANCELED, i);
				BoxRadius.this.finish();
			}
		});
	}
}

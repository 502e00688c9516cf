/*
 * A password dialog that returns the trimmed entry under "res_password" with RESULT_OK, or
 * RESULT_CANCELED with no data. An empty entry only shows a toast and keeps the dialog open, and a
 * checkbox switches the field between masked and plain text.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import libs.TangerUtils;

public class BoxPassword extends Activity {
	private Button button1, button2;
	private EditText etpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_password);

		button1 = (Button) findViewById(R.id.btn_OK);
		button2 = (Button) findViewById(R.id.btn_Storno);
		etpass = (EditText) findViewById(R.id.edittext_password);

		// OK
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so "  abc " returns "abc" and a spaces-only entry counts as
				// empty.
				String pass = etpass.getText().toString().trim();
				if (pass.length() == 0) {
					TangerUtils.myToast(BoxPassword.this, R.string.login_pwd_empty);
				} else {
					Intent i = new Intent();
					i.putExtra("res_password", pass);
					BoxPassword.this.setResult(RESULT_OK, i);
					BoxPassword.this.finish();
				}
			}
		});

		button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				BoxPassword.this.setResult(RESULT_CANCELED, i);
				BoxPassword.this.finish();
			}
		});
	}

	/**
	 * 
	 * metoda pri kliknuti na CHECKBOX
	 * 
	 * @param view
	 */
	public void chb_onclick(View view) {
		// Its signature (public, one View) fits a layout onClick attribute; it finds both views
		// again on each call.
		EditText edt_heslo = (EditText) findViewById(R.id.edittext_password);
		CheckBox chbzobrazitheslo = (CheckBox) findViewById(R.id.chk_zobrazit_heslo);

		if (chbzobrazitheslo.isChecked()) {
			// bez tridy textu se heslo nemaskuje
			edt_heslo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Changing the input type can move the cursor, so it is put back at the end of the
			// text.
			edt_heslo.setSelection(edt_heslo.getText().length());
		} else {
			// The text class together with the password variation masks the entry again.
			edt_heslo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			edt_heslo.setSelection(edt_heslo.getText().length());
		}
	}

}

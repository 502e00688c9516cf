/*
 * Dialog for entering a price range. It preloads both fields from the saved search bounds. On OK
 * it parses both fields, treating an empty field as 0, and orders the two values so that the lower
 * bound is always smaller than the upper. It returns them as res_cenaod and res_cenado with
 * RESULT_OK; Storno returns RESULT_CANCELED with no values.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import libs.Preferences;
import libs.TangerUtils;

public class BoxCena extends Activity
{
	// Edittext
	private EditText et_cenaod;

	private EditText et_cenado;

	// Buttons
	private Button button1;
	private Button button2;

	/**
	 * Lower and upper bound; preloaded from Preferences, then overwritten with the normalized
	 * values sent back.
	 */
	private int cenaod;

	private int cenado;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_cena);

		// finds all of the components in the activity_box_cena.xml
		et_cenaod = (EditText) findViewById(R.id.edittext_cenaod);
		et_cenado = (EditText) findViewById(R.id.edittext_cenado);
		button1 = (Button) findViewById(R.id.btn_OK);
		button2 = (Button) findViewById(R.id.btn_Storno);

		// get values from preferences
		cenaod = Preferences.getHledatCenaod(this);
		cenado = Preferences.getHledatCenado(this);
		// set default values to fields
		et_cenaod.setText(new StringBuilder().append(cenaod).toString());
		et_cenado.setText(new StringBuilder().append(cenado).toString());

		button1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				int temp1, temp2;
				String tempcenaod = et_cenaod.getText().toString();
				String tempcenado = et_cenado.getText().toString();

				// if string is empty set to '0'
				if (tempcenaod.length() == 0)
					tempcenaod = "0";
				if (tempcenado.length() == 0)
					tempcenado = "0";

				// Convert string values to int
				try
				{
					// If either field fails to parse, the handler returns before any result is
					// set.
					temp1 = Integer.parseInt(tempcenaod);
					temp2 = Integer.parseInt(tempcenado);
				}
				catch (NumberFormatException e)
				{
					// A price past the int range keeps the dialog open.
					TangerUtils.myToast(BoxCena.this, "Cena je příliš vysoká");
					return;
				}

				if (temp1 < temp2)
				{
					cenaod = temp1;
					cenado = temp2;
				}
				else if (temp2 < temp1)
				{
					cenaod = temp2;
					cenado = temp1;
					// set values
					et_cenaod.setText(new StringBuilder().append(cenaod)
							.toString());
					et_cenado.setText(new StringBuilder().append(cenado)
							.toString());
				}
				else if (temp1 == temp2)
				{
					cenaod = temp1;
					cenado = temp2 + 1;
					// set values
					et_cenaod.setText(new StringBuilder().append(temp1)
							.toString());
					et_cenado.setText(new StringBuilder().append(temp2 + 1)
							.toString());
				}

				// The caller reads the ordered bounds from these extras; this activity writes
				// nothing to Preferences itself.
				Intent i = new Intent();
				i.putExtra("res_cenaod", cenaod);
				i.putExtra("res_cenado", cenado);

				setResult(RESULT_OK, i);
				finish();

			}
		});

		// Button 2
		button2 = (Button) findViewById(R.id.btn_Storno);
		button2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();

				// Cancelling returns no extras, so the caller keeps its previous range.
				setResult(RESULT_CANCELED, i);
				finish();

			}
		});
	}
}

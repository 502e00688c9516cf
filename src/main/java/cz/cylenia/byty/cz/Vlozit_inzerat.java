/*
 * Collects a new ad's category, region, map point and photos through child activities, keeping the
 * chosen ids in fields and the selections in Preferences. odeslat checks the required fields and
 * starts vlozInzerat. vlozInzerat first asks the server whether an ad may be inserted, then
 * creates the ad, uploads each photo and registers the resulting photo URLs. The activity finishes
 * with RESULT_OK whenever the ad itself was created, even if some photos failed.
 */
package cz.cylenia.byty.cz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import libs.BytyComm;
import libs.FotosAdapter;
import libs.MainActivity;
import libs.Preferences;
import libs.TangerUtils;

/**
 * Formulář nového inzerátu: kategorie, region, texty, místo na mapě a fotky; odeslání vloží
 * inzerát, nahraje fotky a vrátí RESULT_OK.
 */
public class Vlozit_inzerat extends MainActivity {

	/**
	 * These request codes route each child activity's result in onActivityResult.
	 */
	private final int REQ_CODE_KATEGORIE = 1;
	private final int REQ_CODE_REGION = 2;
	private final int REQ_CODE_MAPA = 3;
	private final int REQ_CODE_FOTO = 4;

	/**
	 * Zero means not chosen; odeslat refuses to send while category or region is zero.
	 */
	private int vlo_kategorie = 0;
	private int vlo_region = 0;
	private float vlo_lat = 0;
	private float vlo_lng = 0;
	private String vlo_loc = "";

	/**
	 * Local file paths of the picked photos. FotosAdapter is built on this same list, so the grid
	 * shows whatever it holds.
	 */
	private ArrayList<String> fotos = new ArrayList<String>();
	private FotosAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vlozit_inzerat);

		initTopBar(this);
		topbar_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu();
			}
		});

		adapter = new FotosAdapter(this, fotos);
		((GridView) findViewById(R.id.gv_fotos)).setAdapter(adapter);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void openMenu() {
		Intent i = new Intent(this, BoxMenu.class);
		// The activity's toString goes in the "context" extra, and "hide" is set to 1.
		i.putExtra("context", String.valueOf(this));
		i.putExtra("new_msg", new_msg);
		i.putExtra("new_ans", new_ans);
		i.putExtra("hide", 1);
		startActivity(i);
	}

	public void vyberKategorie(View v) {
		startActivityForResult(new Intent(this, BoxKategorie2.class), REQ_CODE_KATEGORIE);
	}

	public void vyberRegion(View v) {
		startActivityForResult(new Intent(this, BoxRegion2.class), REQ_CODE_REGION);
	}

	public void vyberMisto(View v) {
		Intent i = new Intent(this, BoxVychoziBod.class);
		i.putExtra("lat", vlo_lat);
		i.putExtra("lng", vlo_lng);
		i.putExtra("loc", vlo_loc);
		i.putExtra("rad", 0);
		i.putExtra("typeofmap", 2);
		startActivityForResult(i, REQ_CODE_MAPA);
	}

	public void pridatFoto(View v) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, REQ_CODE_FOTO);
	}

	/**
	 * Removing from the shared list and then notifying is what makes the photo at that grid
	 * position disappear.
	 */
	public void deleteFotoFromAdapter(int position) {
		fotos.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data changes nothing.
		if (resultCode != RESULT_OK || data == null)
			return;

		switch (requestCode) {
		case REQ_CODE_KATEGORIE: {
			int kat1id = data.getIntExtra("res_kat1_id", 0);
			int kat2id = data.getIntExtra("res_kat2_id", 0);
			String kat1 = data.getStringExtra("res_kat1");
			String kat2 = data.getStringExtra("res_kat2");
			Preferences.setVlozitKategorie(this, kat1id, kat1, data.getIntExtra("res_kat1_index", 0),
					kat2id, kat2, data.getIntExtra("res_kat2_index", 0));
			// The deepest level chosen wins. Main category 3 with subcategory 0 stores 3 and shows
			// one name; subcategory 12 stores 12 and shows both names joined by a comma.
			vlo_kategorie = kat2id > 0 ? kat2id : kat1id;
			((Button) findViewById(R.id.btn_kategorie)).setText(kat2id > 0 ? kat1 + ", " + kat2 : kat1);
			break;
		}
		case REQ_CODE_REGION: {
			int reg1id = data.getIntExtra("res_reg1_id", 0);
			int reg2id = data.getIntExtra("res_reg2_id", 0);
			int reg3id = data.getIntExtra("res_reg3_id", 0);
			String reg1 = data.getStringExtra("res_reg1");
			String reg2 = data.getStringExtra("res_reg2");
			String reg3 = data.getStringExtra("res_reg3");
			Preferences.setVlozitRegion(this, reg1id, reg1, data.getIntExtra("res_reg1_index", 0),
					reg2id, reg2, data.getIntExtra("res_reg2_index", 0),
					reg3id, reg3, data.getIntExtra("res_reg3_index", 0),
					data.getBooleanExtra("res_reg_quick", false));
			// Same rule over three levels: region ids 5, 40 and 0 store 40 and show the second
			// name.
			vlo_region = reg3id > 0 ? reg3id : (reg2id > 0 ? reg2id : reg1id);
			((Button) findViewById(R.id.btn_region)).setText(reg3id > 0 ? reg3 : (reg2id > 0 ? reg2 : reg1));
			break;
		}
		case REQ_CODE_MAPA: {
			vlo_lat = data.getFloatExtra("res_lat", 0);
			vlo_lng = data.getFloatExtra("res_lng", 0);
			// The button shows the place name when there is one, otherwise the raw coordinates as
			// "lat, lng".
			vlo_loc = data.getStringExtra("res_loc");
			((Button) findViewById(R.id.btn_mapa)).setText(vlo_loc != null && vlo_loc.length() > 0 ? vlo_loc : vlo_lat + ", " + vlo_lng);
			break;
		}
		case REQ_CODE_FOTO: {
			// The picked content is copied into the cache folder under a timestamped name, so the
			// upload later reads a plain file path. A copy error skips the photo.
			File f = new File(getCacheDir(), "foto" + System.currentTimeMillis() + ".jpg");
			try {
				InputStream is = getContentResolver().openInputStream(data.getData());
				OutputStream os = new FileOutputStream(f);
				TangerUtils.CopyStream(is, os);
				is.close();
				os.close();
				fotos.add(f.getPath());
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
			}
			break;
		}
		}
	}

	public void odeslat(View v) {
		String nadpis = ((EditText) findViewById(R.id.et_nadpis)).getText().toString().trim();
		String text = ((EditText) findViewById(R.id.et_text)).getText().toString().trim();
		// Title, text, category and region are required; URL, phone and price are optional.
		if (nadpis.length() == 0 || text.length() == 0 || vlo_kategorie == 0 || vlo_region == 0) {
			TangerUtils.myToast(this, R.string.vlozit_povinne);
			return;
		}
		// The parameters are title, text, URL and phone, read in doInBackground as p[0] to p[3].
		new vlozInzerat().execute(nadpis, text,
				((EditText) findViewById(R.id.et_url)).getText().toString().trim(),
				((EditText) findViewById(R.id.et_telefon)).getText().toString().trim());
	}

	private class vlozInzerat extends AsyncTask<String, Void, Integer> {
		private int what, emailshow, cena;
		private String lat = "", lng = "";
		/**
		 * A copy taken at start, so photos deleted from the grid during the upload don't change
		 * what is sent.
		 */
		private ArrayList<String> soubory = new ArrayList<String>(fotos);

		private vlozInzerat() {
			// what is 2 when rb_poptavka is checked, otherwise 1. An empty price field sends 0.
			what = ((RadioButton) findViewById(R.id.rb_poptavka)).isChecked() ? 2 : 1;
			emailshow = ((CheckBox) findViewById(R.id.chk_zobrazit_email)).isChecked() ? 1 : 0;
			String cenaText = ((EditText) findViewById(R.id.et_cena)).getText().toString().trim();
			cena = cenaText.length() > 0 ? Integer.parseInt(cenaText) : 0;
			// Coordinates are sent only when both are positive; otherwise both go as empty
			// strings.
			if (vlo_lat > 0 && vlo_lng > 0) {
				lat = String.valueOf(vlo_lat);
				lng = String.valueOf(vlo_lng);
			}
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... p) {
			BytyComm bc = new BytyComm(Vlozit_inzerat.this);
			// Returning null makes onPostExecute show the registration dialog instead of an error
			// toast.
			if (bc.checkIfICanInsertAd() <= 0)
				return null;
			int id = bc.newInzerat(vlo_kategorie, vlo_region, what, p[1], p[0], p[2], cena, emailshow, lat, lng, p[3]);
			// A non-positive id means the ad was not created, and that id is returned as the
			// failure result.
			if (id <= 0)
				return id;

			// 1 means everything worked. 2 means the ad exists but at least one photo upload or
			// the final fotoupdate failed.
			int ret = 1;
			String urls = "";
			for (int i = 0; i < soubory.size(); i++) {
				// Photos are numbered from 1. An answer starting with "http" is the stored photo's
				// URL; anything else counts as a failed upload.
				String url = bc.uploadPhoto(base64(soubory.get(i)), id, "", i + 1, "");
				if (url.startsWith("http"))
					urls += (urls.length() > 0 ? "," : "") + url;
				else
					ret = 2;
			}
			// Successful URLs are joined by commas, for example "a,b" for two photos. fotoupdate
			// runs only if at least one upload succeeded.
			if (urls.length() > 0 && bc.fotoupdate(urls, id, 1) != 1)
				ret = 2;
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			topbar_progress.setVisibility(View.GONE);
			if (result == null) {
				TangerUtils.myDialogReg(Vlozit_inzerat.this);
			} else if (result > 0) {
				// Both 1 and 2 close the form with RESULT_OK because the ad exists; only the toast
				// differs.
				TangerUtils.myToast(Vlozit_inzerat.this, result == 1 ? R.string.vlozit_ok : R.string.vlozit_foto_err);
				setResult(RESULT_OK);
				finish();
			} else {
				TangerUtils.myToast(Vlozit_inzerat.this, R.string.vlozit_err);
			}
		}
	}

	/**
	 * Reads the whole file into memory and returns it as a single line of Base64 with no line
	 * breaks. If reading fails partway, the bytes read so far are encoded.
	 */
	private static String base64(String soubor) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			InputStream is = new FileInputStream(soubor);
			TangerUtils.CopyStream(is, bos);
			is.close();
		} catch (IOException e) {
		}
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

}

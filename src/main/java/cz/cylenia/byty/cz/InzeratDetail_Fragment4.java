/*
 * Fills a two-column contact table from intent extras. Partner rows come first when ad_usr_id is
 * positive, then seller and owner rows, skipping empty values and label-value pairs already shown.
 * The same extras decide which buttons and notes are visible. odeslatOdpoved sends a reply through
 * sendOdpoved, either at once when logged in or after BoxPassword returns a password. A successful
 * send sets jizodpovedel, so further replies are refused without a request.
 */
package cz.cylenia.byty.cz;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import libs.BytyComm;
import libs.ImageLoader;
import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerUtils;

/**
 * Záložka "Kontakt": kontakty partnera, kontaktní osoby a inzerenta, jeho další inzeráty, vzkaz
 * inzerentovi a odpověď na inzerát.
 */
public class InzeratDetail_Fragment4 extends MainActivity {

	/**
	 * Matches the BoxPassword result in onActivityResult.
	 */
	private final int REQ_CODE_PASSWORD = 1;

	private int idad = 0;
	private long ad_usr_id = 0;
	private long usr_id = 0;
	/**
	 * True when the "ad_jizodpovedel" extra is exactly "1", or after a reply succeeds.
	 */
	private boolean jizodpovedel = false;

	private TableLayout tblkontakt = null;
	/**
	 * Keys already shown, each one the label joined to the value, so addRow can skip duplicates.
	 */
	private ArrayList<String> zobrazene = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inzerat_detail__fragment4);

		Intent in = getIntent();
		idad = in.getIntExtra("idad", 0);
		ad_usr_id = in.getLongExtra("ad_usr_id", 0);
		usr_id = in.getLongExtra("usr_id", 0);
		jizodpovedel = "1".equals(in.getStringExtra("ad_jizodpovedel"));

		tblkontakt = (TableLayout) findViewById(R.id.tbl_kontakt);

		if (ad_usr_id > 0) {
			addRow("Firma:", in.getStringExtra("partnerName"));
			addRow("WWW:", in.getStringExtra("partnerWWW"));
			addRow("Telefon:", in.getStringExtra("partnerTel1"));
			addRow("Telefon:", in.getStringExtra("partnerTel2"));
			addRow("Telefon:", in.getStringExtra("partnerTel3"));
			addRow("Fax:", in.getStringExtra("partnerFax"));
			addRow("Ulice:", in.getStringExtra("partnerUlice"));
			addRow("Město:", in.getStringExtra("partnerMesto"));
			addRow("PSČ:", in.getStringExtra("partnerPsc"));
			findViewById(R.id.btn_partner_inzeraty).setVisibility(View.VISIBLE);
		}
		addRow("Kontaktní osoba:", in.getStringExtra("sellerName"));
		addRow("Mobil:", in.getStringExtra("sellerGSM"));
		addRow("Telefon:", in.getStringExtra("sellerPhone"));
		addRow("E-mail:", in.getStringExtra("sellerEmail"));
		addRow("ICQ:", in.getStringExtra("sellerIcq"));
		addRow("Poznámka:", in.getStringExtra("sellerNote"));
		addRow("Inzerent:", in.getStringExtra("nickname"));
		// Owner phone and e-mail rows appear only when the matching show flag is exactly "1". A
		// number equal to an earlier row under the same label is dropped by addRow.
		if ("1".equals(in.getStringExtra("ad_phone_show"))) {
			addRow("Telefon:", in.getStringExtra("ad_phone"));
			addRow("Telefon:", in.getStringExtra("majitel_tel"));
		}
		if ("1".equals(in.getStringExtra("ad_email_show"))) {
			addRow("E-mail:", in.getStringExtra("ad_email"));
			addRow("E-mail:", in.getStringExtra("majitel_mail"));
		}

		String fotourl = in.getStringExtra("sellerFotoUrl");
		if (fotourl != null && fotourl.length() > 0) {
			ImageView ivseller = (ImageView) findViewById(R.id.img_seller);
			ivseller.setVisibility(View.VISIBLE);
			// These two URL endings show bundled drawables instead of loading anything. Any other
			// non-empty URL goes through ImageLoader.
			if (fotourl.endsWith("/0_s.jpg"))
				ivseller.setImageResource(R.drawable.zena_bez);
			else if (fotourl.endsWith("/1_s.jpg"))
				ivseller.setImageResource(R.drawable.muz_bez);
			else
				new ImageLoader(this).DisplayImage(fotourl, ivseller, R.drawable.nophoto2);
		}

		// The message button appears only for a logged-in user whose own id, compared as a decimal
		// string, differs from the ad author's positive id.
		if (Preferences.isLogged(this) && usr_id > 0 && !String.valueOf(usr_id).equals(Preferences.getMyusrid(this)))
			findViewById(R.id.btn_poslat_vzkaz).setVisibility(View.VISIBLE);

		if (jizodpovedel)
			findViewById(R.id.tv_odp_jiz).setVisibility(View.VISIBLE);
	}

	/**
	 * Skips null or empty values and any pair already shown. Example: sellerPhone "123" and
	 * ad_phone "123", both under "Telefon:", give one row. The same number under "Mobil:" still
	 * gets its own row because the key differs.
	 */
	private void addRow(String popisek, String hodnota) {
		if (hodnota == null || hodnota.length() == 0 || zobrazene.contains(popisek + hodnota))
			return;
		zobrazene.add(popisek + hodnota);

		TableRow tr = new TableRow(this);
		TextView tvLeft = new TextView(this);
		tvLeft.setText(popisek);
		tvLeft.setTextAppearance(this, R.style.rowLeftSide);
		tvLeft.setPadding(10, 1, 15, 1);
		TextView tvRight = new TextView(this);
		tvRight.setText(hodnota);
		tvRight.setTextAppearance(this, R.style.rowRightSide2);
		tr.addView(tvLeft);
		tr.addView(tvRight);
		tblkontakt.addView(tr);
	}

	public void partnerInzeraty(View v) {
		Intent i = new Intent(this, InzeratyPartner.class);
		i.putExtra("ad_usr_id", ad_usr_id);
		i.putExtra("partnerName", getIntent().getStringExtra("partnerName"));
		startActivity(i);
	}

	public void poslatVzkaz(View v) {
		Router.msgDetail(this, usr_id, getIntent().getStringExtra("nickname"));
	}

	public void odeslatOdpoved(View v) {
		// Checks run in this order: already answered, then empty text after trimming, then login.
		// A logged-in user sends at once with an empty password; anyone else is asked for a
		// password first.
		if (jizodpovedel) {
			TangerUtils.myToast(this, R.string.odp_jiz);
		} else if (((EditText) findViewById(R.id.et_odp_text)).getText().toString().trim().length() == 0) {
			TangerUtils.myToast(this, R.string.odp_prazdna);
		} else if (Preferences.isLogged(this)) {
			new sendOdpoved(this).execute("");
		} else {
			startActivityForResult(new Intent(this, BoxPassword.class), REQ_CODE_PASSWORD);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from BoxPassword sends. The password is passed on as its MD5 hash, and
		// a cancelled dialog sends nothing.
		if (requestCode == REQ_CODE_PASSWORD && resultCode == RESULT_OK)
			new sendOdpoved(this).execute(TangerUtils.md5(data.getStringExtra("res_password")));
	}

	private class sendOdpoved extends AsyncTask<String, Void, String> {
		private Context context;
		private String email, text;
		private int showemail;

		/**
		 * Form values are read here on the UI thread, because doInBackground runs off it and must
		 * not touch views.
		 */
		private sendOdpoved(Context context) {
			this.context = context;
			email = ((EditText) findViewById(R.id.et_odp_email)).getText().toString().trim();
			text = ((EditText) findViewById(R.id.et_odp_text)).getText().toString().trim();
			showemail = ((CheckBox) findViewById(R.id.chk_odp_showemail)).isChecked() ? 1 : 0;
		}

		@Override
		protected String doInBackground(String... heslo) {
			// heslo[0] is the empty string for a logged-in user, or the password hash from
			// onActivityResult.
			return new BytyComm(context).newOdpoved(idad, email, heslo[0], text, showemail);
		}

		@Override
		protected void onPostExecute(String result) {
			// "1" is success. "-1", "-3" and "-4" each have their own message, and any other
			// answer shows the generic error.
			if (result.equals("1")) {
				TangerUtils.myToast(context, R.string.odp_ok);
				((EditText) findViewById(R.id.et_odp_text)).setText("");
				// Setting this flag makes a second tap stop at the first check in odeslatOdpoved.
				jizodpovedel = true;
				findViewById(R.id.tv_odp_jiz).setVisibility(View.VISIBLE);
			} else if (result.equals("-1")) {
				TangerUtils.myToast(context, R.string.odp_err_login);
			} else if (result.equals("-3")) {
				TangerUtils.myToast(context, R.string.odp_jiz);
			} else if (result.equals("-4")) {
				TangerUtils.myToast(context, R.string.odp_vlastni);
			} else {
				TangerUtils.myToast(context, R.string.odp_err);
			}
		}
	}

}

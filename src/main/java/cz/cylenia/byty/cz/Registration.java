/*
 * Runs a two-page registration form held in a ViewSwitcher. Page one checks nick, email and
 * password locally, then asks the server through verifyRegistration whether the nick or email is
 * taken, and only a clear answer calls Step2 to reveal page two. Step2 loads the city list into a
 * spinner and wires the register button, whose validateStep2 fills the birth date, gender and city
 * fields. Register then sends every field to the server from a background thread. On success it
 * stores the token and login and routes home. The activity fields are written by the validate
 * methods before the tasks that read them start, so that order must be kept.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Calendar;

import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerComm;
import libs.TangerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends MainActivity {

	/**
	 * Request code sent with startActivityForResult whenever BoxMenu is opened from the top bar or
	 * the menu key.
	 */
	private final int REQ_CODE_MENU = 1;
	/**
	 * nick, email and pwd are captured by validateStep1, then read by Register's background thread
	 * and by its success branch.
	 */
	private String nick;
	private String email;
	private String pwd;
	/**
	 * gender (1 for the male radio button, else 0), the birth date parts and city are set by
	 * validateStep2 just before Register is started.
	 */
	private int gender; 
	private int birthday;
	private int birthmonth;
	private int birthyear;
	private int city;
	/**
	 * cities_id and cities_name are parallel arrays filled by getCityList: spinner position i
	 * shows cities_name[i] and sends cities_id[i]. Both stay null until the list arrives, and
	 * validateStep2 tests for that.
	 */
	private int[] cities_id;
	private String[] cities_name;
	private String token;
	/**
	 * Holds the two pages; the single showNext in Step2 moves from the first page to the second.
	 */
	private ViewSwitcher switcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_registration);
		initTopBar(this);
		
		switcher = (ViewSwitcher) this.findViewById(R.id.regSwitcher);
		
        topbar_menu.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i = new Intent(Registration.this, BoxMenu.class);
				i.putExtra("context", String.valueOf(Registration.this));
				i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				i.putExtra("hide", 1);
				startActivityForResult(i, REQ_CODE_MENU);
			}
		});
        
		final EditText edt_heslo1 = (EditText)findViewById(R.id.reg_pwd1);
		final EditText edt_heslo2 = (EditText)findViewById(R.id.reg_pwd2);
		final CheckBox chbzobrazitheslo = (CheckBox)findViewById(R.id.chk_zobrazit_heslo);		
		
		chbzobrazitheslo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edt_heslo1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edt_heslo2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edt_heslo1.setSelection(edt_heslo1.getText().length());
					edt_heslo2.setSelection(edt_heslo2.getText().length());
				} else {
					edt_heslo1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edt_heslo2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edt_heslo1.setSelection(edt_heslo1.getText().length());
					edt_heslo2.setSelection(edt_heslo2.getText().length());
				}
			}
		});	
		TextView smlpod = (TextView)findViewById(R.id.tv_chb_smluvni_podminky);
		smlpod.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url_podminky = Preferences.getPodminky(Registration.this);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_podminky));
                startActivity(i);
            }
      	});
		
		// Only the first page's button is wired here; the second is wired in Step2, after the
		// server has accepted the nick and email.
		Step1();
		
	}
	

	private void Step1()
	{
		Button reg_next = (Button)findViewById(R.id.reg_next);
		reg_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				validateStep1();
			}
		});
	}
	
	/**
	 * Called from verifyRegistration when neither the nick nor the email is reported as taken. The
	 * city request runs while the user fills in page two. Each call adds another showNext and
	 * starts another city fetch.
	 */
	private void Step2()
	{
		switcher.showNext();

		new getCityList(this).execute();
		
		Button reg_button = (Button)findViewById(R.id.reg_button);
		reg_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				validateStep2();
			}
		});
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent i = new Intent(this, BoxMenu.class);
			i.putExtra("context", String.valueOf(this));
			i.putExtra("new_msg", new_msg);
			i.putExtra("new_ans", new_ans);
			i.putExtra("hide", 1);
			this.startActivityForResult(i, REQ_CODE_MENU);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}	
	
	/**
	 * Checks run in order and the first failure shows a toast and stops. For example "1abcd" fails
	 * the digit rule, and "abc_de" fails the letters-and-digits pattern. The method returns true
	 * only when the server check was started, not when it succeeded.
	 */
	private boolean validateStep1()
	{
		boolean ok = false;

		EditText reg_nick = (EditText)this.findViewById(R.id.reg_nick);
		nick = reg_nick.getText().toString();
		EditText reg_email = (EditText)this.findViewById(R.id.reg_email);
		email = reg_email.getText().toString();
		String pwd2;
		
		// Because a nick shorter than 5 is rejected here, an empty nick never reaches charAt(0).
		if (nick.length() < 5) {
			TangerUtils.myToast(this, R.string.reg_nick_short);
		} else if (Character.isDigit(nick.charAt(0))) {
			TangerUtils.myToast(this, R.string.reg_nick_numeric);
		} else if (!(nick.matches("[a-zA-Z0-9]*"))) {
			TangerUtils.myToast(this, R.string.reg_nick_regexp);
		} else if (!TangerUtils.isEmailValid(email)) {
			TangerUtils.myToast(this, R.string.reg_email_regexp);
		} else {
			
			EditText reg_pwd1 = (EditText)this.findViewById(R.id.reg_pwd1);
			EditText reg_pwd2 = (EditText)this.findViewById(R.id.reg_pwd2);			
			pwd = reg_pwd1.getText().toString();
			pwd2 = reg_pwd2.getText().toString();
			
			// Only an empty first password is rejected. The second field only has to equal it,
			// with no length or strength rule.
			if (pwd.equals("")) {
				TangerUtils.myToast(this, R.string.reg_pwd_empty);
			} else if (!pwd2.equals(pwd)) {
				TangerUtils.myToast(this, R.string.reg_pwd_match);
			} else {
				new verifyRegistration(this).execute(new String[]{nick, email});
				ok = true;
			}
		}
		
		return ok;
	}

	private boolean validateStep2()
	{
		boolean ok = false;
		
		Calendar calendar = Calendar.getInstance();

		DatePicker birth = (DatePicker)findViewById(R.id.reg_birthdate);
		// Accepts birth years from Y-99 to Y-15 inclusive, where Y is the current year. If Y is
		// 2000, 1901 and 1985 pass but 1986 fails.
		if (birth.getYear() >= calendar.get(Calendar.YEAR)-99 && birth.getYear() <= calendar.get(Calendar.YEAR)-15) {
			RadioGroup rg_gender = (RadioGroup)findViewById(R.id.reg_gender);
			if (rg_gender.getCheckedRadioButtonId() == -1) {
				TangerUtils.myToast(this, R.string.reg_gender_err);
			} else if (cities_id == null) {
				// the city list has not come from the server (yet)
				TangerUtils.myToast(this, R.string.network_error_title);
			} else {
				birthday = birth.getDayOfMonth();
				// DatePicker months run from 0, so January is stored as 1.
				birthmonth = birth.getMonth()+1;
				birthyear = birth.getYear();
				gender = (rg_gender.getCheckedRadioButtonId() == R.id.gender_male ? 1 : 0);
				Spinner city_s = (Spinner)findViewById(R.id.reg_city);
				// An ArrayAdapter reports an item's position as its id, so the selected id indexes
				// cities_id in step with the names shown.
				city = cities_id[(int) city_s.getSelectedItemId()];

				CheckBox chb1 = (CheckBox)findViewById(R.id.chk_souhlasim_podminky);

				if(!chb1.isChecked()) {
					TangerUtils.myToast(this, R.string.err_souhlas_podminky);
				}
				else {
					new Register(this).execute();
					ok = true;
				}
			}
		} else {
			// The toast appends the allowed year range, computed from the same bounds as the check
			// above.
			TangerUtils.myToast(this, this.getText(R.string.reg_birthdate_err)+" "+(calendar.get(Calendar.YEAR)-99)+"-"+(calendar.get(Calendar.YEAR)-15));
		}
		
		return ok;
	}

	/**
	 * Constructed on the UI thread, so the progress indicator is shown before the request starts.
	 * If the result is null, the arrays stay null and page two cannot be submitted.
	 */
	private class getCityList extends AsyncTask<String, Void, JSONArray> {
		private Context context;

		private getCityList(Activity activity) {
			context = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}
		

		@Override
		protected void onPostExecute(JSONArray result) {

			topbar_progress.setVisibility(View.GONE);
			
			if (result != null) {
				cities_id = new int[result.length()];
				cities_name = new String[result.length()];
				// Each element needs an "id" and a "name". If one is missing, that slot keeps 0
				// and null.
				for (int i = 0; i < result.length(); i++) {
					try {
						cities_id[i] = result.getJSONObject(i).getInt("id");
						cities_name[i] = result.getJSONObject(i).getString("name");
					} catch (JSONException e1) {}
				}

				Spinner cities = (Spinner)findViewById(R.id.reg_city);
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, cities_name);
				cities.setAdapter(spinnerArrayAdapter);
			}

		}
		
		
		@Override
		protected JSONArray doInBackground(String... paramvars) {

			TangerComm client = new TangerComm(context);
			return client.cities();

		}
	}
	
	/**
	 * Asks the server whether the nick and email (params 0 and 1) are free. Codes 1, 2 and 3 name
	 * a nick clash, an email clash or both, and any other value moves the form to page two.
	 */
	private class verifyRegistration extends AsyncTask<String, Void, Integer> {
		private Context context;

		private verifyRegistration(Activity activity) {
			context = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}
		

		@Override
		protected void onPostExecute(Integer result) {

			topbar_progress.setVisibility(View.GONE);

			switch (result) {
				case 1:
					TangerUtils.myToast(context, R.string.reg_nick_taken);
					break;
				case 2:
					TangerUtils.myToast(context, R.string.reg_email_taken);
					break;
				case 3:
					TangerUtils.myToast(context, R.string.reg_email_nick_taken);
					break;
				default:
					Step2();
					break;
			}
			
		}
		
		
		@Override
		protected Integer doInBackground(String... paramvars) {
			
			TangerComm client = new TangerComm(context);
			return client.verifyRegistration(paramvars[0], paramvars[1]);			

		}

	}	

	/**
	 * Ignores its execute parameters and reads the activity fields directly, so validateStep2 must
	 * have set them first.
	 */
	private class Register extends AsyncTask<String, Void, JSONObject> {
		private Context context;

		private Register(Activity activity) {
			context = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}
		

		@Override
		protected void onPostExecute(JSONObject result) {

			topbar_progress.setVisibility(View.GONE);
			
			// a failed request
			if (result == null) {
				TangerUtils.myToast(Registration.this, R.string.network_error_title);
				return;
			}
			
			// ret is reset to 0 if either key is missing. A response with a valid ret but no
			// "token" therefore still ends in the unknown-error toast.
			int ret = 0;
			
			try {
				ret = result.getInt("ret");
				token = result.getString("token");
			} catch (JSONException e) {
				ret = 0;
			}
			
			switch (ret)
			{
				case 1:
					Preferences.setToken(Registration.this, token);
					// Stores the MD5 of the password, computed by TangerUtils, together with the
					// nick, and marks the user as logged in.
					Preferences.setLogin(Registration.this, nick, TangerUtils.md5(pwd));
					Preferences.setLogged(Registration.this, true);
					TangerUtils.myToast(Registration.this, R.string.reg_ok);
					Router.home(context);
					break;
				// Codes 6 and 7 report the nick or email taken at submit time, even after page
				// one's check passed.
				case 6:
					TangerUtils.myToast(Registration.this, R.string.reg_nick_taken);
					break;
				case 7:
					TangerUtils.myToast(Registration.this, R.string.reg_email_taken);
					break;
				default:
					TangerUtils.myToast(Registration.this, R.string.err_unknown);
					break;
	
			}
			
		}
		
		
		@Override
		protected JSONObject doInBackground(String... paramvars) {

			TangerComm client = new TangerComm(Registration.this);
			return client.register(nick, pwd, email, gender, birthday, birthmonth, birthyear, city);

		}

	}	
}

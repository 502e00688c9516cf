/*
 * Lets a user change the nickname and sex passed in through the starting intent's "nick" and
 * "mysex" extras. onCreate fills the form from those extras, button_changenick_OnClick validates
 * the new nickname, reads the sex from the radio group and asks for confirmation, and editNick
 * then sends both through TangerComm on a background thread. On a 0 result the new nickname is
 * stored in Preferences and the activity finishes with RESULT_OK and a "result" extra of
 * "changenick".
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerComm;
import libs.TangerUtils;

public class NickSetting extends MainActivity {
	
	/**
	 * -1 means no sex set, 0 the Zena button and 1 the Muz button; the same codes are sent to
	 * changeNick as a string.
	 */
	private int mysex = -1;
	/**
	 * Holds the current nickname, used both to prefill the field and to reject an unchanged entry.
	 */
	private String nickname = "";
	private final int REQ_CODE_MENU = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick_setting);
		
		initTopBar(this);
		
		topbar_menu.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View v) {
    			Intent i = new Intent(c, BoxMenu.class);
		        i.putExtra("context", String.valueOf(c));
		        i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				i.putExtra("hide", 1);
		        startActivityForResult(i, REQ_CODE_MENU);
    		}
    	});
		
		// get arguments
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// When extras exist but lack "mysex", this gives 0, so the Zena button is marked; only
			// a missing bundle keeps -1.
			this.mysex = b.getInt("mysex", 0);
			this.nickname = b.getString("nick");
		} else {
			Router.home(this);
		}
		
		// A null nickname, from a missing bundle or a missing "nick" key, goes to Router.home; an
		// empty one leaves the field blank.
		if (this.nickname != null) {
			if (this.nickname.length()>0) {
				EditText edtnick = (EditText) findViewById(R.id.et_prezdivka);	        	
				edtnick.setText(this.nickname);
			}
		} else {
			Router.home(this);
		}
		
		// Marks exactly one button for 0 or 1, and neither for any other value, including -1.
		if (this.mysex >-1) {			
			
			if (this.mysex==0) {

				RadioButton rbzena = (RadioButton) findViewById(R.id.radioZena);
				rbzena.setSelected(true);

				RadioButton rbmuz = (RadioButton) findViewById(R.id.radioMuz);
				rbmuz.setSelected(false);
			} else if (mysex==1) {
				
				RadioButton rbzena = (RadioButton) findViewById(R.id.radioZena);
				rbzena.setSelected(false);
		        
				RadioButton rbmuz = (RadioButton) findViewById(R.id.radioMuz);
		        rbmuz.setSelected(true);
			} else {
				RadioButton rbzena = (RadioButton) findViewById(R.id.radioZena);
				rbzena.setSelected(false);
		        
				RadioButton rbmuz = (RadioButton) findViewById(R.id.radioMuz);
		        rbmuz.setSelected(false);
			}	
		} else {
			RadioButton rbzena = (RadioButton) findViewById(R.id.radioZena);
			rbzena.setSelected(false);
	        
			RadioButton rbmuz = (RadioButton) findViewById(R.id.radioMuz);
	        rbmuz.setSelected(false);
		}
	}
	
	public void button_changenick_OnClick(View view) {
		EditText reg_nick = (EditText)findViewById(R.id.et_prezdivka);
    	
    	String nick = reg_nick.getText().toString();
    	
    	//validate !!
    	boolean provezt = false;
    	// Rules are checked in order and only the first failure is toasted: "abc1" is too short,
    	// "1abcd" starts with a digit, "ab_cd" has a character that is not a letter or digit, and
    	// a value equal to the current nickname is refused as unchanged.
    	if (nick.length()<5) {
    		TangerUtils.myToast(this, R.string.reg_nick_short);
    		provezt = false;
    	} else {
    		if (Character.isDigit(nick.charAt(0))) {
    			TangerUtils.myToast(this, R.string.reg_nick_numeric);
        		provezt = false;
    		} else {
    			// Only ASCII letters and digits pass; the length check above already rules out the
    			// empty match.
    			if (!nick.matches("[a-zA-Z0-9]*")) {
    	    		TangerUtils.myToast(this, R.string.reg_nick_regexp);
    	    		provezt = false;
    	    	} else {
    	    		if (nick.equals(this.nickname)) {
    	    			TangerUtils.myToast(this, "Upravte svoji stávající přezdívku");
    	        		provezt = false;
    	    		} else {
    	    			provezt = true;
    	    		}
    	    	}
    		}
    	}
    	//end validate
    	
    	// get radio button value !!
		int novysex = -1;
		RadioGroup g = (RadioGroup) findViewById(R.id.radioJsem);
		if(g!=null) {
			int selected = g.getCheckedRadioButtonId();
			
			// With no button checked the id is -1, findViewById returns null and novysex stays -1,
			// which is still sent if the nickname is valid.
			RadioButton b = (RadioButton) findViewById(selected);
			if(b!=null) {
				// The sex code comes from comparing the button label with string resources, so the
				// labels must match radio_muz2 and radio_zena2 exactly.
				if (b.getText().toString().equals(getText(R.string.radio_muz2))) {
					novysex = 1;
				} else if (b.getText().toString().equals(getText(R.string.radio_zena2))) {
					novysex = 0;
				}
			}
		}
		//end get radio button value
		
		if (provezt) {
			
			// save for later
			final int novysex2 = novysex;
			// Copied into finals so the dialog's click listener can use them.
			final String novynick2 = nick;
			//end save for later
			
			// sort of confirmation hack ...
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
		    builder.setMessage("Opravdu si přejete změnit vaši současnou přezdívku "+this.nickname+" na "+nick+"?");
		    builder.setPositiveButton("Potvrdit", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		            	 new editNick(NickSetting.this).execute(novynick2, String.valueOf(novysex2));
		               }
		    });
		    // A null listener means the cancel button just closes the dialog and nothing is sent.
		    builder.setNegativeButton("Zrušit", null);
		    AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	private class editNick extends AsyncTask<String,Void,Integer> {
        private Context context;
       
        private editNick(Activity activity) {
            this.context = activity;
            // Called on the UI thread from the dialog's positive button, so the spinner shows at
            // once; onPostExecute hides it.
            topbar_progress.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected Integer doInBackground(String... arg0) {
        	TangerComm client = new TangerComm(this.context);	
      	    // Both values go as strings: the new nickname, then the sex code, for example "1" for
      	    // Muz or "-1" when none was picked.
      	    return client.changeNick(arg0[0], arg0[1]);
      	    
        }
        
        @Override
        protected void onPostExecute(final Integer result) {
        	topbar_progress.setVisibility(View.GONE);
        	
        	if (result!=null) {
        		if (result==0) {        			
        			EditText reg_nick = (EditText)findViewById(R.id.et_prezdivka);
        	    	if (reg_nick!=null) {
        	    		// Stores the field's current text, which is the text that was validated
        	    		// and sent unless it was edited while the request ran.
        	    		String nick = reg_nick.getText().toString();	
        	    		
        	    		Preferences.setLoginNick(this.context, nick);
        	    	}
        	    	
        			Toast.makeText(NickSetting.this, "Vaše přezdívka byla změněna", Toast.LENGTH_SHORT).show();
        			
        			Intent returnIntent = new Intent();
        			returnIntent.putExtra("result","changenick");
        			// The caller sees RESULT_OK with "result" set to "changenick".
        			setResult(RESULT_OK,returnIntent);
        			
        			finish();
        		}
        		else {
        			// -1 and -2 get their own toasts; any other non-zero code, and a null result,
        			// show nothing and leave the screen open.
        			if (result==-1) {
        				TangerUtils.myToast(NickSetting.this, "Došlo k neočekávané chybě, opakujte akci");
        			} else {
        				if (result==-2) {
        					TangerUtils.myToast(NickSetting.this, "Přezdívka není volná, zvolte jinou");
        				}
        			}
        		}
        	}
        }
	}
}

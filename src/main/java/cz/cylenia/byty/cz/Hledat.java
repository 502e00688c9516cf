/*
 * Search screen that collects listing filters (category, region, price range, three type filters,
 * listing age and free text) and opens a results screen. Each filter row starts a picker activity
 * with startActivityForResult under its own request code. onActivityResult writes the returned id,
 * and usually the name, into both a field and Preferences, then reloads the row's label from
 * Preferences. Preferences is therefore the shared state that survives between visits: onCreate
 * seeds the fields and labels from it. On submit the criteria are checked, written to the search
 * history through DatabaseHandler and passed to Hledat_inzeraty as intent extras.
 */
package cz.cylenia.byty.cz;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import libs.DatabaseHandler;
import libs.MainActivity;
import libs.Preferences;
import libs.TangerUtils;

public class Hledat extends MainActivity {
	/**
	 * Category id; 0 counts as "not chosen" in the submit check, as do 0 for hle_region and both
	 * price bounds.
	 */
	private int hle_kategorie;
	private int hle_region;
	/**
	 * Price bounds are filled by getCenaText from Preferences and overwritten when the price
	 * picker returns OK.
	 */
	private int hle_cena_od,hle_cena_do;
	private boolean hle_cena_od_stav,hle_cena_do_stav;
	private int hle_typinzeratu_id;private String hle_typinzeratu_name;
	private int hle_typinzerce_id;private String hle_typinzerce_name;
	private int hle_sfotkou_id;private String hle_sfotkou_name;
	private int hle_stariinzeratu_id;private String hle_stariinzeratu_name;
	private String hle_text;

	/**
	 * Each code routes one picker's result through the switch in onActivityResult, so the values
	 * must stay distinct.
	 */
	private final int REQ_CODE_KATEGORIE = 1;
	private final int REQ_CODE_REGION = 2;
	private final int REQ_CODE_CENA = 3;
	private final int REQ_CODE_TYPINZERATU = 4;
	private final int REQ_CODE_TYPINZERCE = 5;
	private final int REQ_CODE_SFOTKOUNEBOVIDEEM = 6;
	private final int REQ_CODE_STARIINZERATU = 7;
	private final int REQ_CODE_VOICE = 8;
	private final int REQ_CODE_MENU = 9;
	
	/**
	 * Assigned in onCreate; onActivityResult calls setText on them without null checks, so they
	 * must be set before any result arrives.
	 */
	private TextView tv_kategorie_result = null;
	private TextView tv_region_result = null;
	private TextView tv_cena_result = null;
	private TextView tv_typinzeratu_result = null;
	private TextView tv_typinzerce_result = null;
	private TextView tv_sfotkou_result = null;
	private TextView tv_stariinzeratu_result = null;
	private ImageButton speakButton = null;
	private EditText tv_hledattext = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hledat);
		
		// Runs before topbar_menu is used below; topbar_menu, new_msg and new_ans are fields
		// inherited from MainActivity.
		initTopBar(this);
		
        RelativeLayout rl_kat = (RelativeLayout) findViewById(R.id.rl_kategorie);        
        RelativeLayout rl_reg = (RelativeLayout) findViewById(R.id.rl_region);
        RelativeLayout rl_cen = (RelativeLayout) findViewById(R.id.rl_cena);
        RelativeLayout rl_tiz = (RelativeLayout) findViewById(R.id.rl_typinzeratu);
        RelativeLayout rl_tic = (RelativeLayout) findViewById(R.id.rl_typinzerce);
        RelativeLayout rl_sfo = (RelativeLayout) findViewById(R.id.rl_sfotkou);
        RelativeLayout rl_sta = (RelativeLayout) findViewById(R.id.rl_stariinzeratu);

        tv_kategorie_result = (TextView) findViewById(R.id.tv_child_kategorie_result);
        tv_kategorie_result.setText(Preferences.getHledatKategorie(this));
        // The label text and the id are read as two separate preference values, and the category
        // result handler writes them together.
        hle_kategorie = Preferences.getHledatKategorieId(this);
        
        tv_region_result = (TextView) findViewById(R.id.tv_child_region_result);
        tv_region_result.setText(Preferences.getHledatRegion(this));
        hle_region = Preferences.getHledatRegionId(this);        
        
        tv_cena_result = (TextView) findViewById(R.id.tv_child_cena_result);
        // getCenaText also loads hle_cena_od and hle_cena_do from Preferences, so this call is
        // what initialises the price fields; with 1000 and 5000 stored, the label reads "od:
        // 1000,-  do: 5000,-".
        tv_cena_result.setText(getCenaText());        
        
        tv_typinzeratu_result = (TextView) findViewById(R.id.tv_child_typinzeratu_result);
        tv_typinzeratu_result.setText(Preferences.getHledatTypInzeratuName(this));
        hle_typinzeratu_id = Preferences.getHledatTypInzeratuId(this);
        
        tv_typinzerce_result = (TextView) findViewById(R.id.tv_child_typinzerce_result);
        tv_typinzerce_result.setText(Preferences.getHledatTypInzerceName(this));
        hle_typinzerce_id = Preferences.getHledatTypInzerceId(this);
        
        tv_sfotkou_result = (TextView) findViewById(R.id.tv_child_sfotkou_result);
        tv_sfotkou_result.setText(Preferences.getHledatSfotkouNeboVideemName(this));
        hle_sfotkou_id = Preferences.getHledatSfotkouNeboVideemId(this);
        
        tv_stariinzeratu_result = (TextView) findViewById(R.id.tv_child_stariinzeratu_result);
        tv_stariinzeratu_result.setText(Preferences.getHledatStariInzeratuName(this));
        hle_stariinzeratu_id = Preferences.getHledatStariInzeratuId(this);
        
        speakButton = (ImageButton) findViewById(R.id.imgbtn_voicesearch);
        tv_hledattext = (EditText) findViewById(R.id.tv_hledattext);
        // Only the field is seeded here; the EditText is not filled, and on submit its content
        // replaces hle_text.
        hle_text = Preferences.getHledatText(this);
        
        // Disable button if no recognition service is present
        PackageManager pm = getPackageManager();
        // Flags 0 means no filtering; an empty list means no installed activity handles speech
        // recognition.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0)
        {
        	speakButton.setEnabled(false);
        }    
        
        // Each row opens its picker; the chosen value comes back through onActivityResult under
        // the matching request code.
        rl_kat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Hledat.this, BoxKategorie3.class);
                startActivityForResult(i, REQ_CODE_KATEGORIE);
            }
        });        
        
        rl_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Hledat.this, BoxRegion3.class);
                startActivityForResult(i, REQ_CODE_REGION);
            }
        });
        
        rl_cen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Hledat.this, BoxCena.class);
                startActivityForResult(i, REQ_CODE_CENA);
            }
        });
        
        rl_tiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Hledat.this, BoxTypInzeratu.class);
                startActivityForResult(i, REQ_CODE_TYPINZERATU);
            }
        });
        
        rl_tic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Hledat.this, BoxTypInzerce.class);
                startActivityForResult(i, REQ_CODE_TYPINZERCE);
            }
        });
        
        rl_sfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Hledat.this, BoxSFotkouNeboVideem.class);
                startActivityForResult(i, REQ_CODE_SFOTKOUNEBOVIDEEM);
            }
        });

        rl_sta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Hledat.this, BoxStariInzeratu.class);
                startActivityForResult(i, REQ_CODE_STARIINZERATU);
            }
        });
        
        topbar_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Hledat.this, BoxMenu.class);
				// The activity is sent as its toString() text rather than as an object, along with
				// the inherited message counts and hide=1.
				i.putExtra("context", Hledat.this +"");
				i.putExtra("new_msg",new_msg);
				i.putExtra("new_ans",new_ans);
				i.putExtra("hide",1);
				
				startActivityForResult(i, REQ_CODE_MENU);
			}
		});        
	}
	
	@Override
    public boolean onKeyUp(int iKeyCode, KeyEvent event) {
        // Starts true so the menu key is reported as consumed; every other key gets the
        // superclass's answer.
        boolean bProcessed = true;

        switch (iKeyCode) {
        case KeyEvent.KEYCODE_MENU:
        	// Opens the same menu as the top-bar button, with identical extras.
        	Intent i = new Intent(Hledat.this, BoxMenu.class);
			i.putExtra("context", Hledat.this +"");
			i.putExtra("new_msg",new_msg);
			i.putExtra("new_ans",new_ans);
			i.putExtra("hide",1);
			
			startActivityForResult(i, REQ_CODE_MENU);

			        	
        break;
        default:
            bProcessed = super.onKeyUp(iKeyCode, event);
        }

        return bProcessed;
	}
	
    /**
     * The single View parameter is the signature an XML android:onClick attribute needs.
     */
    public void speakButtonClicked(View v)
    {
        startVoiceRecognitionActivity();
    }

    /**
     * Fire an intent to start the speech recognition activity.
     */
    private void startVoiceRecognitionActivity()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Free-form model with a fixed prompt string; the recognised text comes back under
        // REQ_CODE_VOICE.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");
        startActivityForResult(intent, REQ_CODE_VOICE);
    }	
	
    public void button_vyhledat_Onclick(View view) {
		// 2 marks a text search and 1 a filter-only search; the value goes both into history and
		// into the results intent.
		int typhledani;
		
		if(tv_hledattext != null) {
			// The EditText content always wins over the stored text whenever the view exists.
			hle_text = tv_hledattext.getText().toString();
		}		
		
		if(hle_text.length()>0) 
			typhledani = 2;
		else 
			typhledani = 1;
    	
		// zkontroluj jestli je nejaky zadany text nebo kategorie, nebo cena
    	if(hle_text.length() == 0 && hle_kategorie == 0 && hle_region == 0 && hle_cena_od == 0 && hle_cena_do == 0)
    		TangerUtils.myToast(this, R.string.err_kriteria_vyhledavani);
    	else {
    		
    		DatabaseHandler mydb = new DatabaseHandler(this);
    		
    		// Category and region names come from Preferences rather than from fields; the type,
    		// photo and age filters are stored by id only.
    		mydb.addToHistorie(typhledani, hle_text, hle_kategorie, Preferences.getHledatKategorie(this),
    				hle_region, Preferences.getHledatRegion(this), hle_cena_od, hle_cena_do,
    				hle_typinzeratu_id, hle_typinzerce_id, hle_sfotkou_id, hle_stariinzeratu_id, "");
    		
    		// nove okno s vysledky hledani
    		Intent i = new Intent(Hledat.this, Hledat_inzeraty.class);
    		// Every id that went into the check and the history is passed on, so the results
    		// screen sees the same criteria the history recorded.
    		i.putExtra("typhledani", typhledani);
    		i.putExtra("hle_text", hle_text);
    		i.putExtra("hle_kategorie", hle_kategorie);
    		i.putExtra("hle_region", hle_region);
    		i.putExtra("hle_cenaod", hle_cena_od);
    		i.putExtra("hle_cenado", hle_cena_do);
    		i.putExtra("hle_typinzeratu", hle_typinzeratu_id);
    		i.putExtra("hle_typinzerce", hle_typinzerce_id);
    		i.putExtra("hle_sfotkouvideem", hle_sfotkou_id);
    		i.putExtra("hle_stari", hle_stariinzeratu_id);
    		
    		startActivity(i);
    	}    	
    }
    
    /**
     * Reads the bounds from Preferences into the fields as a side effect before building the
     * label, so calling it after setHledatCena shows the values just saved.
     */
    private String getCenaText() {
    	hle_cena_od = Preferences.getHledatCenaod(this);
    	hle_cena_do = Preferences.getHledatCenado(this);
    	
    	String vysl = "od: ";
    	vysl += String.valueOf(hle_cena_od) + ",-";
    	vysl += "  do: ";
    	vysl += String.valueOf(hle_cena_do) + ",-";

    	return vysl;
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass gets every result first, including codes this switch does not handle.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case REQ_CODE_KATEGORIE:
			if (resultCode == RESULT_OK)
			{
				// Missing extras fall back to 0, which the submit check treats as no category.
				int katid = data.getIntExtra("res_kat1_id", 0);
				int katindex = data.getIntExtra("res_kat1_index", 0);
				String kat = data.getStringExtra("res_kat1");

				hle_kategorie = katid;
				Preferences.setHledatKategorie(this, katid, kat, katindex);
				tv_kategorie_result.setText(Preferences.getHledatKategorie(this));
			}
			// The picker cases return early and so skip the message-count refresh at the end; only
			// the voice and menu cases reach it.
			return;
			
		case REQ_CODE_REGION:
			if (resultCode == RESULT_OK)
			{
				int regid = data.getIntExtra("res_reg1_id", 0);
				int regindex = data.getIntExtra("res_reg1_index", 0);
				String reg = data.getStringExtra("res_reg1");

				hle_region = regid;
				Preferences.setHledatRegion(this, regid, reg, regindex);
				tv_region_result.setText(Preferences.getHledatRegion(this));
			}
			return;	

		case REQ_CODE_CENA:
			if (resultCode == RESULT_OK)
			{
				int cenaod = data.getIntExtra("res_cenaod", 0);
				int cenado = data.getIntExtra("res_cenado", 0);

				// Fields are set directly as well as saved, because getCenaText on the next line
				// reloads them from Preferences anyway.
				hle_cena_od = cenaod;
				hle_cena_do = cenado;
				Preferences.setHledatCena(this, cenaod, cenado);
				tv_cena_result.setText(getCenaText());
			}
			return;	
			
		case REQ_CODE_TYPINZERATU:
			if (resultCode == RESULT_OK)
			{
				int xid = data.getIntExtra("res_id", 0);
				String xname = data.getStringExtra("res_name");
				
				// Stores only when the name is non-empty and the id is not negative; otherwise the
				// earlier choice stays in both field and Preferences.
				if( xname.length()>0 && xid>=0) {
					hle_typinzeratu_id = xid;
					hle_typinzeratu_name = xname;
					Preferences.setHledatTypInzeratu(this, xid, xname);
				}

				// The label is reloaded from Preferences either way, so a rejected result leaves
				// the previous name showing.
				tv_typinzeratu_result.setText(Preferences.getHledatTypInzeratuName(this));
			}
			return;	
			
		case REQ_CODE_TYPINZERCE:
			if (resultCode == RESULT_OK)
			{
				int xid = data.getIntExtra("res_id", 0);
				String xname = data.getStringExtra("res_name");
				
				if( xname.length()>0 && xid>=0) {
					hle_typinzerce_id = xid;
					hle_typinzerce_name = xname;
					Preferences.setHledatTypInzerce(this, xid, xname);
				}

				tv_typinzerce_result.setText(Preferences.getHledatTypInzerceName(this));
			}
			return;
			
		case REQ_CODE_SFOTKOUNEBOVIDEEM:
			if (resultCode == RESULT_OK)
			{
				int xid = data.getIntExtra("res_id", 0);
				String xname = data.getStringExtra("res_name");
				
				if( xname.length()>0 && xid>=0) {
					hle_sfotkou_id = xid;
					hle_sfotkou_name = xname;
					Preferences.setHledatSfotkouNeboVideem(this, xid, xname);
				}

				tv_sfotkou_result.setText(Preferences.getHledatSfotkouNeboVideemName(this));
			}
			return;
			
		case REQ_CODE_STARIINZERATU:
			if (resultCode == RESULT_OK)
			{
				int xid = data.getIntExtra("res_id", 0);
				// Unlike the other type pickers, this one also returns an index, which is saved
				// along with id and name.
				int xindex = data.getIntExtra("res_index", 0);
				String xname = data.getStringExtra("res_name");
				
				if( xname.length()>0 && xid>=0) {
					hle_stariinzeratu_id = xid;
					hle_stariinzeratu_name = xname;
					Preferences.setHledatStariInzeratu(this, xid, xname, xindex);
				}

				tv_stariinzeratu_result.setText(Preferences.getHledatStariInzeratuName(this));
			}
			return;		

			
		case REQ_CODE_VOICE:
			if (resultCode == RESULT_OK)
			{
	            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
 
		         // Only the first match is used, and it goes into the EditText; hle_text picks it
		         // up at submit time.
		         if (!matches.isEmpty()) { 
		              // take the first match
		        	  tv_hledattext.setText(matches.get(0) + "");
		         }
			}
			break;
			
			
		// The menu result has no handling of its own and only falls through to the refresh below.
		case REQ_CODE_MENU:		
			break;

		default:
			// Unknown request codes return without refreshing the counts.
			return;
		}
		
		// Reached only after an OK result from the voice or menu request; it starts both count
		// tasks only when the device is online and the user is logged in.
		if(resultCode == RESULT_OK)	{
			// zjisti pocet nepreceenych zprav
			if(TangerUtils.isConnectedToNetwork(this)) { 
				if(Preferences.isLogged(this)) {
					if(TangerUtils.isConnectedToNetwork(this)) {
						new checkMsgCount().execute();
						new checkAnsCount().execute();	
					}
				}
			}
		}
	}     
	
}

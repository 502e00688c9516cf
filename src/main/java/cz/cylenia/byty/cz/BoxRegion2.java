/*
 * Runs a picker screen for a three-level region selection: spinner1 lists Kraje, spinner2 lists
 * Okresy and spinner3 lists Mesta, all loaded through DatabaseHandler. As an alternative, one of
 * three quick buttons fixes the level-two choice to Praha, Brno or Ostrava with a set id. onCreate
 * binds the views and installs the button handlers. It then calls fillingData, which loads the
 * default lists and the cascading listeners and restores positions saved in Preferences. Last it
 * calls fillingData2, which replays a saved quick choice. The quick state lives in selREG,
 * selREG_id and the selquick flags, and the OK handler reads it to decide what it sends back to
 * the caller.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import libs.DatabaseHandler;
import libs.Kraje;
import libs.Mesta;
import libs.Okresy;
import libs.Preferences;
import libs.TangerUtils;

/**
 * The picked values reach the caller only as extras on the Intent passed to setResult just before
 * finish.
 */
public class BoxRegion2 extends Activity {
	
	/**
	 * The three spinners form a cascade: the spinner1 selection decides what spinner2 lists, and
	 * the spinner2 selection decides what spinner3 lists.
	 */
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	
	/**
	 * The quick buttons show their state only through the pressed or normal background resource;
	 * the selquick flags hold the same state for the logic.
	 */
	private Button btnquick1;
	private Button btnquick2;
	private Button btnquick3;
	
	/**
	 * These rows wrap the spinners; a quick choice hides rows 1 and 2 because selREG then replaces
	 * those two levels.
	 */
	private RelativeLayout rlquick1;
	private RelativeLayout rlquick2;
	private RelativeLayout rlquick3;
	
	/**
	 * A non-empty selREG means a quick choice is active, and the OK handler checks exactly this
	 * length. selREG_id is the id used to load spinner3 and returned as the level-two id.
	 */
	private String selREG = "";
	private int selREG_id = 0;
	
	/**
	 * At most one flag is true, because every handler that sets one clears the other two. Clicking
	 * the active button again clears all three flags.
	 */
	private boolean selquick1 = false;
	private boolean selquick2 = false;
	private boolean selquick3 = false;
	
	/**
	 * Recomputed from selREG on every OK click and returned as res_reg_quick.
	 */
	private boolean selquicktype = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_region2);
		
		spinner1 = (Spinner)findViewById(R.id.sp_region1);
		spinner2 = (Spinner)findViewById(R.id.sp_region2);
		spinner3 = (Spinner)findViewById(R.id.sp_region3);
		
		btnquick1 = (Button)findViewById(R.id.btnquick1);
		btnquick2 = (Button)findViewById(R.id.btnquick2);
		btnquick3 = (Button)findViewById(R.id.btnquick3);
		
		rlquick1 = (RelativeLayout)findViewById(R.id.rl_spinner1);
		rlquick2 = (RelativeLayout)findViewById(R.id.rl_spinner2);
		rlquick3 = (RelativeLayout)findViewById(R.id.rl_spinner3);
		
		final Button btnOk = (Button)findViewById(R.id.btn_OK);
        btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
                // A fresh DatabaseHandler per click; it is used only for the name-to-id lookups
                // below.
                final DatabaseHandler mydb = new DatabaseHandler(BoxRegion2.this);
                String reg1 = "";
                String reg2 = "";
                String reg3 = "";
                
                int reg1id = 0;
                int reg2id = 0;
                int reg3id = 0;

                int reg1index = 0;
                int reg2index = 0;
                int reg3index = 0;
                
                if (spinner1 != null) {
                	reg1 = spinner1.getSelectedItem().toString();
                	// The level-one id is found by looking up the displayed text, while the
                	// level-two id comes straight from the Okresy item, so spinner2's adapter must
                	// hold Okresy objects for the cast to work.
                	reg1id = mydb.getIdKraje(reg1);
                	reg1index = spinner1.getSelectedItemPosition();
                }
                if (spinner2 != null) {
                	reg2 = spinner2.getSelectedItem().toString();
                	reg2id = ((Okresy) spinner2.getSelectedItem()).getID();
                	reg2index = spinner2.getSelectedItemPosition();
                }
                if (spinner2 != null) {
                	reg3 = spinner3.getSelectedItem().toString();
                	// The level-three id is likewise looked up by the displayed town text through
                	// getIdMesta.
                	reg3id = mydb.getIdMesta(reg3);
                	reg3index = spinner3.getSelectedItemPosition();
                }
                
                // A quick choice overrides levels one and two but keeps the spinner3 pick, since
                // that spinner was refilled from selREG_id. Example: after tapping btnquick2 the
                // result carries res_reg1 "", res_reg1_id 0, res_reg2 "Brno", res_reg2_id 3702 and
                // both indices 0.
                if (selREG.length() > 0 ) {
                	reg1 = "";
                	reg2 = selREG;
                	reg1id = 0;
                	reg2id = selREG_id;
                	
                	reg1index = 0;
                	reg2index = 0;
                	
                	selquicktype = true;
                } else {
                	selquicktype = false;
                }
                
                // If any level still shows the ". vybrat ." entry, a toast appears and the screen
                // stays open. In quick mode reg1 is empty and reg2 is a city name, so only
                // spinner3 can block the result there.
                if (reg1.equals(". vybrat .") || reg2.equals(". vybrat .") || reg3.equals(". vybrat .")) {
                	TangerUtils.myToast(BoxRegion2.this, "Vyberte region!");
                } else {
                    // Each of the three levels is returned as its text, its id and its spinner
                    // position. The quick flag is added last so the caller can tell the two modes
                    // apart.
                    Intent i = new Intent();
                    i.putExtra("res_reg1", reg1);
                    i.putExtra("res_reg1_id", reg1id);
                    i.putExtra("res_reg1_index", reg1index);
                    
                    i.putExtra("res_reg2", reg2);
                    i.putExtra("res_reg2_id", reg2id);
                    i.putExtra("res_reg2_index", reg2index);
                    
                    i.putExtra("res_reg3", reg3);
                    i.putExtra("res_reg3_id", reg3id);
                    i.putExtra("res_reg3_index", reg3index);
                    
                    i.putExtra("res_reg_quick", selquicktype);
                    // RESULT_OK and finish run only on the valid path; the rejected path above
                    // leaves the activity running.
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
        
		final Button btnStorno = (Button)findViewById(R.id.btn_Storno);
		btnStorno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns RESULT_CANCELED with an empty Intent, so no res_ extras are
                // present.
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });
        
        
        // cistit tlacitka
        btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_normal);
        // All quick buttons start unpressed; only the click handlers or fillingData2 below set a
        // pressed background.
        btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_normal);
        btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_normal);
        
        // rychla volba 1
        btnquick1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Toggle off: clear every flag and the quick region, show rows 1 and 2 again, and
            	// rebuild all lists through fillingData. That rebuild reapplies the stored
            	// Preferences positions rather than the ones shown before the quick pick.
            	if (selquick1) {
            		selquick1 = false;
            		selquick2 = false;
            		selquick3 = false;
                    
            		selREG = "";
                    selREG_id = 0;
                    
                    btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                    
                    rlquick1.setVisibility(View.VISIBLE);
    				rlquick2.setVisibility(View.VISIBLE);
    				
    				fillingData();
            	} else {
            		// Toggle on: fix the quick region, hide the first two rows, and load spinner3
            		// directly by selREG_id instead of going through the spinner1/spinner2
            		// cascade.
            		selquick1 = true;
            		selquick2 = false;
            		selquick3 = false;
                    
                    selREG = "Praha";
                    selREG_id = 3100;
                    
                    btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_pressed);
                    
    				rlquick1.setVisibility(View.GONE);
    				rlquick2.setVisibility(View.GONE);
    				
    				// naplnit Spinner3
    				DatabaseHandler mydb = new DatabaseHandler(BoxRegion2.this);
                    int okridbyname = selREG_id;
    				if (spinner3 != null) {
    	                ArrayList<Mesta> mesta = mydb.getAllMestaByOkres( okridbyname );
    	                ArrayAdapter<Mesta> mesta_adapter = new ArrayAdapter<Mesta>(BoxRegion2.this, R.layout.customer_spinner, mesta);
    	                spinner3.setAdapter(mesta_adapter);
    	                
    	                int index3 = Preferences.getVlozitRegion3Index(BoxRegion2.this);
            			// The stored town position is applied only when it fits. Example: a stored
            			// index of 5 with 3 towns fails 3 > 5, so the spinner keeps its default
            			// position.
            			if (spinner3.getCount() > index3) { spinner3.setSelection(index3); }
    				}
            	}
            	
                // The other two buttons are reset whatever branch ran, so switching straight from
                // one quick choice to another needs no toggle off first.
                btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_normal);
            }
        });
        
     // rychla volba 2
        btnquick2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { 
            	// Same toggle logic as btnquick1, but for "Brno" with id 3702.
            	if (selquick2) {
            		selquick1 = false;
            		selquick2 = false;
            		selquick3 = false;
                    
            		selREG = "";
                    selREG_id = 0;
                    
                    btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                    
                    rlquick1.setVisibility(View.VISIBLE);
    				rlquick2.setVisibility(View.VISIBLE);
    				
    				fillingData();
    				
            	} else {
            		selquick1 = false;
            		selquick2 = true;
            		selquick3 = false;
                    
                    selREG = "Brno";
                    selREG_id = 3702;
                    
                    btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_pressed);
                    
    				rlquick1.setVisibility(View.GONE);
    				rlquick2.setVisibility(View.GONE);
    				
    				// naplnit Spinner3
    				DatabaseHandler mydb = new DatabaseHandler(BoxRegion2.this);
                    int okridbyname = selREG_id;
    				if (spinner3 != null) {
    	                ArrayList<Mesta> mesta = mydb.getAllMestaByOkres( okridbyname );
    	                ArrayAdapter<Mesta> mesta_adapter = new ArrayAdapter<Mesta>(BoxRegion2.this, R.layout.customer_spinner, mesta);
    	                spinner3.setAdapter(mesta_adapter);
    	                
    	                int index3 = Preferences.getVlozitRegion3Index(BoxRegion2.this);
            			if (spinner3.getCount() > index3) { spinner3.setSelection(index3); }
    				}
            	}
            	
            	
                btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_normal);
            }
        });
        
        // rychla volba 3
        btnquick3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	// Same toggle logic as btnquick1, but for "Ostrava" with id 3807.
            	if (selquick3) {
            		selquick1 = false;
            		selquick2 = false;
            		selquick3 = false;
            		
            		selREG = "";
                    selREG_id = 0;
                    
                    btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                    
                    rlquick1.setVisibility(View.VISIBLE);
    				rlquick2.setVisibility(View.VISIBLE);
    				
    				fillingData();
    				
            	} else {
            		selquick1 = false;
            		selquick2 = false;
            		selquick3 = true;
                    
                    selREG = "Ostrava";
                    selREG_id = 3807;
                    
                    btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_pressed);
                    
    				rlquick1.setVisibility(View.GONE);
    				rlquick2.setVisibility(View.GONE);
    				
    				// naplnit Spinner3
    				DatabaseHandler mydb = new DatabaseHandler(BoxRegion2.this);
                    int okridbyname = selREG_id;
    				if (spinner3 != null) {
    	                ArrayList<Mesta> mesta = mydb.getAllMestaByOkres( okridbyname );
    	                ArrayAdapter<Mesta> mesta_adapter = new ArrayAdapter<Mesta>(BoxRegion2.this, R.layout.customer_spinner, mesta);
    	                spinner3.setAdapter(mesta_adapter);
    	                
    	                int index3 = Preferences.getVlozitRegion3Index(BoxRegion2.this);
            			if (spinner3.getCount() > index3) { spinner3.setSelection(index3); }
    				}
            	}
            	
            	
                btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_normal);
            }
        });
        
        // The order matters: fillingData resets spinner3 and the row visibilities to the defaults,
        // so fillingData2 has to run after it or a restored quick choice would be overwritten.
        fillingData();
        fillingData2();
	}
	
	/**
	 * Fills the spinners only when checkDataBase reports true; otherwise they stay empty. An
	 * IndexOutOfBoundsException ends the fill silently, and any spinners already filled keep their
	 * adapters.
	 */
	protected void fillingData() {
		try {
			DatabaseHandler mydb = new DatabaseHandler(BoxRegion2.this);		
	        if (mydb.checkDataBase()) {
	        	
	        	if (spinner1 != null) {
	        		ArrayList<Kraje> kraje = mydb.getAllKrajeWithout(0);
	                ArrayAdapter<Kraje> kraje_adapter = new ArrayAdapter<Kraje>(BoxRegion2.this, R.layout.customer_spinner, kraje);
	                spinner1.setAdapter(kraje_adapter);
	                
	                int index1 = Preferences.getVlozitRegion1Index(BoxRegion2.this);
	    			// Positions saved in Preferences are reused only when smaller than the item
	    			// count, so a shorter list never gets an out-of-range selection.
	    			if (spinner1.getCount() > index1) { spinner1.setSelection(index1); }
	    			
	                // Each spinner1 selection shows row 2, looks up the region id from the item
	                // text, refills spinner2 and installs a spinner2 listener that does the same
	                // for spinner3. The listeners close over mydb, so that handler outlives this
	                // call.
	                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				            @Override
				            public void onItemSelected(AdapterView<?>parent, View view, int pos, long id) {
				            	rlquick2.setVisibility(View.VISIBLE);
				            	
				            	String kraj = spinner1.getItemAtPosition(pos).toString();
			            		int krajid = mydb.getIdKraje( kraj );
				            	
			            		if (spinner2 != null) {
					                ArrayList<Okresy> okresy = mydb.getAllOkresyByKraj( krajid );
					                ArrayAdapter<Okresy> okresy_adapter = new ArrayAdapter<Okresy>(BoxRegion2.this, R.layout.customer_spinner, okresy);
					                spinner2.setAdapter(okresy_adapter);
					                
					                // The same stored level-two position is reapplied after every
					                // level-one change, so a new list opens at that position when
					                // it is long enough.
					                int index2 = Preferences.getVlozitRegion2Index(BoxRegion2.this);
					    			if (spinner2.getCount() > index2) { spinner2.setSelection(index2); }
					    			
			                        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								            @Override
								            public void onItemSelected(AdapterView<?>parent, View view, int pos, long id) {
								            	rlquick3.setVisibility(View.VISIBLE);
								            	
								            	String okres = spinner2.getItemAtPosition(pos).toString();
							            		// A leading "okres " is removed before the id
							            		// lookup, e.g. "okres X" becomes "X". Note that
							            		// replace removes every occurrence of the text, not
							            		// only the prefix.
							            		if (okres.startsWith("okres ")) {
							            			okres= okres.replace("okres ", "");
							            		}
								            	int okridbyname = mydb.getIdOkresy( okres );
								            	
								            	if (spinner3 != null) {
									                ArrayList<Mesta> mesta = mydb.getAllMestaByOkres( okridbyname );
									                ArrayAdapter<Mesta> mesta_adapter = new ArrayAdapter<Mesta>(BoxRegion2.this, R.layout.customer_spinner, mesta);
									                spinner3.setAdapter(mesta_adapter);
									                
									                int index3 = Preferences.getVlozitRegion3Index(BoxRegion2.this);
									    			if (spinner3.getCount() > index3) { spinner3.setSelection(index3); }
												}
			                            	}
			                            @Override
			                            public void onNothingSelected(AdapterView<?> parent) {
			                            	rlquick3.setVisibility(View.VISIBLE);
			                            }
	                            	});
			            		}
			            	}
				            
				            @Override
				            public void onNothingSelected(AdapterView<?> parent) {
				            	rlquick2.setVisibility(View.GONE);
				            }
		        		});
	        	}
	        	
	        	if (spinner2 != null) {
	        		// Before the user chooses anything, spinner2 is loaded with the districts of
	        		// the region named "Praha". Row 2 is shown only if the stored position fits
	        		// that list.
	        		int krajid = mydb.getIdKraje("Praha");
	        		
	                ArrayList<Okresy> okresy = mydb.getAllOkresyByKraj( krajid );
	                ArrayAdapter<Okresy> okresy_adapter = new ArrayAdapter<Okresy>(BoxRegion2.this, R.layout.customer_spinner, okresy);
	                if (spinner2 != null) {
	                	spinner2.setAdapter(okresy_adapter);
	                	
	                	int index2 = Preferences.getVlozitRegion2Index(BoxRegion2.this);
		    			if (spinner2.getCount() > index2) {
		    				spinner2.setSelection(index2);
		    				rlquick2.setVisibility(View.VISIBLE);
		    			} else {
		    				rlquick2.setVisibility(View.GONE);
		    			}
	                }
	        	}
	        	
	        	if (spinner3 != null) {
	        		// The default town list comes from the district named "Praha a okolí". Row 3
	        		// is hidden when the stored town position does not fit.
	        		int okridbyname = mydb.getIdOkresy( "Praha a okolí" );
	                ArrayList<Mesta> mesta = mydb.getAllMestaByOkres( okridbyname );
	                ArrayAdapter<Mesta> mesta_adapter = new ArrayAdapter<Mesta>(BoxRegion2.this, R.layout.customer_spinner, mesta);
	                if (spinner3 != null) {
	                	spinner3.setAdapter(mesta_adapter);
	                	
	                	int index3 = Preferences.getVlozitRegion3Index(BoxRegion2.this);
		    			if (spinner3.getCount() > index3) {
		    				spinner3.setSelection(index3);
		    				rlquick3.setVisibility(View.VISIBLE);
		    			} else {
		    				rlquick3.setVisibility(View.GONE);
		    			}
					}
	        	}
	        	
			}
		} 
		catch (IndexOutOfBoundsException ex) {}
	}
	
	/**
	 * Replays a quick choice saved in Preferences by running the same body as the matching button
	 * handler. It is called once from onCreate while all selquick flags are still false, so only
	 * the "on" branch of each case runs there.
	 */
	protected void fillingData2() {
		// natahova quick - volby, pokud jsou ulozeny v prefs
		if (Preferences.getVlozitRegionQuick(BoxRegion2.this)) {
			String vybranereg1 = Preferences.getVlozitRegion1(BoxRegion2.this);
			String vybranereg2 = Preferences.getVlozitRegion2(BoxRegion2.this);
			// The stored level-three text is read but its value is not used; spinner3 is
			// positioned by the stored index instead.
			Preferences.getVlozitRegion3(BoxRegion2.this);
			
			// A saved quick choice is recognised by an empty level one plus a city name at level
			// two, which is the same shape the OK handler sends in quick mode. Example: reg1 ""
			// and reg2 "Brno" take the second branch, hide rows 1 and 2 and load spinner3 by 3702.
			if (vybranereg2.equals("Praha") && vybranereg1.equals("")) {
				
            	if (selquick1) {
            		selquick1 = false;
            		selquick2 = false;
            		selquick3 = false;
            		
            		selREG = "";
                    selREG_id = 0;
                    
                    btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                    
                    rlquick1.setVisibility(View.VISIBLE);
    				rlquick2.setVisibility(View.VISIBLE);
    				
    				fillingData();
    				
            	} else {
            		selquick1 = true;
            		selquick2 = false;
            		selquick3 = false;
                    
                    selREG = "Praha";
                    selREG_id = 3100;
                    
                    btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_pressed);
                    
    				rlquick1.setVisibility(View.GONE);
    				rlquick2.setVisibility(View.GONE);
    				
    				// naplnit Spinner3
    				DatabaseHandler mydb2 = new DatabaseHandler(BoxRegion2.this);	
                    int okridbyname = selREG_id;
    				if (spinner3 != null) {
    	                ArrayList<Mesta> mesta = mydb2.getAllMestaByOkres( okridbyname );
    	                ArrayAdapter<Mesta> mesta_adapter = new ArrayAdapter<Mesta>(BoxRegion2.this, R.layout.customer_spinner, mesta);
    	                spinner3.setAdapter(mesta_adapter);
    	                
    	                int index3 = Preferences.getVlozitRegion3Index(BoxRegion2.this);
            			if (spinner3.getCount() > index3) { spinner3.setSelection(index3); }
    				}
            	}
            	
                btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_normal);
			} 
			
			else if (vybranereg2.equals("Brno") && vybranereg1.equals("")) {
				
				if (selquick2) {
            		selquick1 = false;
            		selquick2 = false;
            		selquick3 = false;
            		
            		selREG = "";
                    selREG_id = 0;
                    
                    btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                    
                    rlquick1.setVisibility(View.VISIBLE);
    				rlquick2.setVisibility(View.VISIBLE);
    				
    				fillingData();
    				
            	} else {
            		selquick1 = false;
            		selquick2 = true;
            		selquick3 = false;
                    
                    selREG = "Brno";
                    selREG_id = 3702;
                    
                    btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_pressed);
                    
    				rlquick1.setVisibility(View.GONE);
    				rlquick2.setVisibility(View.GONE);
    				
    				// naplnit Spinner3
    				DatabaseHandler mydb2 = new DatabaseHandler(BoxRegion2.this);
                    int okridbyname = selREG_id;
    				if (spinner3 != null) {
    	                ArrayList<Mesta> mesta = mydb2.getAllMestaByOkres( okridbyname );
    	                ArrayAdapter<Mesta> mesta_adapter = new ArrayAdapter<Mesta>(BoxRegion2.this, R.layout.customer_spinner, mesta);
    	                spinner3.setAdapter(mesta_adapter);
    	                
    	                int index3 = Preferences.getVlozitRegion3Index(BoxRegion2.this);
            			if (spinner3.getCount() > index3) { spinner3.setSelection(index3); }
    				}
            	}
				
            	
                btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_normal);
			}
			
			else if (vybranereg2.equals("Ostrava") && vybranereg1.equals("")) {
				
				if (selquick3) {
            		selquick1 = false;
            		selquick2 = false;
            		selquick3 = false;
            		
            		selREG = "";
                    selREG_id = 0;
                    
                    btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                    
                    rlquick1.setVisibility(View.VISIBLE);
    				rlquick2.setVisibility(View.VISIBLE);
    				
    				fillingData();
    				
            	} else {
            		selquick1 = false;
            		selquick2 = false;
            		selquick3 = true;
                    
                    selREG = "Ostrava";
                    selREG_id = 3807;
                    
                    btnquick3.setBackgroundResource(R.drawable.imageview_asbutton_pressed);
                    
    				rlquick1.setVisibility(View.GONE);
    				rlquick2.setVisibility(View.GONE);
    				
    				// naplnit Spinner3
    				DatabaseHandler mydb2 = new DatabaseHandler(BoxRegion2.this);
                    int okridbyname = selREG_id;
    				if (spinner3 != null) {
    	                ArrayList<Mesta> mesta = mydb2.getAllMestaByOkres( okridbyname );
    	                ArrayAdapter<Mesta> mesta_adapter = new ArrayAdapter<Mesta>(BoxRegion2.this, R.layout.customer_spinner, mesta);
    	                spinner3.setAdapter(mesta_adapter);
    	                
    	                int index3 = Preferences.getVlozitRegion3Index(BoxRegion2.this);
            			if (spinner3.getCount() > index3) { spinner3.setSelection(index3); }
    				}
            	}
				
            	
                btnquick1.setBackgroundResource(R.drawable.imageview_asbutton_normal);
                btnquick2.setBackgroundResource(R.drawable.imageview_asbutton_normal);
			}
			
		} else {
			// Without a saved quick choice, all three rows are forced visible, overriding any GONE
			// that fillingData set when a stored position was out of range.
			rlquick1.setVisibility(View.VISIBLE);
			rlquick2.setVisibility(View.VISIBLE);
			rlquick3.setVisibility(View.VISIBLE);
		}
	}
	
}

/*
 * Lists saved searches from a HistorieAL list, and each row shows an HTML summary of the filters
 * and how often the search was run. Tapping a row records the search in the history database
 * again. It then opens Hledat_inzeraty with the entry's text, ids and filter codes as extras, so
 * the search runs anew.
 */
package libs;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.cylenia.byty.cz.Hledat_inzeraty;
import cz.cylenia.byty.cz.R;

import java.util.ArrayList;

public class HistorieListAdapter extends ArrayAdapter<HistorieAL> {
    Context c;
    ArrayList<HistorieAL> historie;
    private int layoutres;
    LayoutInflater inflater;

    public HistorieListAdapter(Context c, int resource, ArrayList<HistorieAL> historie) {
        super(c, resource,historie);
        this.historie = historie;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.c = c;
        this.layoutres = resource;

    }

    /**
     * Reuses a recycled row when one is given. The click listener is replaced on each bind, so it
     * captures the current entry's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        View myView = convertView;
        
        if(myView ==null){       	
        	
            myView = inflater.inflate(layoutres, parent, false);
        }

        	TextView tvpopis = (TextView) myView.findViewById(R.id.tv_xxx);
        	TextView tvcetnost = (TextView) myView.findViewById(R.id.tv_cetnost);
        	
        	
	        
    		final int orig_typhledani = historie.get(position).getTypHledani();
    		final String orig_searchtext = historie.get(position).getSearchText();
    		String searchtext = historie.get(position).getSearchText();
    		// The search text must not be null. An empty text leaves out the segment, and a
    		// non-empty one is HTML-escaped so that characters such as < show literally.
    		if (searchtext.length()>0) {
    			searchtext = " <b>Hledaný text:</b> "+TextUtils.htmlEncode(searchtext)+"&nbsp;&nbsp;";
    		} else searchtext="";	
    		final int orig_katid = historie.get(position).getIdKat();
    		String katname = historie.get(position).getNameKat();
    		final String orig_katname = katname;
    		katname = " <b>Kategorie:</b> "+katname+"&nbsp;&nbsp;";
    		final int orig_regid = historie.get(position).getIdReg();
    		String regname = historie.get(position).getNameReg();
    		final String orig_regname = regname;
    		regname = " <b>Region:</b> "+regname+"&nbsp;&nbsp;";
    		final int cenaodint = historie.get(position).getCenaOd();
    		final int cenadoint = historie.get(position).getCenaDo();
    		String cena = "";
    		// Both bounds at 0 means no price was set. Otherwise, for example, 0 and 5000 read
    		// "Cena: 0 až 5000".
    		if (cenaodint == 0 && cenadoint ==0) cena = " <b>Cena:</b> neuvedena&nbsp;&nbsp;";
    		else cena = " <b>Cena:</b> "+ String.valueOf(cenaodint) + " až "+ String.valueOf(cenadoint) +"&nbsp;&nbsp;";
    		final int typinzeratuint = historie.get(position).getTypInzeratu();
    		String typinzeratu = "";
    		// A code outside 0 to 2 leaves this segment empty. The blocks below drop their segment
    		// the same way for codes they don't list.
    		if (typinzeratuint==0) {
    			typinzeratu = " <b>Typ inzerátu:</b> vše&nbsp;&nbsp;";
    		} else if (typinzeratuint==1) {	    			
    			typinzeratu = " <b>Typ inzerátu:</b> nabídka&nbsp;&nbsp;";
    		} else if (typinzeratuint==2) {
    			typinzeratu = " <b>Typ inzerátu:</b> poptávka&nbsp;&nbsp;";	    		  			
    		}
    		final int typinzerceint = historie.get(position).getTypInzerce();
    		String typinzerce = "";
    		if (typinzerceint==0) {
    			typinzerce = " <b>Typ inzerce:</b> vše&nbsp;&nbsp;";
    		} else if (typinzerceint==1) {	    			
    			typinzerce = " <b>Typ inzerce:</b> soukromé inzeráty&nbsp;&nbsp;";
    		} else if (typinzerceint==2) {
    			typinzerce = " <b>Typ inzerce:</b> komerční inzeráty&nbsp;&nbsp;";	    		  			
    		}
    		final int fotovideoint = historie.get(position).getFotoVideo();
    		String fotovideo = "";
    		if (fotovideoint==0) {
    			fotovideo = " <b>S fotkou nebo videem:</b> vše&nbsp;&nbsp;";
    		} else if (fotovideoint==1) {	    			
    			fotovideo = " <b>S fotkou nebo videem:</b> ano&nbsp;&nbsp;";
    		}
    		final int stariint = historie.get(position).getStari();
    		String stari = "";
    		// Age is matched as a day count, so 7 reads "týden"; a value such as 5 gets no
    		// segment.
    		if (stariint==0) {
    			stari = " <b>Stáří inzerátů:</b> všechny&nbsp;&nbsp;";
    		} else if (stariint==1) {	    			
    			stari = " <b>Stáří inzerátů:</b> 24 hodin&nbsp;&nbsp;";
    		} else if (stariint==3) {
    			stari = " <b>Stáří inzerátů:</b> 3 dny&nbsp;&nbsp;";	    		  			
    		} else if (stariint==7) {
    			stari = " <b>Stáří inzerátů:</b> týden&nbsp;&nbsp;";	    			
    		} else if (stariint==14) {
    			stari = " <b>Stáří inzerátů:</b> 2 týdny&nbsp;&nbsp;";	    			
    		} else if (stariint==31) {
    			stari = " <b>Stáří inzerátů:</b> 1 měsíc&nbsp;&nbsp;";	    			
    		} else if (stariint==62) {
    			stari = " <b>Stáří inzerátů:</b> 2 měsíce&nbsp;&nbsp;";	    	 
    		}	
    		final String specialchars = historie.get(position).getSpecialChars();
        	final int cetnostint = historie.get(position).getCetnost();
	       
	    	// Segments are joined in a fixed order, and each ends in two non-breaking spaces. The
	    	// whole string is parsed as HTML so the bold labels render.
	    	String result = searchtext+katname+regname+cena+typinzeratu+typinzerce+fotovideo+stari;
	    	tvpopis.setText(Html.fromHtml(result));	
	    	tvcetnost.setText(String.valueOf(cetnostint)+" x");
	    	
	    	
	    	// Calling setOnClickListener next marks the view clickable again, so the row still
	    	// reacts to taps.
	    	myView.setClickable(false);
	    	myView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Each tap opens a new DatabaseHandler on the adapter's context and adds
						// the entry before the search screen starts.
						DatabaseHandler mydb = new DatabaseHandler(c);
						// Category and region names and the special characters go only into the
						// history. The intent carries the search text, ids and codes.
						mydb.addToHistorie(orig_typhledani, orig_searchtext, orig_katid, orig_katname, orig_regid, orig_regname, cenaodint, cenadoint, typinzeratuint, typinzerceint, fotovideoint, stariint, specialchars);
						// Prices and codes go into the intent unchanged, so a code of 0 still
						// means "all", as it does in the row text.
						Intent i = new Intent(c, Hledat_inzeraty.class);
						i.putExtra("typhledani",orig_typhledani);
						i.putExtra("hle_text", orig_searchtext);
						i.putExtra("hle_kategorie", orig_katid);
						i.putExtra("hle_region", orig_regid);
						i.putExtra("hle_cenaod", cenaodint);
						i.putExtra("hle_cenado", cenadoint);
						i.putExtra("hle_typinzeratu", typinzeratuint);
						i.putExtra("hle_typinzerce", typinzerceint);
						i.putExtra("hle_sfotkouvideem", fotovideoint);
						i.putExtra("hle_stari", stariint);								
						c.startActivity(i);										
					}
	    	});	

          
       return myView;
         


    }  
    
    
}

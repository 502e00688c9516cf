/*
 * Shows the home screen menu as a grid in which each cell carries one label from the given array
 * and an icon picked by that label's text. The item count follows the array length, and positions
 * index the array directly.
 */
package libs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.cylenia.byty.cz.R;

public class HomepageMenuAdapter extends BaseAdapter {
		private Context context;
	    /**
	     * The labels also serve as keys for choosing icons in getView. The array reference is
	     * stored, not copied.
	     */
	    private final String[] menuValues;

	    public HomepageMenuAdapter(Context context, String[] menuVal) {
	        this.context = context;
	        this.menuValues = menuVal;
	    }

	    public int getCount() {
	        return menuValues.length;
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    /**
	     * Reuses a recycled cell when one is given; otherwise inflates homepage_menu_items without
	     * a parent.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) { 
	        View grid;
	        if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            grid = inflater.inflate(R.layout.homepage_menu_items, null);
	        } else {
	            grid = convertView;
	        }

	        TextView textView = (TextView) grid.findViewById(R.id.grid_item_label);	        
	        textView.setText(menuValues[position]);
	              
	        ImageView imageView = (ImageView) grid.findViewById(R.id.grid_item_image);
	        String menuitems = menuValues[position];
	        
	        // Icons are chosen by exact, case-sensitive comparison with the Czech labels,
	        // diacritics included. A label spelled differently, such as "hledat", gets no icon set
	        // here.
	        if(menuitems.equals("Hledat")) {
	        	imageView.setImageResource(R.drawable.hledat); 
	        }
			else if (menuitems.equals("Hledat v okolí"))
			{
				imageView.setImageResource(R.drawable.hledat_v_okoli); 
			 	
			}		
						
			else if (menuitems.equals("Historie"))
		    {
			 	imageView.setImageResource(R.drawable.historie); 
			}	
			
			else if (menuitems.equals("Šuplík"))
			{
			 	imageView.setImageResource(R.drawable.suplik); 
			}
				
			else if (menuitems.equals("Přihlášení"))
			{
			 	imageView.setImageResource(R.drawable.prihlasit); 
			}
				
			else if (menuitems.equals("Vložit inzerát"))
			{
			 	imageView.setImageResource(R.drawable.pridat); 
			}
				
			else if (menuitems.equals("Mé inzeráty"))
			{
			 	imageView.setImageResource(R.drawable.moje_inzeraty); 
			}
				
			else if (menuitems.equals("Mé odpovědi"))
			{
			 	imageView.setImageResource(R.drawable.moje_odpovedi); 
			}
					
			else if (menuitems.equals("Vzkazy"))
			{
			 	imageView.setImageResource(R.drawable.vzkazy); 
			}
			
			else if (menuitems.equals("Odhlášení"))
		    {
			 	imageView.setImageResource(R.drawable.odhlasit); 
			}		

	        return grid;
	    }

	}

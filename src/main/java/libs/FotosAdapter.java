/*
 * Shows small previews of local photo files, given by path, in a grid with one cell per entry of
 * the shared path list. Each cell's delete button passes its position back to the hosting
 * Vlozit_inzerat, which owns the list.
 */
package libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import cz.cylenia.byty.cz.R;
import cz.cylenia.byty.cz.Vlozit_inzerat;

import java.util.ArrayList;

public class FotosAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> fotos;

	public FotosAdapter(Context context, ArrayList<String> fotos) {
		this.context = context;
		this.fotos = fotos;
	}

	public int getCount() {
		return fotos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses a recycled cell when one is passed in. The file is decoded again on every bind, so
	 * scrolling repeats disk reads.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			grid = inflater.inflate(R.layout.gridview_fotos, null);
		} else {
			grid = convertView;
		}

		ImageView imageView = (ImageView) grid.findViewById(R.id.imgView);
		String soubor = fotos.get(position);

		
		// A sample size of 10 makes the decoder return a reduced bitmap instead of the full photo,
		// which keeps each preview small in memory.
		int sampleSize = 10;
        BitmapFactory.Options bmoptions = new BitmapFactory.Options();
        bmoptions.inSampleSize = sampleSize;

        final Bitmap img = BitmapFactory.decodeFile(soubor, bmoptions);
		// If decoding fails, the image view is emptied, so a recycled cell does not keep the photo
		// it showed before.
		if (img != null) {
			imageView.setImageBitmap(img);
		} else {
			imageView.setImageDrawable(null);
		}
		
		ImageButton imgButton = (ImageButton) grid.findViewById(R.id.button_pripojit_foto_delete);
        // The listener is set again on every bind, so a recycled cell deletes its current
        // position. The context must be a Vlozit_inzerat, or the cast fails on click.
        imgButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		((Vlozit_inzerat) context).deleteFotoFromAdapter(position);
        	}});


		return grid;
	}

}

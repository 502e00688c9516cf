/*
 * Shows the ad's photos stacked in a vertical list. Each photo is loaded through one shared
 * ImageLoader with nophoto2 as the placeholder, and tapping a photo opens FullScreenImage at that
 * photo's index.
 */
package cz.cylenia.byty.cz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import libs.ImageLoader;
import libs.MainActivity;

/**
 * Záložka "Fotky": fotky inzerátu pod sebou, klepnutí otevře FullScreenImage na dané fotce.
 */
public class InzeratDetail_Fragment2 extends MainActivity {

	private ArrayList<String> pics = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inzerat_detail__fragment2);

		pics = getIntent().getStringArrayListExtra("pics");
		// A missing or empty "pics" extra shows only the no-photos text and returns before any
		// photo view is built.
		if (pics == null || pics.size() == 0) {
			findViewById(R.id.tv_no_fotky).setVisibility(View.VISIBLE);
			return;
		}

		LinearLayout llfotky = (LinearLayout) findViewById(R.id.ll_fotky);
		ImageLoader imageLoader = new ImageLoader(this);
		for (int i = 0; i < pics.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setAdjustViewBounds(true);
			iv.setPadding(0, 4, 0, 4);
			imageLoader.DisplayImage(pics.get(i), iv, R.drawable.nophoto2);
			// The anonymous listener cannot capture the loop variable i, so it gets this final
			// copy instead. For the third photo it holds 2, which FullScreenImage receives as
			// "klikitem" together with the whole list.
			final int pozice = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(InzeratDetail_Fragment2.this, FullScreenImage.class);
					in.putExtra("fotos", pics);
					in.putExtra("klikitem", pozice);
					startActivity(in);
				}
			});
			// Full width, wrap-content height and adjustViewBounds together keep each photo's
			// aspect ratio.
			llfotky.addView(iv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

}

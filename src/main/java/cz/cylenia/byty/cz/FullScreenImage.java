/*
 * Shows a list of photo URLs full screen in a ViewFlipper that the user swipes through. onCreate
 * reads the "fotos" and "klikitem" extras and starts loadImages on the first URL. Each finished
 * task adds one ImageView and starts the next download, so images load one at a time in list order
 * and each flipper child index matches its list index. After the last download the progress bar
 * hides and the flipper appears at the clicked index.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import libs.ImageLoader;

public class FullScreenImage extends Activity implements OnTouchListener {

	static ImageLoader imageLoader;
	private ViewFlipper vf;
	private ProgressBar pb;

	ArrayList<String> fotos = null;
	private int kliklsem = 0;

	/**
	 * Picks the touch handler; only MENU_VIEWFLIP_ANIM (0) is handled, and any other value makes
	 * touches return false.
	 */
	private int procMode = 0;
	private final static int MENU_VIEWFLIP_ANIM = 0;

	/**
	 * Set on ACTION_DOWN and compared with the x of ACTION_UP to get the swipe direction.
	 */
	private float startX;
	/**
	 * Counts finished downloads and also indexes the next URL to fetch.
	 */
	private int fotodownloaded = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);

		pb = (ProgressBar) findViewById(R.id.full_progressbar);
		// Both views stay hidden until every image has loaded.
		pb.setVisibility(View.GONE);

		imageLoader = new ImageLoader(this);
		vf = (ViewFlipper) findViewById(R.id.vf_gallery);
		vf.setVisibility(View.GONE);

		vf.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				boolean result = false;
				switch (procMode) {
				case MENU_VIEWFLIP_ANIM:
					result = pageFlipWithSimpleAnimation(v, event);
					break;
				}

				return result;
			}

		});

		// ziskam informace od predchozi aktivity
		Bundle b = getIntent().getExtras();
		if (b != null) {

			fotos = b.getStringArrayList("fotos");
			// Missing "klikitem" gives 0, the first photo.
			kliklsem = b.getInt("klikitem");

		}

		// With no list, nothing is loaded and the progress bar and flipper both stay hidden.
		if (fotos != null && fotos.size() > 0) {

			new loadImages().execute(fotos.get(0));

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch (procMode) {
		case MENU_VIEWFLIP_ANIM:
			result = pageFlipWithSimpleAnimation(v, event);
			break;
		}

		return result;
	}

	public boolean pageFlipWithSimpleAnimation(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float currentX = event.getX();
			// Swipe to the left.
			if (startX > currentX) {
				vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				// Display next screen.
				vf.showNext();
			}
			// Swipe to the right.
			if (startX < currentX) {
				vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				// Display previous screen.
				vf.showPrevious();
			}
			break;
		}
		// Returns true for every event, including ACTION_DOWN, so the matching ACTION_UP is still
		// delivered.
		return true;
	}

	private class loadImages extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			ImageView imagechild = new ImageView(getApplicationContext());
			imagechild.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imagechild.setScaleType(ScaleType.FIT_CENTER);
			// The ImageView is added even when the download failed, so child indexes stay aligned
			// with the list.
			if (result != null) {
				imagechild.setImageBitmap(result);
			}

			vf.addView(imagechild);

			fotodownloaded++;

			// Starts the next download only after this one has been added, which keeps the order
			// sequential.
			if (fotodownloaded < fotos.size()) {
				new loadImages().execute(fotos.get(fotodownloaded));
			} else {

				if (pb != null) {
					pb.setVisibility(View.GONE);
				}
				if (vf != null) {
					vf.setVisibility(View.VISIBLE);

					// kliklsem is used as a child index, so it must lie within the loaded list.
					vf.setDisplayedChild(kliklsem);
				}

			}

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				String urlpathfoto = params[0];
				// Swaps the suffix, e.g. "123_s.jpg" becomes "123_b.jpg"; other URLs are used
				// unchanged.
				if (urlpathfoto.endsWith("_s.jpg")) {
					urlpathfoto = urlpathfoto.replace("_s.jpg", "_b.jpg");
				}
				URL url = new URL(urlpathfoto);
				InputStream is = url.openConnection().getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {

			}

			return bitmap;
		}

	}

}

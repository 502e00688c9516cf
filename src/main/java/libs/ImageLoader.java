/*
 * DisplayImage records the requested URL for each view, shows a memory hit at once, or else shows
 * the placeholder and queues a PhotoLoader on the shared pool. The memory cache and the pool are
 * static and shared by all loaders; the view map belongs to one loader. PhotoLoader fetches
 * through getBitmap, stores the result in memory and posts back to the main thread. There the view
 * map decides whether the view still wants that URL.
 */
package libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Puts pictures from URLs into ImageViews: the placeholder at once, then the picture from memory,
 * disk or network, set only if the view still asks for that URL.
 */
public class ImageLoader {

	/**
	 * Capacity is 4 MiB counted in bitmap bytes through sizeOf; the least recently used pictures
	 * are evicted first.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * At most three threads with an unbounded queue. allowCoreThreadTimeOut lets idle threads end
	 * after 10 seconds.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	static {
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * The last URL asked for each view. Weak keys let views be collected, and a view later reused
	 * for another URL makes a slower earlier load skip it.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FileCache fileCache;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/** Call on the UI thread. */
	public void DisplayImage(String url, ImageView imageView, int placeholder) {
		imageViews.put(imageView, url);
		// A null or empty URL shows only the placeholder and starts no load.
		Bitmap bitmap = (url == null || url.length() == 0) ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		if (url != null && url.length() > 0)
			executor.execute(new PhotoLoader(url, imageView));
	}

	private Bitmap getBitmap(String url) {
		// A disk file that fails to decode is ignored, and the picture is downloaded again over
		// it.
		File f = fileCache.getFile(url);
		if (f.exists()) {
			Bitmap b = BitmapFactory.decodeFile(f.getPath());
			if (b != null)
				return b;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read timeouts are 30 seconds each; any exception, HTTP errors included,
			// gives null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			// Written whole under a name of its own, then renamed: a second load of the same URL never reads it half written.
			File part = File.createTempFile("nacita", null, f.getParentFile());
			OutputStream os = new FileOutputStream(part);
			TangerUtils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			part.renameTo(f);
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			return null;
		}
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			// A failed picture leaves the placeholder.
			if (bitmap == null)
				return;
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// This runs on the main thread, so the check and the set cannot interleave
					// with DisplayImage.
					if (url.equals(imageViews.get(imageView)))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}

/*
 * Keeps one cache folder, created on construction, and maps each URL to a file in it. clear
 * deletes only the files directly inside and does nothing when the folder cannot be listed.
 */
package libs;

import android.content.Context;

import java.io.File;

/**
 * Pictures on disk, in the app's cache folder; each file is named by the hash of its URL.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "obrazky");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// Equal URLs always map to the same name, the decimal hashCode, which may be negative.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}

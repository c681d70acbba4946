/*
 * Keeps one process-wide cache of decoded bitmaps keyed by URI, in a static concurrent map that
 * every caller shares. Putting a bitmap for a URI that is already cached replaces the old bitmap,
 * and get returns null when nothing is cached for that URI.
 */
package com.wellebex.mobile.css;

import android.graphics.Bitmap;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

final public class CommImageStore {
	/**
	 * ConcurrentHashMap rejects null keys and values, so put throws NullPointerException for a
	 * null URI or bitmap.
	 */
	public final static ConcurrentHashMap<URI, Bitmap> commImage = new ConcurrentHashMap();

	public final static boolean containsImage(URI url) {
		synchronized (commImage) {
			return (commImage.containsKey(url));
		}
	}

	public final static void put(URI url, Bitmap bitmap) {
		commImage.put(url, bitmap);
	}

	public final static Bitmap get(URI url) {
		return commImage.get(url);
	}

}

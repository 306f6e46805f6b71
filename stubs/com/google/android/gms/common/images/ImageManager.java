// Stands in for Play services' ImageManager, without network: images come from local URIs only.
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads images into image views.
 */
public class ImageManager {

	public static ImageManager create(Context context) {
		return new ImageManager();
	}

	/** Shows the image at uri, or clears the view when uri is null. */
	public void loadImage(ImageView view, Uri uri) {
		view.setImageURI(uri);
	}
}

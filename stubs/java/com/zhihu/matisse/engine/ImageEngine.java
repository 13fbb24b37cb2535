// Stand-in for the Matisse image picker library (com.zhihu.matisse), not served by Maven Central.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads a picked picture into a view; the app hands in its Glide-based engine.
 */
public interface ImageEngine {

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}

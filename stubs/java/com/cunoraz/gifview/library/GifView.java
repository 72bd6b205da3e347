// Stand-in for GifView (com.cunoraz.gifview.library): shows the given GIF resource as a still image (its first
// frame); it does not animate it.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int movieResourceId) {
        setImageResource(movieResourceId);
    }
}

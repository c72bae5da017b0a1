/* Stand-in for the PhotoView library's zoomable image view: a plain ImageView that does not zoom. */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignored here; PhotoView's own method turns its zooming on or off.
     */
    public void setZoomable(boolean zoomable) {
    }
}

/*
 * Stand-in for the GIF library's animated drawable (the real one needs native code): it shows the
 * resource's first frame as one still frame and keeps the running state the callers set.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable implements Animatable {
    private final Drawable frame;
    private boolean running;

    public GifDrawable(Resources res, int id) {
        // The library's constructor declares IOException for an unreadable resource; this one
        // declares none.
        frame = res.getDrawable(id, null);
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Back to the first frame. */
    public void reset() {
        invalidateSelf();
    }

    /**
     * The index is ignored here, while the library decodes and shows that frame.
     */
    public void seekToFrame(int frameIndex) {
        invalidateSelf();
    }

    /** The stand-in decodes the first frame only. */
    public int getNumberOfFrames() {
        return 1;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (frame != null) {
            frame.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            frame.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame != null ? frame.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return frame != null ? frame.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (frame != null) {
            frame.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (frame != null) {
            frame.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

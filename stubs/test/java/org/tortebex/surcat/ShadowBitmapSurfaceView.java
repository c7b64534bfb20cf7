package org.tortebex.surcat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's drawing surface under Robolectric: the holder locks a Canvas over a
 * Bitmap of the view's size and keeps the last frame posted, so a test can read the screen.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {

    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public BitmapHolder getFakeSurfaceHolder() {
        return holder;
    }

    public class BitmapHolder extends FakeSurfaceHolder {
        private Bitmap          drawing;
        private volatile Bitmap posted;

        @Override
        public Canvas lockCanvas() {
            drawing = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(final Canvas canvas) {
            // This ignores the canvas it is given; Android rejects a canvas that lockCanvas did
            // not return.
            posted = drawing;
        }

        /** The last frame posted, or null before the first. */
        public Bitmap getFrame() {
            return posted;
        }
    }
}

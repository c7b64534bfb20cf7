package org.tortebex.surcat;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * The surcat: idle frames a1..a8 while ready; a throw shows b1, b2 and then the two frames of
 * its result, two ticks each.
 */
public class Surcat {

    private static final int        THROW_TICKS = 8;

    private final Drawable[]        img;
    private final int               x;
    private final int               y;
    private final Random            random    = new Random();
    private int                     frame     = 0;
    private int                     tick      = 0;
    // Set and read on the UI thread and the loop's thread.
    public volatile boolean         ready;
    public volatile boolean         throwRequested;
    public volatile boolean         throwing;
    public volatile int             value;

    public Surcat(final Drawable[] img, final int x, final int y) {
        this.img = img;
        this.x = x;
        this.y = y;
    }

    public void init() {
        ready = true;
        throwRequested = false;
        throwing = false;
        frame = 0;
    }

    /** Counts the ticks of a throw. */
    public void countThrowTick() {
        if (throwing)
            tick++;
    }

    /** Ends a throw once it has run its ticks, so the next throw plays its clip again. */
    public void endThrow() {
        if (throwing && tick >= THROW_TICKS) {
            throwing = false;
            frame = 0;
            SurcatView.soundCount = 0;
            ready = true;
        }
    }

    /** Cycles the idle frames while ready. */
    public void nextIdleFrame() {
        if (ready)
            frame = (frame + 1) % 8;
    }

    /** Starts a throw that a tap or a throw request asked for, with a value in 1..10. */
    public void startThrow() {
        if (throwRequested) {
            ready = false;
            throwRequested = false;
            value = random.nextInt(10) + 1;
            tick = 0;
            throwing = true;
        }
    }

    /** Picks the throw's frame: b1, b2, then the result's pair (1-2 c, 3-4 d, 5-6 e, 7-8 f, 9 g, 10 h). */
    public void pickThrowFrame() {
        if (throwing) {
            final int step = tick / 2;
            final int group = value <= 8 ? (value - 1) / 2 : value - 5;
            frame = step < 2 ? 8 + step : 10 + group * 2 + step - 2;
        }
    }

    public void draw(final Canvas canvas) {
        img[frame].setBounds(x, y, x + SurcatActivity.disp_w, y + SurcatActivity.disp_h);
        img[frame].draw(canvas);
    }
}

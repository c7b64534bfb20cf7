package org.tortebex.surcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game as its launcher starts it, on the surface stand-in, with the real loop ticking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurcatActivityTest {

    private SurcatActivity activity;
    private SurcatView view;
    private ShadowBitmapSurfaceView.BitmapHolder holder;

    @Before
    public void start() {
        // Every clip gets a 200 ms duration and no preparation delay, so the players can be
        // prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The flag is static and outlives each test's activity, so it is reset before the activity
        // starts.
        SurcatActivity.throwing = false;
        activity = Robolectric.setupActivity(SurcatActivity.class);
        view = (SurcatView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        holder = ((ShadowBitmapSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // The fake holder never calls its callbacks, so the surface is created by hand; this
        // starts the game loop.
        created();
        waitFor(this::ready);
    }

    @After
    public void stop() {
        // Ends the loop so that its drawing does not carry on into the next test.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceDestroyed(holder);
    }

    private void created() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
    }

    private static void waitFor(final BooleanSupplier condition) {
        // Fails after 5 s rather than hanging when the condition never holds.
        final long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    private static void sleep(final long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted wait becomes a test failure.
            throw new AssertionError(e);
        }
    }

    private int pixel(final int x, final int y) {
        return holder.getFrame().getPixel(x, y);
    }

    /** The idle frames a1..a8 are the blue ones; throw frames are not. */
    private boolean ready() {
        // Null until the loop posts its first frame.
        if (holder.getFrame() == null)
            return false;
        // Ready means the centre pixel is pure blue: red 0 and blue 255.
        final int centre = pixel(SurcatActivity.disp_w / 2, SurcatActivity.disp_h / 2);
        return Color.red(centre) == 0 && Color.blue(centre) == 255;
    }

    /** The colour of the digit drawn at the given place, 0 being the ones. */
    private int digit(final int place) {
        // With disp_w = 480, the font is 40 px wide; the ones digit (place 0) is sampled at x =
        // 340 and place 4 at x = 180.
        final int fontWidth = SurcatActivity.disp_w / 12;
        return pixel(fontWidth * (8 - place) + fontWidth / 2, SurcatActivity.disp_h / 16);
    }

    private int colourOf(final int number) {
        final int id = activity.getResources().getIdentifier("no" + number, "drawable", activity.getPackageName());
        // Digits are told apart by the colour at (4, 6) of their images, so those pixels must
        // differ between images.
        return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(4, 6);
    }

    private void press(final int y) {
        // Only y matters: the lower half of the screen counts and the upper half does not.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, SurcatActivity.disp_w / 2f, y, 0));
    }

    /** The start: a yellow board, the surcat and 00000; then a few taps and the screen saved. */
    @Test
    public void startShowsBoardSurcatAndZeroScore() throws Exception {
        // The board fills the bottom-left corner in yellow, rgb(255, 204, 0).
        assertEquals(Color.rgb(255, 204, 0), pixel(2, SurcatActivity.disp_h - 2));
        for (int place = 0; place < 5; place++)
            assertEquals(colourOf(0), digit(place));
        for (int tap = 0; tap < 3; tap++) {
            // Waiting for ready, then not ready, makes each tap start exactly one throw.
            waitFor(this::ready);
            press(SurcatActivity.disp_h - 40);
            waitFor(() -> !ready());
        }
        // The target directory must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/surcat.png")) {
            holder.getFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lower-half presses while ready count and throw with a clip; upper-half presses and presses during a throw do not. */
    @Test
    public void tapsInLowerHalfCountAndThrow() {
        // An upper-half press starts no throw: 300 ms later the surcat is still ready and the
        // count is still 0.
        press(40);
        sleep(300);
        assertTrue(ready());
        assertEquals(colourOf(0), digit(0));
        for (int tap = 1; tap <= 3; tap++) {
            waitFor(this::ready);
            press(SurcatActivity.disp_h - 40);
            waitFor(() -> !ready());
            // This press lands during the throw and must not count, so the ones digit rises by
            // exactly one per round.
            press(SurcatActivity.disp_h - 40);
            final int count = tap;
            waitFor(() -> digit(0) == colourOf(count));
        }
        waitFor(this::ready);
        assertEquals(colourOf(3), digit(0));
        assertEquals(colourOf(0), digit(1));
        // At least one of the six clips must have left PREPARED, which shows that a throw played a
        // sound.
        boolean played = false;
        for (MediaPlayer player : new MediaPlayer[] { PlayerHelper.getMediaPlayer1(activity), PlayerHelper.getMediaPlayer2(activity),
                PlayerHelper.getMediaPlayer3(activity), PlayerHelper.getMediaPlayer4(activity),
                PlayerHelper.getMediaPlayer5(activity), PlayerHelper.getMediaPlayer6(activity) })
            played |= shadowOf(player).getState() != ShadowMediaPlayer.State.PREPARED;
        assertTrue(played);
    }

    /** A throw request while ready throws and is cleared; one made during a throw is dropped. */
    @Test
    public void throwRequestThrowsOnlyWhenReady() {
        // Setting the flag asks the loop to throw; the loop clears it when it starts the throw.
        SurcatActivity.throwing = true;
        waitFor(() -> !ready());
        assertFalse(SurcatActivity.throwing);
        // A request made during a throw is cleared without a second throw.
        SurcatActivity.throwing = true;
        waitFor(() -> !SurcatActivity.throwing);
        waitFor(this::ready);
        // No further throw may start within 400 ms, and throws from the flag leave the score at 0.
        sleep(400);
        assertTrue(ready());
        assertEquals(colourOf(0), digit(0));
    }

    /** surfaceDestroyed stops the loop and a new surface starts it again. */
    @Test
    public void surfaceLifeStopsAndRestartsLoop() {
        stop();
        // Lets a frame already being drawn be posted before the last frame is taken.
        sleep(200);
        final Bitmap last = holder.getFrame();
        sleep(300);
        assertSame(last, holder.getFrame());
        created();
        // lockCanvas makes a new Bitmap for every frame, so a new frame is a different object.
        waitFor(() -> holder.getFrame() != last);
        assertNotSame(last, holder.getFrame());
    }
}

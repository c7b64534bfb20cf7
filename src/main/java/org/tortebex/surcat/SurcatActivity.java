package org.tortebex.surcat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;

public class SurcatActivity extends Activity {

    public static int               disp_w;
    public static int               disp_h;
    // A throw request, turned into a throw by SurcatView.checkThrowRequest on the next tick.
    public static boolean           throwing  = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The board size must be known before the surface is created.
        final Display display = getWindowManager().getDefaultDisplay();
        disp_w = display.getWidth();
        disp_h = display.getHeight();
        setContentView(R.layout.main);
    }
}

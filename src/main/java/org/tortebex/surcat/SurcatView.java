/*
 * A SurfaceView game screen that runs an 80 ms loop on one background thread to animate a
 * character, count taps and play one sound per throw. When the surface is created, setBoardSize
 * loads the frame and digit drawables and lays out the score, then start launches the loop. Each
 * tick advances the character, turns any pending throw request into chara.throwRequested, plays at
 * most one sound for the current throw and redraws. Touches on the UI thread and the activity's
 * static throwing flag feed throw requests into the loop. Destroying the surface shuts the loop
 * down.
 */
package org.tortebex.surcat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SurcatView extends SurfaceView implements SurfaceHolder.Callback {

    private float                   boardWidth;
    private float                   boardHeight;
    private SurfaceHolder           holder;
    private ScheduledExecutorService executor;
    /**
     * Shown as five digits, so counts of 100000 and above show only their lower five digits
     * (123456 shows as 23456).
     */
    private int                     tapCount  = 0;
    /**
     * Static, so one counter is shared by every instance and reset whenever any view runs init.
     */
    static int                     soundCount = 0;
    public int                     value;
    public float                   hs;

    private Surcat                  chara;

    /**
     * The index equals the digit shown; this is filled by setBoardSize and must be set before the
     * loop's first draw.
     */
    private Drawable[]              digitImages;
    public  static  int             hc =0;
    private         int             heart =0;
    private Rect rect1;
    private Rect rect2;
    private Rect rect3;
    private Rect rect4;
    private Rect rect5;

    public SurcatView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public SurcatView(final Context context) {
        super(context);
        init(context);
    }




    public void draw() {

        // Called on the executor thread every tick; after surfaceDestroyed the executor is only
        // shut down, not awaited, so one in-flight tick can still reach here with no canvas.
        final Canvas canvas = holder.lockCanvas();
        if (canvas == null)
            return;

        canvas.drawColor(Color.rgb(255, 204, 0));
        chara.draw(canvas);
        // score digits, ones place rightmost
        digitImages[tapCount%10 ].setBounds(rect1);
        digitImages[tapCount%10 ].draw(canvas);
        digitImages[tapCount%100/10].setBounds(rect2);
        digitImages[tapCount%100/10].draw(canvas);
        digitImages[tapCount%1000/100].setBounds(rect3);
        digitImages[tapCount%1000/100].draw(canvas);
        digitImages[tapCount%10000/1000].setBounds(rect4);
        digitImages[tapCount%10000/1000].draw(canvas);
        digitImages[tapCount%100000/10000].setBounds(rect5);
        digitImages[tapCount%100000/10000].draw(canvas);

        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Registering this view as the holder callback is what later triggers surfaceCreated, and
     * through it setBoardSize and start; the counters reset here also clear the static ones shared
     * across views.
     */
    public void init(final Context context) {
        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        requestFocus();
       PlayerHelper.init( getContext() );
        hc=0;
        heart =0;
        tapCount = 0;
        soundCount =0;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only ACTION_DOWN is matched, so only the first finger's press counts; every event is
        // still consumed by returning true.
        final int action = event.getAction();
        final int touchY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (chara.ready) {
                    // Touches in the top half are ignored; only a press in the lower half counts a
                    // tap and sets chara.throwRequested.
                    if (touchY <= boardHeight / 2f) {
                    }else{
                        tapCount++;
                        chara.throwRequested = true;
                    }
                }



                break;
        }
        return true;
    }

    public void setBoardSize() {
        boardWidth = SurcatActivity.disp_w;
        boardHeight = SurcatActivity.disp_h;
        final Resources r = getResources();
        // These 22 frames are passed to Surcat in this fixed order, so Surcat's frame indices
        // depend on the order of this list.
        final Drawable[] img = new Drawable[] { r.getDrawable(R.drawable.a1),
                r.getDrawable(R.drawable.a2), r.getDrawable(R.drawable.a3),
                r.getDrawable(R.drawable.a4), r.getDrawable(R.drawable.a5),
                r.getDrawable(R.drawable.a6), r.getDrawable(R.drawable.a7),
                r.getDrawable(R.drawable.a8), r.getDrawable(R.drawable.b1),
                r.getDrawable(R.drawable.b2), r.getDrawable(R.drawable.c1),
                r.getDrawable(R.drawable.c2), r.getDrawable(R.drawable.d1),
                r.getDrawable(R.drawable.d2), r.getDrawable(R.drawable.e1),
                r.getDrawable(R.drawable.e2), r.getDrawable(R.drawable.f1),
                r.getDrawable(R.drawable.f2), r.getDrawable(R.drawable.g1),
                r.getDrawable(R.drawable.g2), r.getDrawable(R.drawable.h1),
                r.getDrawable(R.drawable.h2) };
        digitImages = new Drawable[]{

                r.getDrawable(R.drawable.no0),
                r.getDrawable(R.drawable.no1),
                r.getDrawable(R.drawable.no2),
                r.getDrawable(R.drawable.no3),
                r.getDrawable(R.drawable.no4),
                r.getDrawable(R.drawable.no5),
                r.getDrawable(R.drawable.no6),
                r.getDrawable(R.drawable.no7),
                r.getDrawable(R.drawable.no8),
                r.getDrawable(R.drawable.no9),


        };



        chara = new Surcat(img, 0, 0);

        // The board width is split into 12 columns, and the five digits fill columns 4 to 8. For a
        // 1080×1920 board, fontWidth is 90 and fontScale is 90/38 ≈ 2.368. That makes each digit
        // 90 wide and about 113.7 tall, centred on y = 1920/16 = 120, giving top (int)63.16 = 63
        // and bottom (int)176.84 = 176.
        final int fontWidth = (int) (boardWidth/12f) ;
        // A 456px-wide board gives fontWidth 38 and fontScale 1; narrower boards scale down.
        final float fontScale = fontWidth / 38f ;

         // rect1 spans columns 8–9, the rightmost slot, and holds the ones digit; each later rect
         // sits one column further left.
         rect1 = new Rect( fontWidth*8 , (int) (boardHeight /16f - 48*fontScale /2) , fontWidth*9, (int) (boardHeight /16f + 48*fontScale /2));
         rect2 = new Rect( fontWidth*7 , (int) (boardHeight /16f - 48*fontScale /2) , fontWidth*8, (int) (boardHeight /16f + 48*fontScale /2));
         rect3 = new Rect( fontWidth*6 , (int) (boardHeight /16f - 48*fontScale /2) , fontWidth*7, (int) (boardHeight /16f + 48*fontScale /2));
         rect4 = new Rect( fontWidth*5 , (int) (boardHeight /16f - 48*fontScale /2) , fontWidth*6, (int) (boardHeight /16f + 48*fontScale /2));
         rect5 = new Rect( fontWidth*4 , (int) (boardHeight /16f - 48*fontScale /2) , fontWidth*5, (int) (boardHeight /16f + 48*fontScale /2));

    }


    /**
     * Shutting down any previous executor before creating a new one keeps a restart from leaving
     * two loops ticking. chara.init resets the character, and chara must already exist, so
     * setBoardSize has to run first.
     */
    public void start() {
        try {
            if (executor != null)
                executor.shutdown();
            chara.init();
            executor = Executors.newSingleThreadScheduledExecutor();



            // The order matters: chara's steps update it before checkThrowRequest turns a pending
            // throw into chara.throwRequested, playThrowSound reads chara.throwing, and draw
            // renders the result last.
            executor.scheduleAtFixedRate(new Runnable() {
                                             @Override
                                             public void run() {
                                                 chara.countThrowTick();
                                                 chara.endThrow();
                                                 chara.nextIdleFrame();
                                                 chara.startThrow();
                                                 chara.pickThrowFrame();
                                                 checkThrowRequest();
                                                 playThrowSound();

                                                 draw();
                                             }

                                         },
                    80,
                    80,
                    TimeUnit.MILLISECONDS);

        } catch (Exception e) {
        }
    }

    public void playThrowSound(){
        // soundCount caps the sound at one play per throw; init and the end of each throw reset it
        // to 0.
        if(chara.throwing && soundCount < 1){
            soundCount++;

            // The sound is chosen by chara.value: up to 2 plays player 1, 3–4 plays 2, 5–6 plays
            // 3, 7–8 plays 4, 9 plays 5 and 10 plays 6. A value of 6 starts player 3, while values
            // above 10 play nothing yet still use up this throw's single play.
            if( chara.value <= 2){
                PlayerHelper.getMediaPlayer1( getContext()).start();
            }
            if( chara.value >= 3 && chara.value <= 4){
                PlayerHelper.getMediaPlayer2( getContext()).start();
            }
            if( chara.value >= 5 && chara.value <= 6){
                PlayerHelper.getMediaPlayer3( getContext()).start();
            }
            if( chara.value >= 7 && chara.value <= 8){
                PlayerHelper.getMediaPlayer4( getContext()).start();
            }
            if( chara.value == 9){
                // heart counts only the throws whose value is 9 or 10.
                heart++;
                PlayerHelper.getMediaPlayer5( getContext()).start();
            }
            if( chara.value == 10){
                heart++;
                PlayerHelper.getMediaPlayer6( getContext()).start();
            }


        }

    }

    /**
     * Turns the activity-wide throwing flag into chara.throwRequested only while chara.ready holds;
     * otherwise the flag is dropped so a stale request never fires later.
     */
    public void checkThrowRequest(){
      if(chara.ready){
          if (SurcatActivity.throwing ){
              chara.throwRequested = true;
              SurcatActivity.throwing = false;
          }
      }else {
          // Clearing the flag while chara is not ready discards taps from the activity made during
          // a throw instead of queueing them.
          SurcatActivity.throwing = false;

      }
    }




    /**
     * Size changes are ignored; the layout keeps the SurcatActivity.disp_w and disp_h read when
     * the surface was created.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
            final int height) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // setBoardSize must come before start, because start calls chara.init and the loop draws
        // digitImages, and both are created here.
        setBoardSize();
        start();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // This stops future ticks only; a later surfaceCreated reloads the drawables and starts a
        // new executor.
        executor.shutdown();
    }
}

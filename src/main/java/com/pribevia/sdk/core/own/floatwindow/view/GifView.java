/*
 * Plays a GIF decoded with android.graphics.Movie from a raw resource. setGifResource decodes the
 * resource and requests layout, onMeasure derives the scale from the given size, and onLayout
 * centres the scaled frame. onDraw advances the playback clock, draws the current frame and
 * requests the next one while the view is visible and not paused. pause and resume share the
 * paused flag and currentTime, so resuming continues from the frame where playback stopped.
 */
package com.pribevia.sdk.core.own.floatwindow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gif 视图 ~!
 *
 */
public class GifView extends View {
    /**
     * Used when the movie reports zero duration, so the modulo in advanceTime never divides by
     * zero.
     */
    private static final int DEFAULT_DURATION = 1000;
    private int gifResource;
    private Movie movie;

    private long startTime;

    private float scaleX = 1;
    private float scaleY = 1;

    private float scale;

    private float offsetX;
    private float offsetY;
    /**
     * Position within the movie in ms. It is kept between draws so that resume can continue from
     * it.
     */
    private int currentTime;
    private volatile boolean paused;
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Read from getVisibility only at each layout, so a later visibility change is seen at the
     * next layout.
     */
    private boolean visible = true;

    // FIXME 该属性为全局属性
    public static int fitMode = 1;
    /**
     * Uniform scaling applies when this equals the static fitMode (1). The default of 0 scales
     * each axis separately.
     */
    private int scaleType = 0;
    private boolean oneShot = true;
    private int screenHeight;
    private int screenWidth;

    public GifView( Context context) {
        this( context, null );
    }

    private void advanceTime() {
        long now = SystemClock.uptimeMillis();
        // A startTime of 0 marks playback as not started, so the first draw starts the clock.
        if ( startTime == 0 ) {
            startTime = now;
        }
        int dur = movie.duration();
        if ( dur == 0 ) {
            dur = DEFAULT_DURATION;
        }
        long timeSpan = now - startTime;
        // With oneShot (default true), playback stops after one pass and the last computed frame
        // stays on screen. With oneShot false the time wraps: dur 1000 and timeSpan 2350 give
        // currentTime 350.
        if ( timeSpan >= dur && oneShot ) {
            paused = true;
            return;
        }
        currentTime = (int) ( timeSpan % dur );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout( changed, left, top, right, bottom );
        // Centres the scaled frame. The offsets are zero when the view gets exactly its measured
        // size.
        offsetX = (getWidth() - scaledWidth) / 2f;
        offsetY = (getHeight() - scaledHeight) / 2f;

        visible = getVisibility() == VISIBLE;
    }

    public GifView( Context context, AttributeSet attrs) {
        this( context, attrs, 0 );
        // Screen size is filled after the three-argument constructor returns. The one-argument
        // constructor also passes through here.
        screenHeight=getScreenHeight( context );
        screenWidth=getScreenWidth( context );
    }

    private void initView( Context context, AttributeSet attrs, int defStyleAttr) {
        // Forces a software layer for this view, so Movie frames are drawn through a software
        // canvas.
        setLayerType( LAYER_TYPE_SOFTWARE, null );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {
        if ( movie != null ) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float specWidth = MeasureSpec.getSize( widthMeasureSpec );
            // Example: a spec of 200x100 for a 100x100 movie gives scaleX 2 and scaleY 1. With
            // uniform fit both become 1 and the view measures 100x100; otherwise it measures
            // 200x100.
            scaleX = specWidth / movieWidth;
            float specHeight = MeasureSpec.getSize( heightMeasureSpec );
            scaleY = specHeight / movieHeight;

            scale = Math.min( scaleY, scaleX );
            if ( fitMode == scaleType ) {
                scaleX = scale;
                scaleY = scale;
            }

            scaledWidth = (int) (movieWidth * scaleX);
            scaledHeight = (int) (movieHeight * scaleY);
            setMeasuredDimension( scaledWidth, scaledHeight );
        } else {
            setMeasuredDimension( getSuggestedMinimumWidth(), getSuggestedMinimumHeight() );
        }
    }

    public void setGifResource(int res) {
        this.gifResource = res;
        // The stream is closed by try-with-resources. If decoding yields null, measure and draw
        // take their no-movie paths.
        try (InputStream in = getResources().openRawResource( gifResource )) {
            movie = Movie.decodeStream( in );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Relayout so that onMeasure recomputes the scale for the new movie.
        requestLayout();
    }

    public int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    @Override
    protected void onDraw( Canvas canvas) {
        if ( movie != null ) {
            // While paused, the last frame is redrawn without advancing time and no next frame is
            // requested.
            if ( !paused ) {
                advanceTime();
                drawFrame( canvas );
                scheduleFrame();
            } else {
                drawFrame( canvas );
            }
        }
    }

    /**
     * invalidate gives one more draw, which takes the paused branch of onDraw.
     */
    public void pause() {
        if ( !paused ) {
            paused = true;
            invalidate();
        }
    }

    public GifView( Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        initView( context, attrs, defStyleAttr );
    }

    /**
     * Chains the animation by requesting another draw on the next frame. When the view is hidden
     * it pauses instead, which ends the chain.
     */
    private void scheduleFrame() {
        if ( visible && !paused ) {
            postInvalidateOnAnimation();
            resume();
        } else {
            pause();
        }
    }

    public void resume() {
        if ( paused ) {
            paused = false;
            // Back-dates the clock by the saved position. For example, paused at 350 ms and
            // resumed at uptime 10000 gives startTime 9650, so playback continues at 350.
            startTime = SystemClock.uptimeMillis() - currentTime;
            invalidate();
        }
    }

    private void drawFrame( Canvas canvas) {
        movie.setTime( currentTime );
        canvas.save();
        canvas.scale( scaleX, scaleY );
        // The canvas is scaled, so the pixel offsets are divided back into movie units. For
        // example, offsetX 20 at scaleX 2 draws at 10.
        movie.draw( canvas, offsetX / scaleX, offsetY / scaleY );
        canvas.restore();
    }

    public int getScreenHeight(Context mContext){
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public int getGifResource() {
        return gifResource;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    /**
     * Read only in onMeasure. This setter requests no layout, so the change applies at the next
     * measure pass.
     */
    public void setScaleType( int scaleType) {
        this.scaleType = scaleType;
    }

    public boolean isPlaying() {
        return !paused;
    }

    public boolean isPaused() {
        return paused;
    }
}

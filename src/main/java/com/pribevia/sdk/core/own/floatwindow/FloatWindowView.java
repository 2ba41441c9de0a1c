/*
 * Floating button placed directly in the app's window through WindowManager, which can be moved,
 * snapped or half-hidden at a screen side. show() builds the shared layoutParams and adds the
 * view; snapToEdge, moveToEdge, hideToEdge, updatePosition and addToWindow all read or change
 * layoutParams and push them with updateViewLayout, so show() must run first. Screen size is read
 * once in the constructor, and the view's own size once at first layout. After startHideTimer, a
 * 2-second countdown slides the view half off its nearer side and dims it; addToWindow can then
 * add a second view level with it.
 */
package com.pribevia.sdk.core.own.floatwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pribevia.sdk.framework.utils.SizeUtils;

public class FloatWindowView extends FrameLayout {

    /**
     * Touch point inside the view, subtracted from the raw screen touch in updatePosition so the
     * view keeps its grab point under the finger.
     */
    private float touchStartX;
    public float touchStartY;
    private float rawX;
    private float rawY;
    int screenWidth;
    int screenHeight;
    /**
     * Stays 0 until the first onLayout, so edge targets worked out before that use a width of 0.
     */
    int viewWidth;
    int viewHeight;
    int statusBarHeight;
    int touchSlop = 0;
    int edgeMargin;

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    boolean dragging = false;

    /**
     * Picks the side from the window's left x: with screenWidth 1080, x 500 animates to 0 and x
     * 600 animates to 1080 - viewWidth, over 200 ms, pushing each frame's x to the window.
     */
    private void snapToEdge() {
        int currentX = layoutParams.x;
        int targetX;

        if (currentX < screenWidth / 2) {
            // 动画移动到左侧边缘
            targetX = 0;
            ValueAnimator animator = ValueAnimator.ofInt(currentX, targetX);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
                }
            });
            animator.start();
        } else {
            // 动画移动到右侧边缘
            targetX = screenWidth - viewWidth;
            ValueAnimator animator = ValueAnimator.ofInt(currentX, targetX);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
                }
            });
            animator.start();
        }
    }

    /**
     * Same side choice as snapToEdge but jumps at once, and restores the full opacity that
     * hideToEdge lowers.
     */
    private void moveToEdge() {
        // 移动到左侧还是右侧边缘
        if (layoutParams.x < screenWidth / 2) {
            layoutParams.x = 0;
        } else {
            layoutParams.x = screenWidth - viewWidth;
        }
        // 设置悬浮窗口不透明
        setAlpha(1f);
        // 更新窗口布局
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Targets leave half the view past the edge: with viewWidth 120 and screenWidth 1080, left
     * goes to -60 and right to 1020; FLAG_LAYOUT_NO_LIMITS from show() lets the window sit there.
     */
    private void hideToEdge() {
        // 开始动画，将图标一半移出边缘
        int currentX = layoutParams.x;
        ValueAnimator animator;
        if (currentX < screenWidth / 2) {
            animator = ValueAnimator.ofInt(currentX, -viewWidth / 2);
        } else {
            animator = ValueAnimator.ofInt(currentX, screenWidth - viewWidth + viewWidth / 2);
        }

        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) animation.getAnimatedValue();
                windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
            }
        });
        animator.start();
        // Dimming is applied as the slide starts, not when it ends.
        setAlpha(0.5f);
    }

    /**
     * Runs 2000 ms; the 1000 ms ticks do nothing and only onFinish matters.
     */
    private CountDownTimer hideTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            hideToEdge();
        }
    };

    public void startHideTimer() {
        if (hideTimer != null) {
            hideTimer.start();
        }
    }

    public FloatWindowView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Records the size only while viewWidth is still 0, so a layout that reports 0 is retried
        // on the next pass.
        if (viewWidth==0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Not focusable and not touch-modal, so touches outside the view still reach the app beneath;
     * starts at the left edge, 40% down, e.g. y 960 on a 2400-pixel screen.
     */
    public void show() {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = (int) (screenHeight * 0.4);
        windowManager.addView(this, layoutParams);
    }

    /**
     * Gets screen metrics, touch slop and the WindowManager that show() and the other methods
     * need.
     */
    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * With rawX 700 and touchStartX 30 the window's x becomes 670; y is kept within 0 and
     * screenHeight - viewHeight, so with 2400 and 150 a y of 2300 becomes 2250.
     */
    private void updatePosition(boolean snapToEdge) {
        int x = (int) (rawX - touchStartX);
        int y = (int) (rawY - touchStartY);

        if (snapToEdge) {
            x = isOnRight() ? screenWidth : 0;
        }

        if (y < 0) {
            y = 0;
        }
        if (y > screenHeight - viewHeight) {
            y = screenHeight - viewHeight;
        }

        layoutParams.x = x;
        layoutParams.y = y;

        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * On the right, RIGHT gravity measures x from the right edge, so the view sits 55dp in from
     * it; on the left it touches the edge.
     */
    public void addToWindow(View view) {
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);

        if (isOnRight()) {
            param.gravity = Gravity.TOP | Gravity.RIGHT;
            param.x = SizeUtils.dp2px(15 + 40);
        } else {
            param.gravity = Gravity.TOP | Gravity.LEFT;
            param.x = SizeUtils.dp2px(0);
        }

        // This view's own y, clamped as in updatePosition, so the added view lines up with it.
        int y = layoutParams.y;
        if (y < 0) {
            y = 0;
        }
        if (y > screenHeight - viewHeight) {
            y = screenHeight - viewHeight;
        }

        param.y = y;

        windowManager.addView(view, param);
    }

    /**
     * WindowManager throws if this view was never added through it.
     */
    public void removeFromWindow(View view) {
        windowManager.removeView(view);
    }

    /**
     * Uses the last raw touch x, unlike snapToEdge and hideToEdge, which use the window's x.
     */
    boolean isOnRight() {
        return rawX > screenWidth / 2;
    }

    /**
     * Gravity alone places the view at bottom centre, as x and y stay 0.
     */
    public void addToWindowBottom(View view) {
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);

        param.gravity = Gravity.BOTTOM | Gravity.CENTER;

        windowManager.addView(view, param);
    }
}

/*
 * Draggable floating ball. On touch-down it stops any running slide and pending dock, brings a
 * half-hidden ball back on screen, then follows the finger within the screen bounds. On release, a
 * small movement counts as a click and goes to the click listener. Otherwise snapToEdge picks the
 * nearer side edge, SlideAnimator eases the ball there on the main looper, and two seconds after
 * the slide ends DockTask shifts the ball half off that edge and fades it. currentStatus records
 * the side and drives both the half-hide shift and where the red view sits, while docked keeps the
 * hide and its undo from being applied twice.
 */
package com.pribevia.sdk.core.own.floatwindow.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pribevia.sdk.core.own.floatwindow.DisplayUtils;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.utils.ScreenUtils;
import com.pribevia.sdk.framework.utils.SizeUtils;

/**
 * Desc: 悬浮球
 */
public class FloatBall extends FrameLayout {
    /**
     * Side values kept in currentStatus. snapToEdge only ever sets STATUS_LEFT or STATUS_RIGHT;
     * the other values arrive only through setCurrentStatus.
     */
    public static final int STATUS_NONE = 0x00;
    public static final int STATUS_LEFT = 0x01;
    public static final int STATUS_TOP = 0x02;
    public static final int STATUS_RIGHT = 0x03;
    public static final int STATUS_BOTTOM = 0x04;
    public static final int STATUS_UNSET = 0x00;
    private int currentStatus = STATUS_NONE;

    private touch.FinishListener clickListener;
    private int screenWidth;
    private int screenHeight;

    /**
     * Raw screen coordinates of the touch-down and of the latest move. isClick compares the two,
     * and DOWN copies down into last, so an UP with no MOVE in between counts as a click.
     */
    private float downRawX;
    private float downRawY;

    private float lastRawX;
    private float lastRawY;

    private SlideAnimator slideAnimator;
    /**
     * View position and raw finger position captured at touch-down. Every move is applied as an
     * offset from this pair rather than by adding up per-event deltas.
     */
    private float startX;
    private float startY;
    private float touchStartRawX;
    private float touchStartRawY;

    private DockTask dockTask;
    private touch.TouchListener touchListener;
    /**
     * A two-second delay with no per-tick work. Only onFinish matters, and it posts DockTask
     * instead of docking directly.
     */
    private CountDownTimer dockTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (dockTask != null) {
                dockTask.schedule();
            }
        }
    };
    /**
     * True while the ball is half hidden at an edge. DockTask sets it and restoreFromEdge clears
     * it, so each shift is applied at most once per dock.
     */
    private boolean docked = false;

    private void initView() {
        slideAnimator = new SlideAnimator();
        dockTask = new DockTask();
        setClickable(true);

        updateScreenSize();
    }

    private Activity activity;
    private View redView;

    public FloatBall(Activity activity) {
        this(activity, null);
    }

    public FloatBall(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
        // The layout is inflated into this ball itself, and redView must sit in a RelativeLayout
        // because snapToEdge and setCurrentStatus cast its params. Only the one- and two-argument
        // constructors inflate it; the three-argument constructor leaves redView unset.
        redView = View.inflate(activity, ResUtil.getLayoutID("float_ball_view",activity),this)
                .findViewById(ResUtil.getID("red_view",this.activity));
    }

    public FloatBall(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        initView();
    }

    /**
     * A gesture is a click when the finger ended within the platform touch slop of where it went
     * down, on both axes. For example, with a slop of 8 px, dx 5 and dy 9 count as a drag.
     */
    private boolean isClick() {
        int touchSlop = ViewConfiguration.get(activity)
                .getScaledTouchSlop();
        float dx = Math.abs(downRawX - lastRawX);
        float dy = Math.abs(downRawY - lastRawY);

        return dx <= touchSlop && dy <= touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are refreshed on every gesture, so the clamping in moveWithTouch and the
                // edge targets in snapToEdge follow the current screen size, for example after
                // rotation.
                updateScreenSize();
                // 停止滑动动画
                slideAnimator.stop();

                downRawX = event.getRawX();
                downRawY = event.getRawY();

                lastRawX = downRawX;
                lastRawY = downRawY;

                // 检查悬浮球是否被隐藏了，如果是则恢复展露出来
                restoreFromEdge();
                // This must come after restoreFromEdge. The start position has to be the restored
                // one, or the ball would jump by half its size on the first move.
                recordTouchStart(event);
                // 取消自动靠边定时
                dockTimer.cancel();
                if (touchListener != null) {
                    touchListener.onTouchDown(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                //移动
                moveWithTouch(event);

                if (touchListener != null) {
                    touchListener.onTouchMove(event);
                }
                break;

            case MotionEvent.ACTION_UP:

                // 判断手指按下和抬起时的x，y坐标，来判断是否为一次点击事件
                if (isClick()) {
                    // A click neither snaps nor reports onTouchUp, and it starts no dock timer, so
                    // the ball stays where it is.
                    notifyClick();
                } else {
                    snapToEdge();
                    if (touchListener != null) {
                        touchListener.onTouchUp(event);
                    }
                }
                break;

        }

        // In standard view dispatch, a false result for ACTION_DOWN means the rest of the gesture
        // is not delivered to this view. TouchConsumingFloatBall returns true, which keeps MOVE
        // and UP coming.
        return false;
    }

    /**
     * 重新定位至边沿
     */
    public void reposition() {
        // Takes the same path as a released drag: a slide to the nearer side edge, then the
        // two-second auto-dock.
        snapToEdge();
    }

    /**
     * 记录触摸点位置
     */
    private void recordTouchStart(MotionEvent event) {
        startX = getX();
        startY = getY();
        touchStartRawX = event.getRawX();
        touchStartRawY = event.getRawY();
    }

    private void moveWithTouch(MotionEvent event) {

        // Example: with the view at startX 200 and the finger down at raw x 500 and now at 650, x
        // becomes 350. The result is clamped to the range 0 to screenWidth - getWidth().
        float x = startX + event.getRawX() - touchStartRawX;
        if (x <= 0) {
            x = 0;//左边界
        }

        x = x > (screenWidth - getWidth()) ? (screenWidth - getWidth()) : x;
        setX(x);

        // The same rule applies vertically, clamped to the range 0 to screenHeight - getHeight().
        float y = startY + event.getRawY() - touchStartRawY;

        if (y <= 0) {
            y = 0; //上边界
        }

        y = y > screenHeight - getHeight() - SizeUtils.dp2px(0) ? screenHeight-getHeight()-SizeUtils.dp2px(0) : y;

        setY(y);

    }

    /**
     * 靠边半隐藏
     */

    private void moveToEdge() {
        // Pushes half the ball past the recorded edge and fades it. For example, a ball 100 wide
        // at x 0 on the left goes to x -50 plus the left safe inset. On the right, it moves a
        // further 50 minus the right inset.
        int half_height = getHeight() / 2;
        int half_width = getWidth() / 2;
        switch (currentStatus) {
            case STATUS_LEFT:
                setX(-half_width + DisplayUtils.getSafeInsetLeft(activity));
                setY(getY());
                break;
            case STATUS_RIGHT:
                moveBy(half_width- DisplayUtils.getSafeInsetRight(activity),0);
                break;
            case STATUS_TOP:
                moveBy(0,-half_height);
                break;
            case STATUS_BOTTOM:
                moveBy(0,half_height);
                break;
            default:
                setX(-half_width+ DisplayUtils.getSafeInsetLeft(activity));
                setY(getY());
                break;
        }
        setAlpha(0.5f);
    }

    /**
     * Moves the ball toward a target by reposting itself to the main looper after each step. Each
     * step covers the elapsed share of one second times the remaining distance, so the ball slows
     * as it nears and lands exactly on the target at one second. For example, 250 ms in with 400
     * px left, it moves 100 px.
     */
    private class SlideAnimator implements Runnable {
        private Handler handler = new Handler(Looper.getMainLooper());

        // 目标位置
        private float targetX;
        private float targetY;
        private long startTime;

        /**
         * 开始一个从当前点滑动至目标点的动画。
         */
        void start(float x, float y) {
            targetX = x;
            targetY = y;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }

        private void stop() {
            handler.removeCallbacks(this);
        }

        /**
         * For teardown only: start and stop use the handler cleared here.
         */
        private void release() {
            if (handler != null) {
                handler.removeCallbacks(this);
                handler = null;
            }
        }

        /**
         * Returns early once the ball's root is detached, which also ends the chain of reposts.
         */
        @Override
        public void run() {

            // 或者已经被移除
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            final long now = System.currentTimeMillis();

            float percent = Math.min(1f, (now - startTime) / 1000f);

            // 计算这一时刻浮层应该移动的距离
            float dx = (targetX - getX()) * percent;

            float dy = (targetY - getY()) * percent;


            moveBy(dx, dy);

            // Only a finished slide starts the two-second dock countdown.
            if (percent < 1f) {
                // 还没完成，把自己再次放到消息队列里排队
                handler.post(this);
            } else {
                // 开始自动靠边
                startAutoDock();
            }

        }
    }

    private void moveBy(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);

    }

    /**
     * Posted when dockTimer finishes. It half-hides the ball unless the view is detached or the
     * ball is already docked.
     */
    private class DockTask implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());

        void schedule() {
            handler.post(this);
        }

        /**
         * For teardown only: schedule uses the handler cleared here.
         */
        private void cancel() {
            if (handler != null) {
                handler.removeCallbacks(this);
                handler = null;
            }
        }

        @Override
        public void run() {
            // 或者已经被移除
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            // 或者已经靠边
            if (docked) {
                return;
            }

            docked = true;

            moveToEdge();
        }
    }

    private void notifyClick() {
        // Touch-down restores a docked ball first, so this blocks a click only when DockTask runs
        // between the down and the up.
        if (!docked && clickListener != null) {
            clickListener.onFinish();
        }
    }

    /**
     * 松开后吸附到左右边缘
     */
    private void snapToEdge() {
        // Chooses the side by comparing the gap on the left (x) with the gap on the right. For
        // example, on a 1080 screen a ball 100 wide at x 300 leaves 680 on the right, so it slides
        // to x 0 with status LEFT. Equal gaps go right.
        float x = getX();
        float y = getY();
        float right = screenWidth - x- getWidth();

        int x_max =  screenWidth - getWidth();


        // Both alignment rules are removed first so that only the one added below is active. The
        // red view is put on the ball's side away from the edge: right when docked left, left when
        // docked right.
        RelativeLayout.LayoutParams redViewLayoutParams = (RelativeLayout.LayoutParams) redView.getLayoutParams();
        redViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        redViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        if (ScreenUtils.isPortrait()){
            if (x < right) {
                slideAnimator.start(0,y);
                redViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                redView.setLayoutParams(redViewLayoutParams);
                // STATUS_LEFT here means docked at x = 0, and moveToEdge pushes it off the left
                // side.
                currentStatus = STATUS_LEFT;
            } else {
                slideAnimator.start(x_max,y);
                redViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                redView.setLayoutParams(redViewLayoutParams);
                currentStatus = STATUS_RIGHT;
            }
        }else {
            if (x < right) {
                slideAnimator.start(0,y);
                redViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                redView.setLayoutParams(redViewLayoutParams);
                currentStatus = STATUS_LEFT;
            } else {
                slideAnimator.start(x_max,y);
                redViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                redView.setLayoutParams(redViewLayoutParams);
                currentStatus = STATUS_RIGHT;
            }

        }

    }


    /**
     * Sets the side without moving the ball and places the red view as snapToEdge does; any value
     * other than STATUS_LEFT puts it at the left. The next dock shifts the ball according to this
     * value.
     */
    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;

        RelativeLayout.LayoutParams redViewLayoutParams = (RelativeLayout.LayoutParams) redView.getLayoutParams();
        redViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        redViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (currentStatus == STATUS_LEFT) {
            redViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            redView.setLayoutParams(redViewLayoutParams);
        }else {
            redViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            redView.setLayoutParams(redViewLayoutParams);
        }

    }

    /**
     * 2秒后自动靠边
     */
    public void startAutoDock() {
        // Called when a slide finishes. Touch-down cancels this timer, so a new gesture within the
        // two seconds prevents the dock.
        if (dockTimer != null) {
            dockTimer.start();
        }
    }

    /**
     * 从半隐藏状态恢复展露出来
     */
    private void restoreFromEdge() {
        // Only a docked ball is moved back. It is then restored to full opacity, and docked is
        // cleared so a later dock can apply again.
        if (!docked) {
            return;
        }

        int half_height = getHeight() / 2;
        int half_width = getWidth() / 2;
        // Shifts half the size opposite to moveToEdge, where STATUS_NONE docks as STATUS_LEFT.
        switch (currentStatus) {
            case STATUS_RIGHT:
                moveBy(-half_width,0);
                break;
            case STATUS_LEFT:
            case STATUS_NONE:
                moveBy(half_width,0);
                break;
            case STATUS_TOP:
                moveBy(0,half_height);
                break;
            case STATUS_BOTTOM:
                moveBy(0,-half_height);
                break;
        }
        setAlpha(1.0f);

        docked = false;
    }

    /**
     * 释放资源
     */

    public void destroy() {
        // Cancels pending slide, dock and timer callbacks and drops the activity. The ball must
        // not receive touches or reposition calls afterwards, because those use the animator and
        // activity cleared here.
        if (slideAnimator != null) {
            slideAnimator.release();
            slideAnimator = null;
        }

        if (dockTask != null) {
            dockTask.cancel();
            dockTask = null;
        }

        activity = null;

        if (dockTimer != null){
            dockTimer.cancel();
            dockTimer = null;
        }
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * 更新屏幕尺寸
     */
    private void updateScreenSize() {
        screenWidth = DisplayUtils.getScreenWidth(activity);
        screenHeight = DisplayUtils.getScreenHeight(activity);
    }

    public void setBallClickListener(touch.FinishListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onTouchDown and onTouchMove fire for every gesture, but onTouchUp fires only for drags,
     * since a click skips it.
     */
    public void setBallTouchListener(touch.TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * GONE removes the red view from layout, not just from drawing.
     */
    public void setRedVisible(boolean visible) {
        if (visible){
            redView.setVisibility(VISIBLE);
        }else {
            redView.setVisibility(GONE);
        }
    }
}

/*
 * Control flows from bus events and the Activity lifecycle into show and hide, which share the
 * lazily built host, ball and menu fields. create builds the views once and restores the saved
 * position; toggleMenu adds or removes the menu inside the same host; hasRed reads the red dot
 * state from the stored JSON. Drag ends persist the ball's edge and height through SDKData. All
 * calls run on the main thread, which the bus mode and Android view rules require.
 */
package com.pribevia.sdk.core.own.floatwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.own.floatwindow.view.FloatBall;
import com.pribevia.sdk.core.own.floatwindow.view.FloatMenuView;
import com.pribevia.sdk.core.own.floatwindow.view.TouchConsumingFloatBall;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xbus.annotation.BusReceiver;

import org.json.JSONArray;
import org.json.JSONException;

import result.ResultCode;
import touch.FinishListener;
import touch.TouchListener;

/**
 * Owns the float ball of the own platform. ResultCode 2 shows it and 3 hides it; it is shown only
 * while both SDKData switches are on. The ball positions itself with setX/setY inside a parent
 * that covers the screen, so its host (a FloatWindowView used as a plain full-screen layer) is
 * added over the activity's content; the layer itself takes no touches, so the game still gets
 * every touch outside the ball. A click on the ball opens or closes the menu beside it.
 */
public class FwManager {

    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    private final Activity activity;
    /**
     * Null until the first successful show, and null again after release; ball is set together
     * with it.
     */
    private FloatWindowView host;
    private FloatBall ball;
    /**
     * Non-null only while the menu is open; toggleMenu and closeMenu use this to decide open
     * versus closed.
     */
    private FloatMenuView menu;
    // Set by ResultCode 2, cleared by 3; resume() shows the ball only while it is set.
    private boolean wanted;

    public FwManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Main mode delivers the event on the UI thread, which the view work in show and hide needs.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onResultCode(ResultCode code) {
        if (code.getValue() == ResultCode.SHOW_FLOAT_BALL) {
            wanted = true;
            show();
        } else if (code.getValue() == ResultCode.HIDE_FLOAT_BALL) {
            wanted = false;
            hide();
        }
    }

    /**
     * Leaves wanted untouched, so the matching resume brings the ball back if it was shown before.
     */
    public void pause() {
        hide();
    }

    public void resume() {
        if (wanted) {
            show();
        }
    }

    /**
     * The float data changed (also when a menu item marks itself read): the open menu closes, so
     * the next one is built from the new data, and the red dot follows the data.
     */
    public void refresh() {
        closeMenu();
        if (ball != null) {
            ball.setRedVisible(hasRed());
        }
    }

    public void release() {
        // The menu is closed while host is still set, since closeMenu removes it from host.
        Bus.getDefault().unregister(this);
        closeMenu();
        if (host != null) {
            ((ViewGroup) host.getParent()).removeView(host);
            ball.destroy();
            host = null;
            ball = null;
        }
    }

    private void show() {
        // Both switches are read on each call, so no ball is created while either is off.
        if (!SDKData.getFwSwitchStatus() || !SDKData.getFwGameSwitchStatus()) {
            return;
        }
        if (host == null) {
            // Built only once per host lifetime; later shows just make it visible again.
            create();
        }
        host.setVisibility(View.VISIBLE);
        ball.setRedVisible(hasRed());
        // Called on every show, so the ball re-docks after returning from GONE.
        ball.startAutoDock();
    }

    private void hide() {
        // An open menu would otherwise stay in a hidden host and be visible again on the next
        // show.
        closeMenu();
        if (host != null) {
            host.setVisibility(View.GONE);
        }
    }

    private void create() {
        host = new FloatWindowView(activity);
        ball = new TouchConsumingFloatBall(activity);
        ball.setId(ResUtil.getID("float_ball", activity));
        // A saved position is always on the left (x 0) or right edge; none saved starts on the
        // left at 40% of the screen height.
        int x = SDKData.getFWLastX();
        int y = SDKData.getFWLastY();
        // A negative saved value means nothing was saved; for example, a 2000 px tall screen then
        // starts the ball at y 800.
        if (x < 0 || y < 0) {
            x = 0;
            y = (int) (DisplayUtils.getScreenHeight(activity) * 0.4);
        }
        ball.setX(x);
        ball.setY(y);
        // Any non-zero saved x is a right-edge position, since onTouchUp saves either 0 or the
        // right-edge x.
        ball.setCurrentStatus(x == 0 ? FloatBall.STATUS_LEFT : FloatBall.STATUS_RIGHT);
        ball.setBallClickListener(new FinishListener() {
            @Override
            public void onFinish() {
                toggleMenu();
            }
        });
        // Real touches reach the click listener through onTouchEvent; this serves performClick.
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        ball.setBallTouchListener(new TouchListener() {
            @Override
            public void onTouchDown(MotionEvent event) {
            }

            @Override
            public void onTouchMove(MotionEvent event) {
            }

            @Override
            public void onTouchUp(MotionEvent event) {
                // End of a drag: the ball slides to an edge, so the menu closes and that edge is
                // saved.
                closeMenu();
                boolean left = ball.getCurrentStatus() == FloatBall.STATUS_LEFT;
                // The right edge is stored as screen width minus ball width, for example 1080 -
                // 120 = 960, so the ball sits flush against it on restore.
                SDKData.setFwLastX(left ? 0 : DisplayUtils.getScreenWidth(activity) - ball.getWidth());
                SDKData.setFwLastY((int) ball.getY());
            }
        });
        // The layer itself fills the Activity, while the ball keeps its own size and is moved only
        // by setX and setY.
        host.addView(ball, new FrameLayout.LayoutParams(WRAP, WRAP));
        activity.addContentView(host, new ViewGroup.LayoutParams(MATCH, MATCH));
    }

    private void toggleMenu() {
        if (menu != null) {
            closeMenu();
            return;
        }
        // The ball's centre is compared with the host's centre; for example, x 900 plus half of
        // 100 is 950, which is past 540 on a 1080 px host, so the menu opens on the right.
        boolean right = ball.getX() + ball.getWidth() / 2f > host.getWidth() / 2f;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WRAP, WRAP,
                Gravity.TOP | (right ? Gravity.RIGHT : Gravity.LEFT));
        if (right) {
            // A margin of one ball width keeps the menu beside a ball docked at that edge instead
            // of under it.
            params.rightMargin = ball.getWidth();
        } else {
            params.leftMargin = ball.getWidth();
        }
        // The menu's top is aligned with the ball's current top.
        params.topMargin = (int) ball.getY();
        // A fresh menu is built on every open, so it always reflects the current float data.
        menu = new FloatMenuView(activity).addMenuItems();
        host.addView(menu, params);
    }

    private void closeMenu() {
        if (menu != null) {
            host.removeView(menu);
            menu = null;
        }
    }

    private static boolean hasRed() {
        // The data is a JSON array of objects, and the dot shows when any one of them has "red"
        // equal to "1"; for example, [{"red":"0"},{"red":"1"}] gives true.
        String data = SDKData.getFloatWindowData();
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONArray items = new JSONArray(data);
            for (int i = 0; i < items.length(); i++) {
                if ("1".equals(items.getJSONObject(i).optString("red"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Shows a loading dialog whose progress bar creeps forward on the main thread until the dialog is
 * closed. loadingShow shows it and starts a tick every 100 ms that adds 2 percent, up to a cap of
 * 94; setPercent can set the bar directly. loadingHide closes it, but never sooner than two
 * seconds after loadingShow. The back key is ignored while the dialog is up.
 */
package game;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.hzthm.googlelb.R;

public class LoadingDialog extends Dialog {
    private final long SHOW_TIME = 2;
    private long myStartTime = 0;
    private int myPercent = 0;
    private View myLayout;
    private ProgressBar myProgressBar;

    /**
     * Message 0 is the progress tick and posts itself again each time. Message 1 clears all
     * pending ticks and closes the dialog, and it is the only thing that stops the ticking.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg) {
                return;
            }
            if (msg.what == 1) { // 关闭loading
                mHandler.removeMessages(0);
                mHandler.removeMessages(1);
                LoadingDialog.this.dismiss();

            } else if (msg.what == 0) {
                // From 0 the bar reaches the 94 cap after 47 ticks, about 4.7 seconds, and stays
                // there until the dialog closes.
                myPercent += 2;
                if (myPercent >= 94) {
                    myPercent = 94;
                }
                myProgressBar.setProgress(myPercent);
                mHandler.sendEmptyMessageDelayed(0, 100);

            } else {
                Log.i("LoadingDialog", "message: " + msg.what);
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.Theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);

        myLayout = findViewById(R.id.mainLayout);
        myProgressBar = findViewById(R.id.prgBar);
    }

    /**
     * Values are clamped to 0..100, so 150 counts as 100. A value of 100 starts the close instead
     * of drawing the bar; any lower value is drawn, and the next tick still adds 2 to it.
     */
    public void setPercent(int value) {
        myPercent = value;
        if (myPercent <= 0) {
            myPercent = 0;
        }
        if (myPercent >= 100) {
            myPercent = 100;
        }

        if (myPercent == 100) {
            loadingHide();
        } else {
            myProgressBar.setProgress(myPercent);
        }
    }

    public void setFontColor(int color) {

    }

    public void setBgColor(int color) {
        setFontColor(color);

        myLayout.setBackgroundColor(color);
    }

    public void showTextInfo(boolean show) {
        Log.i("LoadingDialog", "showTextInfo: " + show);
    }

    public void loadingShow() { // 打开loading
        Log.i("LoadingDialog", "loadingShow");
        show();

        myStartTime = System.currentTimeMillis();

        mHandler.sendEmptyMessage(0);
    }

    public void loadingHide() { // 关闭loading
        Log.i("LoadingDialog", "loadingHide");
        long costTime = System.currentTimeMillis() - myStartTime;
        // SHOW_TIME is in seconds. Hiding 500 ms after loadingShow delays the close by 1500 ms,
        // while hiding after 3 s closes at once.
        if (costTime >= SHOW_TIME * 1000) {
            mHandler.sendEmptyMessage(1);
        } else {
            mHandler.sendEmptyMessageDelayed(1, SHOW_TIME * 1000 - costTime);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("LoadingDialog", "dispatchKeyEvent: " + event);
        // Swallowing the back key stops the player from dismissing the dialog during loading.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}

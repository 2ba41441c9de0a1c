/*
 * Callbacks for the down, up and move phases of a touch, each given the MotionEvent.
 */
package touch;

import android.view.MotionEvent;

/**
 *  触摸监听器
 */
public interface TouchListener {

    void onTouchDown(MotionEvent event);

    void onTouchUp(MotionEvent event);

    void onTouchMove(MotionEvent event);

}

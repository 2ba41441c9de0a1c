/*
 * Single callback, run when something finishes.
 */
package touch;

public interface FinishListener {
    void onFinish();
}

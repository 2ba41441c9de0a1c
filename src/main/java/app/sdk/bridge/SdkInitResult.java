/*
 * Reports SDK initialisation; getSuccessMessage returns the same fixed text whatever state holds,
 * and state is always RET_FAIL.
 */
package app.sdk.bridge;

public class SdkInitResult {
    public static final int RET_FAIL = 0;
    private int state;

    private SdkInitResult() {
        state = RET_FAIL;
    }

    public static SdkInitResult create() {
        return new SdkInitResult();
    }

    public String getSuccessMessage() {
        return "sdk init success.";
    }
}

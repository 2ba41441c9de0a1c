/*
 * Event object carrying one of two codes, show or hide the float ball; the private constructor
 * limits values to those two, and AccountManager posts the hide code on logout.
 */
package result;

/**
 * 结果通知码
 */
public class ResultCode {

    public static final int SHOW_FLOAT_BALL = 2;

    public static final int HIDE_FLOAT_BALL = 3;

    private int value;

    private ResultCode(int value) {
        this.value = value;
    }

    public static ResultCode showFloatBall() {
        return new ResultCode(SHOW_FLOAT_BALL);
    }

    public static ResultCode hideFloatBall() {
        return new ResultCode(HIDE_FLOAT_BALL);
    }

    public int getValue() {
        return value;
    }
}

package result;

/**
 * 结果通知码
 */
public class ResultCode {

    public static final int CODE_TWO = 2;

    public static final int CODE_THREE = 3;

    private int value;

    private ResultCode(int value) {
        this.value = value;
    }

    public static ResultCode createTwo() {
        return new ResultCode(2);
    }

    public static ResultCode createThree() {
        return new ResultCode(3);
    }

    public int getValue() {
        return value;
    }
}

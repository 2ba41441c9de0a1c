/*
 * Routes account actions to helper objects: login and account switch go to a LoginController, and
 * binding goes to a BindManager, both built from the same Context in the constructor. A static
 * bindPending flag records which kind of flow was started last. notifyLogout does not use either
 * helper; it broadcasts on the default Bus instead. release must be the last call on an instance,
 * since it nulls both helpers.
 */
package account;

import android.app.Activity;
import android.content.Context;

import com.pribevia.sdk.core.own.account.bind.BindManager;
import com.pribevia.sdk.core.own.account.login.LoginController;
import com.pribevia.sdk.framework.xbus.Bus;

import result.ResultCode;

/**
 * <p>账户系统
 */
public class AccountManager {

    public static final String KEY_GOOGLE_NAME = "googleName";

    public static final String KEY_USER_ID = "userID";
    public static final String KEY_EXPIRATION_DATE = "expirationDate";
    public static final String KEY_REFRESH_DATE = "refreshDate";
    public static final String KEY_PLAYER_ID = "playerID";
    public static final String KEY_TOKEN_STRING = "tokenString";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_DISPLAY_NAME = "displayName";

    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String TYPE_4 = "4";

    /**
     * 是否是绑定操作
     * true  绑定
     * false 登录
     */
    public static boolean bindPending = false;

    private Context context;
    private LoginController loginHelper;
    private BindManager bindHelper;

    public AccountManager(Context context) {
        this.context = context;
        this.loginHelper = new LoginController(context);
        this.bindHelper = new BindManager(context);
    }

    public void notifyLogout(Activity context) {
        Bus.getDefault().post(ResultCode.hideFloatBall());
        Bus.getDefault().post(new result.LogoutEvent());
    }

    /**
     * 登录
     *
     * @param context {@link Activity}
     */
    public void startSwitchAccount(Activity context) {
        // bindPending is static, so clearing it here affects every AccountManager instance. It is
        // set before the hand-off, so it already reflects the new flow once that flow starts.
        bindPending = false;
        this.loginHelper.switchAccount(context);
    }

    /**
     * 登录
     * @param context {@link Activity}
     */
    public void startAuth(Activity context) {
        bindPending = false;
        this.loginHelper.login(context);
    }

    /**
     * 绑定账号
     *
     * @param context {@link Activity}
     * @param bindType 绑定类型
     */
    public void startBind(Activity context, String bindType) {
        // Set to true before bind is called, so the flag says bind until a later login or switch
        // call clears it.
        bindPending = true;
        this.bindHelper.bind(context, bindType);
    }

    /**
     * Afterwards both helpers are null, so the start methods cannot be used again on this
     * instance. The null checks let release itself run twice.
     */
    public void release() {
        if (this.loginHelper != null) {
            this.loginHelper.release();
        }
        this.loginHelper = null;
        if (this.bindHelper != null) {
            this.bindHelper.closeDialog();
        }
        this.bindHelper = null;
    }
}

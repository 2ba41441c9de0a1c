package app.userstore;

import android.text.TextUtils;

import com.pribevia.sdk.core.main.SDKApplication;
import com.pribevia.sdk.core.main.SDKData;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStore {

    public static void saveLastLogin(UserInfo userInfo) {
        //保存最后登录
        SDKData.setUserLastLogin(UserInfo.toJsonString(userInfo));
    }

    private static void updateSavedUsers(UserInfo userInfo) {
        LinkedList<UserInfo> list = loadUsers();

        //list里面有相匹配的用户记录时，修改密码
        if (list != null && !list.isEmpty()) {
            for (UserInfo u : list) {
                if (!TextUtils.isEmpty(u.getUserName())
                        && !TextUtils.isEmpty(userInfo.getUserName())
                        && u.getUserName().equals(userInfo.getUserName())) {
                    u.setUserPwd(userInfo.getUserPwd());
                }
            }
        }

        if (list != null && !list.isEmpty()) {
            try {
                JSONArray array = new JSONArray();

                for (int i = 0; i < list.size(); i++) {
                    UserInfo user = list.get(i);

                    JSONObject object = UserInfo.toJsonObject(user);

                    if (object != null) {
                        array.put(object);
                    }
                }
                if (array.length() > 0) {
                    UserStore2.saveUser(array.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用在登录上的json
     */
    public static String toLoginJson(UserInfo userInfo) {

        if (TextUtils.isEmpty(userInfo.getUserId())
                || TextUtils.isEmpty(userInfo.getUserName())
                || TextUtils.isEmpty(userInfo.getUserToken())) {
            return "no user data, please contact technical.";
        }

        try {
            JSONObject json = new JSONObject();
            json.put("userId", userInfo.getUserId());
            json.put("userName", userInfo.getUserName());
            json.put("token", userInfo.getUserToken());

            json.put("partner_id", SDKApplication.getSdkConfig().getPartnerId());

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;

    }


    /**
     * 移除保存的用户 UserInfo
     */
    public static void removeUser(UserInfo userInfo) {
        LinkedList<UserInfo> list = loadUsers();

        if (list == null || list.isEmpty() || userInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }

        for (Iterator<UserInfo> it = list.iterator(); it.hasNext(); ) {
            //list里面是否有相匹配的用户记录，去除
            UserInfo u = it.next();
            if (!TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(u.getUserId())
                    && userInfo.getUserId().equals(u.getUserId())) {
                it.remove();
            }
        }

        if (!list.isEmpty()) {
            try {
                JSONArray array = new JSONArray();

                for (int i = 0; i < list.size(); i++) {
                    UserInfo user = list.get(i);

                    JSONObject object = UserInfo.toJsonObject(user);

                    if (object != null) {
                        array.put(object);
                    }
                }
                if (array.length() > 0) {
                    UserStore2.saveUser(array.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UserStore2.saveUser("");
        }
    }

    private static void updateLastLogin(UserInfo userInfo) {
        UserInfo lastLogin = UserStore.getLastLogin();

        if (lastLogin != null
                && !TextUtils.isEmpty(lastLogin.getUserName())
                && !TextUtils.isEmpty(userInfo.getUserName())
                && lastLogin.getUserName().equals(userInfo.getUserName())) {
            lastLogin.setUserPwd(userInfo.getUserPwd());
            UserStore.saveLastLogin(lastLogin);
        }
    }

    public static void addUser(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserName()) || TextUtils.isEmpty(userInfo.getUserPwd())) {
            return;
        }

        LinkedList<UserInfo> list = loadUsers();

        if (list != null) {
            //添加到list首部
            if (!list.isEmpty()) {
                for (Iterator<UserInfo> it = list.iterator(); it.hasNext(); ) {
                    //list里面是否有相匹配的用户记录，去除
                    UserInfo u = it.next();
                    if (!TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(u.getUserId())
                            && userInfo.getUserId().equals(u.getUserId())) {
                        it.remove();
                    }
                }
            }
            list.addFirst(userInfo);
        }

        if (list != null && !list.isEmpty()) {
            try {
                JSONArray array = new JSONArray();

                for (int i = 0; i < list.size(); i++) {
                    UserInfo user = list.get(i);

                    JSONObject object = UserInfo.toJsonObject(user);

                    if (object != null) {
                        array.put(object);
                    }
                }
                if (array.length() > 0) {
                    UserStore2.saveUser(array.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static LinkedList<UserInfo> loadUsers() {
        LinkedList<UserInfo> list = new LinkedList<>();

        String session = UserStore2.loadUser();

        if (TextUtils.isEmpty(session)) {
            return list;
        }

        try {
            JSONArray array = new JSONArray(session);

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                if (object == null || TextUtils.isEmpty(object.toString())) {
                    continue;
                }

                UserInfo info = UserInfo.parseSession(object.toString());

                if (info != null)
                    list.addLast(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static UserInfo getLastLogin() {
        String lastLogin = SDKData.getUserLastLogin();

        return UserInfo.parseSession(lastLogin);
    }

    /**
     * 更新已保存用户的密码
     *
     * @param userName 用户名
     * @param userPwd  用户密码
     */
    public static void saveUser(String userName, String userPwd) {
        if (TextUtils.isEmpty(userPwd) || TextUtils.isEmpty(userName)) {
            return;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setUserPwd(userPwd);
        userInfo.setUserName(userName);
        //更新记录记住登录
        updateLastLogin(userInfo);

        //修改已经保存的用户密码
        updateSavedUsers(userInfo);
    }

}

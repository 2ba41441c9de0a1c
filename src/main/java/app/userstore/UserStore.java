/*
 * Persists the list of remembered accounts and the last login. The list is kept newest first as a
 * JSON array of UserInfo session objects. addUser, removeUser and saveUser each load it with
 * loadUsers, change it in memory and write the whole list back through saveUserRecord. A state
 * value in SDKData tracks where the record lives: unknown, a device-named file under APP_DIR on
 * the SD card, or SDKData's own record as a fallback; loadUserRecord and saveUserRecord move
 * between these states. The last login is a single session string kept in SDKData, while writeFile
 * and readFromExternalStorage serve other callers such as the visitor record.
 */
package app.userstore;

import android.os.Environment;
import android.text.TextUtils;

import com.pribevia.sdk.core.main.SDKApplication;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.framework.safe.SDKEncrypt;
import com.pribevia.sdk.framework.utils.DeviceUtils;
import com.pribevia.sdk.framework.utils.FileUtils;
import com.pribevia.sdk.framework.utils.SDCardUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStore {

    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    public static final String USER_FILE_SUFFIX = "_User";
    private static final String APP_DIR = ".hdt_game";
    /**
     * These three values are what SDKData's user store state holds; saveUserRecord and
     * loadUserRecord read it to decide where the record goes.
     */
    private static final int STORE_UNKNOWN = 0;
    private static final int STORE_FILE = 1;
    private static final int STORE_MEMORY = 2;

    /**
     * If toJsonString rejects the user for a missing id, name, password or token, null is what
     * gets passed to SDKData.
     */
    public static void saveLastLogin(UserInfo userInfo) {
        //保存最后登录
        SDKData.setUserLastLogin(UserInfo.toJsonString(userInfo));
    }

    /**
     * Matches saved entries by user name, not by id, and gives every match the new password. The
     * list is then rewritten; an empty list is left untouched.
     */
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
                    saveUserRecord(array.toString());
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

        // Needs id, name and token but not the password. When one is missing it returns a readable
        // message instead of JSON, so callers get a string either way.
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
        // Removes every saved entry with the same userId. A null user, an empty id or an empty
        // list returns without writing anything.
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
                    saveUserRecord(array.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Removing the last entry saves an empty string, so the previous list is overwritten
            // instead of kept.
            saveUserRecord("");
        }
    }

    /**
     * Only touches the last login when its user name equals the given one. It then copies in the
     * new password and saves again, which needs the stored id and token to pass toJsonString.
     */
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

    /**
     * Requires a name and a password. Any entry with the same userId is dropped and the new one is
     * put first, so the list stays newest first without duplicate ids; a user without an id is
     * added without removing anything. For example, adding B to the list [A, B] gives [B, A].
     */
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

                    // Entries missing an id, name, password or token are skipped here, so a newly
                    // added user without a token is not written out.
                    JSONObject object = UserInfo.toJsonObject(user);

                    if (object != null) {
                        array.put(object);
                    }
                }
                if (array.length() > 0) {
                    saveUserRecord(array.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Always returns a list, never null: an empty or unreadable record gives an empty list, and a
     * parse failure partway through keeps the entries read before it. Entries that parseSession
     * rejects are skipped.
     */
    public static LinkedList<UserInfo> loadUsers() {
        LinkedList<UserInfo> list = new LinkedList<>();

        String session = loadUserRecord();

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

    /**
     * Returns null when no last login is stored or when it lacks a field parseSession requires.
     */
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

        // This temporary UserInfo carries only a name and a password and serves as a match key.
        // Both the last login and every saved entry with that name get the new password.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserPwd(userPwd);
        userInfo.setUserName(userName);
        //更新记录记住登录
        updateLastLogin(userInfo);

        //修改已经保存的用户密码
        updateSavedUsers(userInfo);
    }

    /**
     * The content goes through encryptInfo once here; writeToSdCard applies encryptInfo again,
     * while the SDKData fallback stores the once-encrypted text, and loadUserRecord undoes each
     * path to match. In the unknown or file state the SD card is tried, and a failure switches to
     * the memory state. Once in the memory state, writes stay there and never retry the card.
     */
    public static void saveUserRecord(String user) {
        String encryptInfo = SDKEncrypt.encryptInfo(ENCRYPT_KEY, user);
        int state = SDKData.getUserStoreState();
        if (state == STORE_UNKNOWN) {
            String record = getDeviceName() + USER_FILE_SUFFIX;
            // writeToSdCard adds a second layer of encryption
            boolean result = writeToSdCard(record, encryptInfo);
            if (!result) {
                SDKData.setUserRecord(encryptInfo);
                SDKData.setUserStoreState(STORE_MEMORY);
            } else {
                SDKData.setUserStoreState(STORE_FILE);
            }
        } else if (state == STORE_MEMORY) {
            SDKData.setUserRecord(encryptInfo);
            SDKData.setUserStoreState(STORE_MEMORY);
        } else {
            String record = getDeviceName() + USER_FILE_SUFFIX;
            if (!writeToSdCard(record, encryptInfo)) {
                SDKData.setUserRecord(encryptInfo);
                SDKData.setUserStoreState(STORE_MEMORY);
            } else {
                SDKData.setUserStoreState(STORE_FILE);
            }
        }
    }

    /**
     * Reads from the place the state names, then decrypts once more. Whenever that decryption
     * gives an empty result, including when nothing was found, the state is reset to unknown so
     * the next save tries the SD card again.
     */
    public static String loadUserRecord() {
        String userRecord = null;
        String user = null;
        int state = SDKData.getUserStoreState();
        if (state == STORE_UNKNOWN) {
            String record = getDeviceName() + USER_FILE_SUFFIX;
            // readFromSdCard already removes the outer layer of encryption
            userRecord = readFromSdCard(record);
            if (!TextUtils.isEmpty(userRecord)) {
                SDKData.setUserStoreState(STORE_FILE);
            }
        } else if (state == STORE_MEMORY) {
            userRecord = SDKData.getUserRecord();
            if (!TextUtils.isEmpty(userRecord)) {
                SDKData.setUserStoreState(STORE_MEMORY);
            }
        } else {
            String record = getDeviceName() + USER_FILE_SUFFIX;
            userRecord = readFromSdCard(record);
            if (!TextUtils.isEmpty(userRecord)) {
                SDKData.setUserStoreState(STORE_FILE);
            }
        }
        String userInfo = SDKEncrypt.decryptInfo(ENCRYPT_KEY, userRecord);
        if (!TextUtils.isEmpty(userInfo)) {
            user = userInfo;
        } else {
            SDKData.setUserStoreState(STORE_UNKNOWN);
        }
        return user;
    }

    /**
     * Every file name is built from this value, for example <manufacturer>_User, with Device as
     * the prefix when the manufacturer is empty.
     */
    public static String getDeviceName() {
        String name = DeviceUtils.getManufacturer();
        return TextUtils.isEmpty(name) ? "Device" : name;
    }

    /**
     * Writes the content encrypted once, replacing any existing file. It uses the SD card path
     * when external storage is mounted or built in, and otherwise the current activity's files
     * directory. All errors are printed and swallowed, so the caller never learns whether the
     * write happened.
     */
    public static void writeFile(String fname, String content) {
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
                try {
                    File outFile = getSdCardFile(fname);
                    try (FileWriter fw = new FileWriter(outFile.getAbsolutePath(), false)) {
                        fw.write(SDKEncrypt.encryptInfo(ENCRYPT_KEY, content));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // removable storage not mounted: fall back to the app's private files dir
                try {
                    String fullFname = HdtSdkImpl.getCurrentActivity().getFilesDir().getPath() + File.separator + fname;
                    try (FileWriter fw = new FileWriter(fullFname, false)) {
                        fw.write(SDKEncrypt.encryptInfo(ENCRYPT_KEY, content));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the SD card is enabled and the write finished. If getSdCardFile
     * returns null, the write throws, which is caught and reported as false.
     */
    private static boolean writeToSdCard(String fname, String content) {
        boolean result = false;
        try {
            if (SDCardUtils.isSDCardEnable()) {
                try {
                    File outFile = getSdCardFile(fname);
                    try (FileWriter fw = new FileWriter(outFile.getAbsolutePath(), false)) {
                        fw.write(SDKEncrypt.encryptInfo(ENCRYPT_KEY, content));
                    }
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads only when external storage is mounted, joins the lines without line breaks and
     * decrypts once, matching writeFile's SD card path. Returns null for unmounted storage, an
     * empty file or any error.
     */
    public static String readFromExternalStorage(String fname) {
        try {
            BufferedReader in = null;
            String result = "";
            String line = "";
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File inFile = getSdCardFile(fname);
                try {
                    in = new BufferedReader(new FileReader(inFile));
                    while ((line = in.readLine()) != null)
                        result += line;
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (result.equals("")) {
                    return null;
                }
                return SDKEncrypt.decryptInfo(ENCRYPT_KEY, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like readFromExternalStorage but is gated by SDCardUtils.isSDCardEnable, matching the
     * check in writeToSdCard.
     */
    private static String readFromSdCard(String fname) {
        try {
            BufferedReader in = null;
            String result = "";
            String line = "";
            if (SDCardUtils.isSDCardEnable()) {
                File inFile = getSdCardFile(fname);
                try {
                    in = new BufferedReader(new FileReader(inFile));
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (result.equals("")) {
                    return null;
                }
                return SDKEncrypt.decryptInfo(ENCRYPT_KEY, result);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the path SD root / APP_DIR / fname and creates the file if it does not exist. Returns
     * null for an empty name, a disabled card or a failed create, which the writers and readers
     * then catch as an error.
     */
    private static File getSdCardFile(String fname) {
        if (!TextUtils.isEmpty(fname)
                && SDCardUtils.isSDCardEnable()) {
            try {
                String fullFname = SDCardUtils.getSDCardPath() + File.separator + APP_DIR + File.separator + fname;
                if (FileUtils.createOrExistsFile(fullFname)) {
                    return new File(fullFname);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}

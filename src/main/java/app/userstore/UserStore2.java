package app.userstore;

import android.os.Environment;
import android.text.TextUtils;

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

public class UserStore2 {

    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    public static final String USER_FILE_SUFFIX = "_User";
    private static final String APP_DIR = ".hdt_game";
    private static final int STORE_UNKNOWN = 0;
    private static final int STORE_FILE = 1;
    private static final int STORE_MEMORY = 2;

    public static void saveUser(String user) {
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

    public static String loadUser() {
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

    public static String getDeviceName() {
        String name = DeviceUtils.getManufacturer();
        return TextUtils.isEmpty(name) ? "Device" : name;
    }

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

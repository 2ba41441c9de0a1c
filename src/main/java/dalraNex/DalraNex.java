/*
 * Static hooks that post loading-screen updates onto the Android main thread and hand them to
 * GameActivity.loading. The remaining style, tip and language setters only log or do nothing.
 */
package dalraNex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import game.GameActivity;

import org.json.JSONArray;

public class DalraNex {

    /**
     * Bound to the main Looper, so posted runnables run later on the UI thread and the caller
     * returns at once.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static Activity mActivity=null;

    public static void hideLoadingView()
    {
      m_Handler.post(()->{
          GameActivity.loading.loadingHide();
      });
    }
    /**
     * 显示进度条
     * @param progress 游戏加载进度
     */
    public static void setPercent(double progress)
    {

      m_Handler.post(()->{
          // The cast truncates, so a progress of 42.9 shows as 42.
          GameActivity.loading.setPercent((int)progress);
      });
    }

    public static void showTextInfo(boolean show)
    {

    }
    public static void setFontColor(String color)
    {
        Log.i("DalraNex", "color "+color);
    }
    public static void bgColor(String color)
    {
        setFontColor(color);
    }

    public static void setTips(JSONArray arr)
    {

    }

    /**
     * 设置语言
     */
    public static void setLang(String res)
    {
        Log.i("DalraNex", "setLang "+res);
    }

}

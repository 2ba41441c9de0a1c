/*
 * Posts the given request fields as a RoleInfoParam through xUtils and, when the call succeeds,
 * stores the response data in SDKData for the floating window; errors, cancellation and completion
 * are ignored.
 */
package com.pribevia.sdk.core.own.floatwindow;

import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.RoleInfoParam;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import java.util.HashMap;

public class FloatWindowApi {

    /**
     * Returns as soon as the request is queued; the result arrives later on the callback, so the
     * caller cannot tell from this method whether the data was stored.
     */
    public static void fetchFloatWindowData(HashMap<String, String> params) {
        RoleInfoParam roleInfoParam = new RoleInfoParam(params);
        //xUtils实现网络请求
        x.http().post(roleInfoParam, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                /** 成功 **/
                SDKData.setFloatWindowData(result.data);
            }

            // Nothing is done on failure, so SDKData keeps whatever it held before.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                /** 失败 **/
            }

            @Override
            public void onCancelled(CancelledException cex) {
                /** 取消 **/
            }

            @Override
            public void onFinished() {
                /** 完成 **/
            }
        });
    }

    public interface Listener{
        void onDataReady();
    }
}

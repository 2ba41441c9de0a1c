/*
 * An exception built from a server response: its message is the response's toString, and it keeps
 * the response's msg and data fields for callers to read.
 */
package error;

import com.pribevia.sdk.core.http.HdtResponse;

/**
 * API 响应异常
 */
public class ApiException extends Exception {

    private String serverMsg;
    private String serverData;

    public ApiException(HdtResponse response) {
        super(response.toString());
        this.serverMsg = response.msg;
        this.serverData = response.data;
    }

    public String getServerMsg() {
        return serverMsg;
    }

    public String getServerData() {
        return serverData;
    }
}

/*
 * Carries a server response as an exception, with response.toString as its message and the msg and
 * data fields kept for whoever catches it.
 */
package error;

import com.pribevia.sdk.core.http.HdtResponse;

public class ResponseException extends Exception {

    private String serverMsg;
    private String serverData;

    public ResponseException(HdtResponse response) {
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

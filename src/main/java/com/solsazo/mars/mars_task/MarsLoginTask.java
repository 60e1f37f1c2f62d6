/*
 * Login request sent over the long link only, under CMD_ID_LOGIN_VALUE. The constructor fills in
 * the request, and callers chain onOK and onError before passing the task to
 * MarsServiceProxy.send. onPostDecode chooses a callback from the response error code. onTaskEnd
 * falls back to onError on a transport failure and posts the chosen Runnable to the main thread.
 */
package com.solsazo.mars.mars_task;

import android.os.Handler;
import android.os.Looper;

import com.solsazo.mars.mars_core.Constant;
import com.tencent.mars.sample.chat.proto.Login;
import com.tencent.mars.sample.wrapper.TaskProperty;
import com.tencent.mars.sample.wrapper.remote.NanoMarsTaskWrapper;

@TaskProperty(longChannelSupport = true, shortChannelSupport = false, cmdID = Constant.CMD_ID_LOGIN_VALUE, path = "/mars/login")
public class MarsLoginTask extends NanoMarsTaskWrapper<Login.LoginRequest.Builder, Login.LoginResponse.Builder> {
    private Runnable callback = null;
    private Runnable onOK = null;
    private Runnable onError = null;
    /**
     * The main-looper Handler makes callbacks run on the UI thread, whatever thread Mars reports
     * on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public MarsLoginTask(int userId) {
        super(Login.LoginRequest.newBuilder(), Login.LoginResponse.newBuilder());
        this.request.setUserId(userId);
        this.request.setLoginid("1234567890");
        this.request.setText("YuYin");
        this.request.setPlatform(1);

    }

    @Override
    public void onPreEncode(Login.LoginRequest.Builder request) {
    }

    @Override
    public void onPostDecode(Login.LoginResponse.Builder response) {
        // Error code 0 selects onOK; any other value, for example 1, selects onError.
        if(response.getErrCode() == 0) {
            this.callback = this.onOK;
        } else {
            this.callback = this.onError;
        }
    }

    @Override
    public void onTaskEnd(int errType, int errCode) {
        // Without a decoded response, for example when the task fails before decoding, onError is
        // used. A decoded answer runs only the callback that onPostDecode chose, if it is set.
        if(this.callback == null && errType != 0) {
            this.callback = this.onError;
        }

        if(this.callback != null) {
            this.uiHandler.post(this.callback);
        }
    }

    /**
     * Returns this so onOK and onError can be chained inline inside the send call.
     */
    public MarsLoginTask onOK(Runnable onOK) {
        this.onOK = onOK;
        return this;
    }

    public MarsLoginTask onError(Runnable onError) {
        this.onError = onError;
        return this;
    }
}

/*
 * Periodic state request sent over the long link only, under CMD_ID_LOOP_MESSAGE_VALUE, and it
 * reuses the Login request and response protobufs. YuYinMarsService's loop thread builds a new
 * instance on each pass. The callback flow matches the login task: onPostDecode selects a callback
 * from the error code, and onTaskEnd falls back to onError on failure and posts the callback to
 * the main thread.
 */
package com.solsazo.mars.mars_task;

import android.os.Handler;
import android.os.Looper;

import com.solsazo.mars.mars_core.Constant;
import com.tencent.mars.sample.chat.proto.Login;
import com.tencent.mars.sample.wrapper.TaskProperty;
import com.tencent.mars.sample.wrapper.remote.NanoMarsTaskWrapper;

import java.util.Date;

@TaskProperty(longChannelSupport = true, shortChannelSupport = false, cmdID = Constant.CMD_ID_LOOP_MESSAGE_VALUE, path = "/mars/updateTokneCgi")
public class MarsLoopStateTask extends NanoMarsTaskWrapper<Login.LoginRequest.Builder, Login.LoginResponse.Builder> {
    private Runnable callback = null;
    private Runnable onOK = null;
    private Runnable onError = null;
    /**
     * The main-looper Handler makes callbacks run on the UI thread, not on the loop or Mars
     * thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public MarsLoopStateTask(int userId) {
        super(Login.LoginRequest.newBuilder(), Login.LoginResponse.newBuilder());
        this.request.setUserId(userId);
        // Appending the current epoch milliseconds makes each request's text differ, so every pass
        // sends a distinct value.
        this.request.setText("tttttttttt"+new Date().getTime());
        this.request.setLoginid("1234567890");
        this.request.setPlatform(1);

    }

    @Override
    public void onPreEncode(Login.LoginRequest.Builder request) {
    }

    @Override
    public void onPostDecode(Login.LoginResponse.Builder response) {
        // Error code 0 selects onOK; any nonzero code selects onError.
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
     * Returns this so onOK and onError can be chained inside the MarsServiceProxy.send call.
     */
    public MarsLoopStateTask onOK(Runnable onOK) {
        this.onOK = onOK;
        return this;
    }

    public MarsLoopStateTask onError(Runnable onError) {
        this.onError = onError;
        return this;
    }
}

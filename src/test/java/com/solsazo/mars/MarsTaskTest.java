/*
 * Drives MarsLoginTask and MarsLoopStateTask by hand, with no server. Each test either feeds
 * onPostDecode a chosen LoginResponse builder or skips it, then calls onTaskEnd. It then idles the
 * main looper so any callback posted there runs before the shared list is checked. The list
 * records which callbacks ran, in order.
 */
package com.solsazo.mars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsazo.mars.mars_task.MarsLoginTask;
import com.solsazo.mars.mars_task.MarsLoopStateTask;
import com.tencent.mars.sample.chat.proto.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** When the login and status tasks run onError instead of onOK. */
@RunWith(RobolectricTestRunner.class)
public class MarsTaskTest {
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time; the callbacks
     * append "ok" or "error" to it.
     */
    private final List<String> ran = new ArrayList<>();

    private MarsLoginTask login() {
        return new MarsLoginTask(1).onOK(() -> ran.add("ok")).onError(() -> ran.add("error"));
    }

    private MarsLoopStateTask status() {
        return new MarsLoopStateTask(1).onOK(() -> ran.add("ok")).onError(() -> ran.add("error"));
    }

    @Test
    public void nonZeroErrCodeRunsOnError() {
        MarsLoginTask login = login();
        // errType 0 on the next line means the answer counted as decoded, so the errCode 1 set
        // here is what must send the task to onError.
        login.onPostDecode(Login.LoginResponse.newBuilder().setErrCode(1));
        login.onTaskEnd(0, 0);
        MarsLoopStateTask status = status();
        status.onPostDecode(Login.LoginResponse.newBuilder().setErrCode(1));
        status.onTaskEnd(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error", "error"), ran);
    }

    @Test
    public void zeroErrCodeWithOnlyOnErrorSetRunsNothing() {
        // Only onError is set: an errCode 0 answer must run no error callback, and having no onOK
        // must not throw, so the list stays empty.
        MarsLoginTask login = new MarsLoginTask(1).onError(() -> ran.add("error"));
        login.onPostDecode(Login.LoginResponse.newBuilder().setErrCode(0));
        login.onTaskEnd(0, 0);
        MarsLoopStateTask status = new MarsLoopStateTask(1).onError(() -> ran.add("error"));
        status.onPostDecode(Login.LoginResponse.newBuilder().setErrCode(0));
        status.onTaskEnd(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), ran);
    }

    @Test
    public void endWithoutDecodedAnswerRunsOnError() {
        // errType 1 with no decoded answer before it, as MarsServiceProxy.send reports when the
        // frame cannot be written; both tasks must still run onError.
        login().onTaskEnd(1, 0);
        status().onTaskEnd(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error", "error"), ran);
    }
}

/*
 * Each test starts a MarsServer on the first long-link port, then builds and starts the real
 * service with Robolectric. It then polls, idling the main looper, until a static flag on
 * YuYinMarsService or a count of captured log lines reaches the expected value. Results live in
 * static flags and in ShadowLog, not in the service instance. So teardown destroys the service,
 * closes the server and resets netWorkIsAvailable to true for the next test. Logins go over real
 * TCP on loopback, so these tests take real time.
 */
package com.solsazo.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solsazo.mars.mars_core.Constant;
import com.solsazo.mars.mars_core.MarsMessageEvent;
import com.solsazo.mars.mars_core.NetWorkChangeEvent;
import com.tencent.mars.sample.chat.proto.Messagepush;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.MarsServer;

/** What the service does, hosted as Android would, against MarsServer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class YuYinMarsServiceTest {
    private MarsServer server;
    private ServiceController<YuYinMarsService> service;
    /**
     * EventBus may call onMessage from a thread other than the test's, so the list is a
     * copy-on-write one that the test thread can read safely.
     */
    private final List<MarsMessageEvent> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Constant.MARS_LONG_PORTS[0] is the port the long link dials, so the service started
        // below connects to this server.
        server = new MarsServer(Constant.MARS_LONG_PORTS[0]);
    }

    @After
    public void stop() throws Exception {
        // Null after a test that destroyed the service itself and cleared the field, so that
        // service is not destroyed twice.
        if (service != null) {
            service.destroy();
        }
        server.close();
        // The flag is static and outlives the service, so a test that left it false would
        // otherwise start the next test offline.
        YuYinMarsService.netWorkIsAvailable = true;
    }

    @Subscribe
    public void onMessage(MarsMessageEvent event) {
        events.add(event);
    }

    private void start() {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as Android does on
        // startService.
        service = Robolectric.buildService(YuYinMarsService.class).create().startCommand(0, 1);
    }

    /**
     * Each round checks the condition, then idles the main looper so callbacks posted there from
     * the link's threads run, then sleeps 20 ms. It returns the condition's final value, so false
     * means it never held within millis; 5000 gives at most about 250 rounds.
     */
    private static boolean idleUntil(long millis, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private static boolean loggedIn() throws InterruptedException {
        return idleUntil(5000, () -> YuYinMarsService.marsLoginSuccess);
    }

    private static long logged(String text) {
        // Counts captured lines of any tag whose message contains text, since the last
        // ShadowLog.clear; a text that is a prefix of another message matches that message too.
        return ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void logsInOnlyWhenTheServerAnswers() throws Exception {
        start();
        assertTrue(loggedIn());
        assertEquals(1, logged("mars login success"));
        service.destroy();
        // With the server closed, the restarted service's login cannot connect, so
        // MarsServiceProxy.send ends it with an error; the service must log exactly one failure
        // and leave the flag false.
        server.close();
        start();
        assertTrue(idleUntil(5000, () -> logged("mars login failed") == 1));
        assertFalse(YuYinMarsService.marsLoginSuccess);
    }

    @Test
    public void statusLoopSendsOnlyWhileOnline() throws Exception {
        start();
        assertTrue(loggedIn());
        assertTrue(idleUntil(5000, () -> logged("startMarsLoop success") > 0));
        service.destroy();
        // Drops the first run's lines so the markers counted below come only from the second
        // start.
        ShadowLog.clear();
        YuYinMarsService.netWorkIsAvailable = false;
        start();
        assertTrue(loggedIn());
        assertTrue(idleUntil(5000, () -> logged("run: startMarsLoop---") > 0));
        // The text here ends in a space, so the dashes marker awaited above does not contain it;
        // false means no line with "run: startMarsLoop " followed by a space appeared within 1 s
        // while the network flag was false.
        assertFalse(idleUntil(1000, () -> logged("run: startMarsLoop ") > 0));
    }

    @Test
    public void followsConnectivityAndLogsInWhenItIsBack() throws Exception {
        start();
        assertTrue(loggedIn());
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // Kept so the same network can be restored after the simulated outage.
        NetworkInfo network = manager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        // Robolectric delivers the broadcast on the main looper, so the idle on the next line is
        // what runs the receiver and its EventBus post.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(YuYinMarsService.netWorkIsAvailable);
        connectivity.setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(YuYinMarsService.netWorkIsAvailable);
        // 2 counts the login at start plus a new one after the network came back; ShadowLog was
        // not cleared in this test.
        assertTrue(idleUntil(5000, () -> logged("mars login success") == 2));
    }

    @Test
    public void chatPushesBecomeEventsAndTheRestReachStatistics() throws Exception {
        // Registered before start so that no event posted during startup is missed.
        EventBus.getDefault().register(this);
        start();
        assertTrue(loggedIn());
        server.push(Constant.PUSHCMD, Messagepush.MessagePush.newBuilder()
                .setFrom("alice").setContent("hello there").setTopic("news").build().toByteArray());
        server.push(10002, new byte[] {1, 2});
        // A single zero byte is not a valid protobuf message, since field number 0 is not allowed,
        // so this chat-cmd push cannot become an event. The test expects it to fall through to
        // StatisticHandler instead.
        server.push(Constant.PUSHCMD, new byte[] {0});
        // Waits for the two pushes that must reach StatisticHandler: the 10002 one and the
        // unparsable chat-cmd one.
        assertTrue(idleUntil(5000, () -> ShadowLog.getLogsForTag("StatisticHandler").size() == 2));
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
        assertEquals("alice", events.get(0).getFrom());
        assertEquals("hello there", events.get(0).getContent());
        assertEquals("news", events.get(0).getTopic());
        // A count of 1 shows that only the one-byte chat-cmd push reached StatisticHandler, not
        // the valid chat push before it.
        assertEquals(1, logged("push cmd 10001, 1 bytes"));
    }

    @Test
    public void stopEndsTheLoopAndStopsListening() throws Exception {
        start();
        assertTrue(loggedIn());
        service.destroy();
        service = null;
        assertFalse(YuYinMarsService.marsLoginSuccess);
        // Posted synchronously on the test thread. Once destroy has run, no subscriber may react,
        // so the flag checked next stays true although false was posted. The last assertion then
        // shows that the connectivity receiver was unregistered.
        EventBus.getDefault().post(new NetWorkChangeEvent(false));
        assertTrue(YuYinMarsService.netWorkIsAvailable);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}

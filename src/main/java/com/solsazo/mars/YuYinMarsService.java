/*
 * Android service that runs the Mars long-link client. On creation it sets the long-link server
 * address and subscribes to EventBus network events. It also registers a connectivity broadcast
 * receiver and routes five push command ids to one MainService. Each start command sends a login
 * task; a successful login sets the static marsLoginSuccess flag and starts a background thread
 * that sends a state task every ten seconds. onNetworkChange updates netWorkIsAvailable and
 * re-sends the login when the network returns, and onDestroy undoes the registrations and clears
 * the login flag so the loop stops.
 */
package com.solsazo.mars;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.solsazo.mars.mars_core.Constant;
import com.solsazo.mars.mars_core.MainService;
import com.solsazo.mars.mars_core.NetWorkChangeEvent;
import com.solsazo.mars.mars_core.NetworkChangeReceiver;
import com.solsazo.mars.mars_task.MarsLoginTask;
import com.solsazo.mars.mars_task.MarsLoopStateTask;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.sample.wrapper.remote.MarsServiceProxy;
import com.tencent.mars.stn.StnLogic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YuYinMarsService extends Service {

    protected static String TAG = "YuYinMarsService-";
    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Read by the loop thread on each pass; it starts true, so the loop sends before any network
     * event has arrived.
     */
    public static boolean netWorkIsAvailable = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate: ");
        // The server address must be set before the first login task is sent from onStartCommand.
        StnLogic.setLonglinkSvrAddr(Constant.MARS_IP, Constant.MARS_LONG_PORTS);
        EventBus.getDefault().register(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
        // One MainService instance serves all five push command ids, so every push goes through
        // its single queue and receiver thread; constructing it starts that thread.
        MainService service = new MainService();
        MarsServiceProxy.setOnPushMessageListener(10004,service);
        MarsServiceProxy.setOnPushMessageListener(10003,service);
        MarsServiceProxy.setOnPushMessageListener(10002, service);
        MarsServiceProxy.setOnPushMessageListener(Constant.PUSHCMD, service);
        MarsServiceProxy.setOnPushMessageListener(10005, service);



    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        requestMarsLink();
        return super.onStartCommand(intent, flags, startId);
    }

    public void requestMarsLink() {
        // Pending tasks are cleared before a new login is queued, since both onStartCommand and
        // network recovery call this method.
        StnLogic.clearTask();
        MarsLoginTask task = new MarsLoginTask(12847823);
        task.setHttpRequest(Constant.MARS_IP, "/mars/login");
        // Both callbacks run on the main thread, because MarsLoginTask posts them through a
        // main-looper Handler.
        MarsServiceProxy.send(task.onOK(new Runnable() {
            @Override
            public void run() {
                Log.i("AAA", "------------mars login success------------------: ");
                // Must be true before startMarsLoop, because the loop thread runs only while this
                // flag holds.
                marsLoginSuccess=true;
                startMarsLoop();
            }
        }).onError(new Runnable() {
            @Override
            public void run() {
                Log.i("AAA", "mars login failed------------: ");
            }
        }));
    }

    /**
     * Written on the main thread by the login callback and onDestroy, and read by the loop thread
     * as its run condition.
     */
    public static boolean marsLoginSuccess = false;

    private void startMarsLoop(){

        // userOLLoop is never reset, so at most one loop thread is started per service instance,
        // even across repeated login successes.
        if (userOLLoop == null) {
            BaseEvent.onForeground(true);
            userOLLoop = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (marsLoginSuccess) {
                        Log.i("AAA", "run: startMarsLoop------------");
                        String token = "token";

                        if (TextUtils.isEmpty(token)) {
                            return;
                        }
                        // While the network is down, a pass sends nothing but still sleeps, so the
                        // thread keeps checking both flags every ten seconds.
                        if (netWorkIsAvailable){
                            MarsLoopStateTask marsLoopStateTask = new MarsLoopStateTask(12847823);
                            marsLoopStateTask.setHttpRequest(Constant.MARS_IP, "/mars/updateTokneCgi");
                            MarsServiceProxy.send(marsLoopStateTask.onOK(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("AAA", "run: startMarsLoop success");
                                }
                            }).onError(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("AAA", "run: startMarsLoop feiled");
                                }
                            }));
                        }

                        // 10 * 1000 ms gives one state task about every ten seconds while logged
                        // in.
                        SystemClock.sleep(10 * 1000);
                    }
                }
            });

            userOLLoop.start();
        }
    }

    private Thread userOLLoop;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        Log.i("AAA", "---------mars service onDestroy: ---------");
        // Undoes the registrations from onCreate; the receiver check covers a destroy that comes
        // before onCreate has set the field.
        EventBus.getDefault().unregister(this);
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        BaseEvent.onDestroy();
        com.tencent.mars.xlog.Log.appenderClose();
        // Clearing the flag makes the loop thread exit at its next check, up to ten seconds later.
        marsLoginSuccess = false;
    }

    /**
     * Runs on the main thread. An available event tells Mars about the change and sends a fresh
     * login; an unavailable event only clears the flag, so the loop stops sending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(NetWorkChangeEvent event){
        netWorkIsAvailable = event.isAvailable();
        if (event.isAvailable()){
            BaseEvent.onNetworkChange();
            requestMarsLink();
        }
    }
}

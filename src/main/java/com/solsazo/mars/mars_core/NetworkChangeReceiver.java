/*
 * Turns each connectivity broadcast into one NetWorkChangeEvent on the default EventBus, posted
 * from the thread running onReceive. The flag is true only when an active network exists and
 * reports connected, so no default network (a null NetworkInfo) and a network still connecting
 * both post false.
 */
package com.solsazo.mars.mars_core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by YuYinMarsService for CONNECTIVITY_ACTION; posts whether the active network is
 * connected as a NetWorkChangeEvent.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        EventBus.getDefault().post(new NetWorkChangeEvent(info != null && info.isConnected()));
    }
}

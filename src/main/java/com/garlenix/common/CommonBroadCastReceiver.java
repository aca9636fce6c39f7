package com.garlenix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This is a common broadcasreceiver class
 * It take the refrence of the Application context ,OnBroadCastReceived listener
 * check for the broadcst
 */
public class CommonBroadCastReceiver extends BroadcastReceiver {
    private Context mContext;
    private OnBroadCastReceived listener;
    String update, appointment, medication, not_readed, message;

    public CommonBroadCastReceiver(Context mContext, OnBroadCastReceived listner) {
        this.mContext = mContext;
        this.listener = listner;
    }

    /**
     * getExtras() is null for an intent without extras. Only message_body reaches the listener;
     * the other four extras are just kept in fields, and the given context is not used.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        update = intent.getExtras().getString("update");
        appointment = intent.getExtras().getString("appointment");
        medication = intent.getExtras().getString("medication");
        not_readed = intent.getExtras().getString("not_readed");
        message = intent.getExtras().getString("message_body");
        listener.broadcastHandler(message);
    }
}

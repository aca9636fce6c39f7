/*
 * One-method callback that passes a single message string to its implementer.
 */
package com.garlenix.common;

public interface OnBroadCastReceived
{
    void broadcastHandler(String message);
}

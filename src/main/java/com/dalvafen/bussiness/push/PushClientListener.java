/*
 * Callback that receives a PushClient once that client reports it is ready.
 */
package com.dalvafen.bussiness.push;

public interface PushClientListener {

    void onClientReady(PushClient client);
}

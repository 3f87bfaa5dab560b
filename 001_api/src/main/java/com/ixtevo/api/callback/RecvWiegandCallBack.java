/*
 * Callback interface that hands each received Wiegand message over as an int.
 */
package com.ixtevo.api.callback;

public interface RecvWiegandCallBack {
    public void recvWiegandMsg(int msg);
}

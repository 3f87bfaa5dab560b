/*
 * Callback interface that receives a QR code message as one string.
 */
package com.ixtevo.api.callback;

public interface QrCodeCallBack {
    void qrCodeMsg(String msg);
}

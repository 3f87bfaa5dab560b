/*
 * Maps key events from a radar sensor to door-opening results: key code 305 means opening inward
 * and 306 outward, and each is reported only when the key is released.
 */
package com.ixtevo.api.face.radar;

import android.view.KeyEvent;

/**
 * 雷达处理类
 *
 */
public class RadarUtil {
    private static final int KEYCODE_RADAR_IN = 305; // 向内开门
    private static final int KEYCODE_RADAR_OUT = 306; // 向外开门

    public static final int EVENT_HANDLE_NOTHING_UNHANDLE = -1; // 无法处理
    public static final int EVENT_HANDLE_NOTHING_HANDLED = 0; // 已处理，但并未识别到有效信号
    public static final int EVENT_HANDLE_RADAR_IN = 1; // 向内开门
    public static final int EVENT_HANDLE_RADAR_OUT = 2;// 向外开门

    /**
     * A press of a radar key returns NOTHING_HANDLED, so the caller can consume it without acting;
     * any other key code returns NOTHING_UNHANDLE.
     */
    public static int handleEvent(KeyEvent event) {
        if (event.getKeyCode() == KEYCODE_RADAR_IN) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return EVENT_HANDLE_RADAR_IN;
            } else {
                return EVENT_HANDLE_NOTHING_HANDLED;
            }
        } else if (event.getKeyCode() == KEYCODE_RADAR_OUT) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return EVENT_HANDLE_RADAR_OUT;
            } else {
                return EVENT_HANDLE_NOTHING_HANDLED;
            }
        }
        return EVENT_HANDLE_NOTHING_UNHANDLE;
    }
}

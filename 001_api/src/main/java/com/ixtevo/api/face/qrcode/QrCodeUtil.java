/*
 * Talks to a barcode scanner on serial port /dev/ttyS0 at 9600 baud, works out which of three
 * scanner models is attached, then turns its output into text codes. init opens the port and
 * starts a timed probe: every DELAY_TIMEMILLS the Handler sends the next model's check command,
 * and the port callback marks the scanner supported when a reply matches the model just probed.
 * Once a model is detected, the same callback drops command acknowledgements and buffers other
 * bytes until a chunk ends a line, then passes the trimmed text to QRCodeCallback.onData.
 * setActive, setLedState and setFocusLedState turn requests into model-specific commands and do
 * nothing until a model is detected.
 */
package com.ixtevo.api.face.qrcode;

import android.os.Handler;
import android.os.Message;

import com.ixtevo.api.serialport.SerialPort;
import com.ixtevo.api.utils.ByteUtil;
import com.ixtevo.api.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class QrCodeUtil {
    private static final String TAG = QrCodeUtil.class.getSimpleName();

    private static final String DEVICE_PATH = "/dev/ttyS0";
    private static final int BAUDRATE = 9600;

    /**
     * Model ids double as probe steps: a Handler message's arg1 carries the next one to try, and
     * MODEL_NONE ends the probe.
     */
    private static final int MODEL_E3000H = 0;
    private static final int MODEL_E3000Y = 1;
    private static final int MODEL_DL_X820Y = 2;
    private static final int MODEL_NONE = -1;

    /**
     * Values for setLedState and setFocusLedState; any value other than ON or OFF falls into each
     * setter's last branch.
     */
    public static final int LED_STATE_ON = 0;
    public static final int LED_STATE_OFF = 1;
    public static final int LED_STATE_AUTO = 2;

    /**
     * E3000H and E3000Y commands are raw bytes sent through sendHexCmd; each RESULT_ array is a
     * reply the port callback matches, both to detect the model and to keep acknowledgements out
     * of scan data.
     */
    private static final byte[] CMD_E3000H_ENABLE                   = {0x07, (byte)0xc6, 0x04, 0x08, 0x00, (byte)0xec, 0x01, (byte)0xfe, 0x3a};
    private static final byte[] CMD_E3000H_DISABLE                  = {0x07, (byte)0xc6, 0x04, 0x08, 0x00, (byte)0xec, 0x00, (byte)0xfe, 0x3b};
    private static final byte[] RESULT_E3000H_CONFIG_RESULT         = {0x04, (byte)0xd0, 0x00, 0x00, (byte)0xff, 0x2c};
    private static final byte[] CMD_E3000H_LED_ON                   = {0x08, (byte)0xc6, 0x04, 0x08, 0x00, (byte)0xf2, 0x02, 0x01, (byte)0xfe, 0x31};
    private static final byte[] CMD_E3000H_LED_OFF                  = {0x08, (byte)0xc6, 0x04, 0x08, 0x00, (byte)0xf2, 0x02, 0x02, (byte)0xfe, 0x30};
    private static final byte[] CMD_E3000H_LED_AUTO                 = {0x08, (byte)0xc6, 0x04, 0x08, 0x00, (byte)0xf2, 0x02, 0x00, (byte)0xfe, 0x32};
    private static final byte[] RESULT_E3000H_LED_RESULT            = {0x04, (byte)0xd0, 0x00, 0x00, (byte)0xff, 0x2c};
    private static final byte[] CMD_E3000H_FOCUS_LED_ON             = {0x08, (byte)0xc6, 0x04, 0x08, 0x00, (byte)0xf2, 0x03, 0x00, (byte)0xfe, 0x31};
    private static final byte[] CMD_E3000H_FOCUS_LED_OFF            = {0x08, (byte)0xc6, 0x04, 0x08, 0x00, (byte)0xf2, 0x03, 0x02, (byte)0xfe, 0x2f};
    private static final byte[] RESULT_E3000H_FOCUS_LED_RESULT      = {0x04, (byte)0xd0, 0x00, 0x00, (byte)0xff, 0x2c};

    private static final byte[] CMD_E3000Y_ENABLE                   = {0x57, 0x00, 0x61, 0x00, 0x01, 0x00, 0x01, 0x0b, 0x0d, 0x50, 0x00};
    private static final byte[] CMD_E3000Y_DISABLE                  = {0x57, 0x00, 0x61, 0x00, 0x01, 0x00, 0x00, (byte)0xca, (byte)0xcd, 0x50, 0x00};
    private static final byte[] RESULT_E3000Y_CONFIG_RESULT         = {0x31, 0x00, 0x61, 0x00, 0x00, 0x00, 0x1b, (byte)0xdd, 0x50, 0x00};
    private static final byte[] CMD_E3000Y_LED_ON                   = {0x57, 0x00, 0x04, 0x00, 0x01, 0x00, 0x01, 0x47, 0x05, 0x50, 0x00};
    private static final byte[] CMD_E3000Y_LED_OFF                  = {0x57, 0x00, 0x04, 0x00, 0x01, 0x00, 0x02, 0x07, 0x04, 0x50, 0x00};
    private static final byte[] CMD_E3000Y_LED_AUTO                 = {0x57, 0x00, 0x04, 0x00, 0x01, 0x00, 0x00, (byte)0x86, (byte)0xc5, 0x50, 0x00};
    private static final byte[] RESULT_E3000Y_LED_RESULT            = {0x04, (byte)0xd0, 0x00, 0x00, (byte)0xff, 0x2c};

    /**
     * DL_X820Y commands are text sent through sendCmd, each ending in CMD_SEPARATOR; its
     * acknowledgement is the single byte in RESULT_DL_X820Y_CONFIG_RESULT.
     */
    private static final String CMD_DL_X820Y_CHECK_SUPPORT          = "RDC010;RDM020;";
    private static final byte[] RESULT_DL_X820Y_CONFIG_RESULT       = {0x06};
    private static final String CMD_SEPARATOR                       = ";";
    private static final String CMD_DL_X820Y_LED_ON                 = "RCA000" + CMD_SEPARATOR;
    private static final String CMD_DL_X820Y_LED_OFF                = "RCA020" + CMD_SEPARATOR;
    private static final String CMD_DL_X820Y_LED_AUTO               = "RCA010" + CMD_SEPARATOR;
    private static final String CMD_DL_X820Y_FOCUS_LED_ON           = "RCB000" + CMD_SEPARATOR;
    private static final String CMD_DL_X820Y_FOCUS_LED_OFF          = "RCB020" + CMD_SEPARATOR;

    private static QrCodeUtil instance;

    /**
     * Lazily creates the singleton; the no-argument Handler in mCheckHandler binds to the Looper
     * of the thread that first calls this.
     */
    public static QrCodeUtil getInstance() {
        syncInit();
        return instance;
    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new QrCodeUtil();
        }
    }

    public interface QRCodeCallback {
        void onConnect();
        void onData(String code);
    }

    private QRCodeCallback mQRCodeCallback;
    /**
     * Fires onConnect at once if a model is already detected, so a callback set after detection
     * still hears of the connection; otherwise onConnect comes from the port callback.
     */
    public void setQRCodeCallback(QRCodeCallback qrCodeCallback) {
        mQRCodeCallback = qrCodeCallback;

        if (isSupport && mQRCodeCallback != null) {
            mQRCodeCallback.onConnect();
        }
    }

    private SerialPort mQrCodeSerialPort = null;
    /** 检测型号，收到串口数据后判断当前是什么型号有使用 */
    private int checkModel = MODEL_DL_X820Y;
    /** 当前型号，确定是什么型号后使用 */
    private int currentModel = MODEL_NONE;
    /**
     * Set true by a matching probe reply, set false when the probe reaches MODEL_NONE, and
     * recomputed from currentModel by a repeated init.
     */
    private boolean isSupport = false;
    private boolean mActive = true;
    /**
     * -1 matches no LED state, so the first setLedState or setFocusLedState call always sends a
     * command.
     */
    private int mLedState = -1;
    private int mFocusState = -1;
    public boolean isQrCodeSupport() {
        return isSupport;
    }

    private boolean checkEnd = false;
    /**
     * Holds the bytes of a scan whose line end hasn't arrived yet; null means nothing is buffered.
     */
    private byte[] cmdResult;

    private static final int MSG_DELAY_CHECK_SUPPORT = 0;
    /** 发送命令后延时查询结果时间 */
    private static final int DELAY_TIMEMILLS = 2000;

    /**
     * Opening failures are swallowed; the probe sequence is still scheduled and with no port the
     * commands are skipped and it ends as unsupported. A second call while the port is open only
     * marks checking as ended, and a scanner already detected stays supported.
     */
    public void init() {
        if (mQrCodeSerialPort == null) {
            FileUtils.checkPermission(DEVICE_PATH);
            try {
                mQrCodeSerialPort = new SerialPort(new File(DEVICE_PATH), BAUDRATE, 0);
            } catch (SecurityException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }

            // The callback is attached only when the port opened; without it no reply can arrive
            // and the probe runs out into MODEL_NONE.
            if (mQrCodeSerialPort != null && mQrCodeSerialPort.isOpenSuccess()) {
                mQrCodeSerialPort.setCallback(new SerialPort.Callback() {
                    @Override
                    public void onDataReceived(byte[] bytes, int len) {
                        // Before detection each reply is matched only against the model currently
                        // being probed; bytes arriving before the first probe are checked as
                        // DL_X820Y, the initial checkModel.
                        if (!isSupport) {
                            if (checkModel == MODEL_E3000H) {
                                if (ByteUtil.compereByteArray(bytes, RESULT_E3000H_CONFIG_RESULT, len)) {
                                    isSupport = true;
                                    currentModel = checkModel;
                                }
                            } else if (checkModel == MODEL_E3000Y) {
                                if (ByteUtil.compereByteArray(bytes, RESULT_E3000Y_CONFIG_RESULT, len)) {
                                    isSupport = true;
                                    currentModel = checkModel;
                                }
                            } else if (checkModel == MODEL_DL_X820Y) {
                                if (ByteUtil.compereByteArray(bytes, RESULT_DL_X820Y_CONFIG_RESULT, len)) {
                                    isSupport = true;
                                    currentModel = checkModel;
                                }
                            }

                            if (isSupport) {
                                // Removing the pending probe message stops the sequence, so no
                                // further check commands go to the detected scanner.
                                mCheckHandler.removeMessages(MSG_DELAY_CHECK_SUPPORT);
                                if (mQRCodeCallback != null) {
                                    mQRCodeCallback.onConnect();
                                }
                            }
                        } else {
                            // While inactive, all incoming bytes are dropped rather than buffered.
                            if (mActive) {
                                if (currentModel == MODEL_E3000H) {
                                    // Chunks matching an acknowledgement of this model's own
                                    // commands are skipped; every other chunk becomes part of scan
                                    // data.
                                    if (!(ByteUtil.compereByteArray(bytes, RESULT_E3000H_CONFIG_RESULT, len) ||
                                            ByteUtil.compereByteArray(bytes, RESULT_E3000H_LED_RESULT, len) ||
                                            ByteUtil.compereByteArray(bytes, RESULT_E3000H_FOCUS_LED_RESULT, len))) {
                                        buildData(bytes, len);
                                    }
                                } else if (currentModel == MODEL_E3000Y) {
                                    if (!(ByteUtil.compereByteArray(bytes, RESULT_E3000Y_CONFIG_RESULT, len) ||
                                            ByteUtil.compereByteArray(bytes, RESULT_E3000Y_LED_RESULT, len))) {
                                        buildData(bytes, len);
                                    }
                                } else if (currentModel == MODEL_DL_X820Y) {
                                    if (!ByteUtil.compereByteArray(bytes, RESULT_DL_X820Y_CONFIG_RESULT, len)) {
                                        buildData(bytes, len);
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Runs whether or not the port opened; the first check command goes out after
            // DELAY_TIMEMILLS.
            delayCheckSupport(MODEL_DL_X820Y);
        } else {
            // With the port already open no new probe starts.
            checkEnd = true;
            isSupport = currentModel != MODEL_NONE;
        }
    }

    private void buildData(byte[] bytes, int len) {
        // ByteUtil.byteMerger joins each chunk onto the buffer until one ends a line. Example:
        // receiving "AB" then "12\r\n" buffers "AB", then emits "AB12" after trim and clears the
        // buffer.
        cmdResult = ByteUtil.byteMerger(cmdResult, bytes, len);
        // Only the last byte of the chunk is checked, so a line break in the middle of a chunk
        // does not end the code.
        if (bytes[len - 1] == '\n' || bytes[len - 1] == '\r') {
            if (cmdResult != null) {
                if (mQRCodeCallback != null) {
                    mQRCodeCallback.onData(new String(cmdResult, 0, cmdResult.length).trim());
                }
            }
            // Cleared even without a listener, so the next scan starts from an empty buffer.
            cmdResult = null;
        }
    }

    public void release() {
        if (mQrCodeSerialPort != null) {
            // The callback is detached before closing, and the field is nulled so a later init
            // opens the port again. Detection state is kept, so after reopening a detected model
            // still counts as supported and the new probe stops at its first step.
            mQrCodeSerialPort.setCallback(null);
            mQrCodeSerialPort.closeSerialPort();
            mQrCodeSerialPort = null;
        }
    }

    private void delayCheckSupport(int model) {
        // Message.obtain takes a pooled message; arg1 names the model to probe when it fires.
        Message msg = Message.obtain();
        msg.arg1 = model;
        msg.what = MSG_DELAY_CHECK_SUPPORT;
        mCheckHandler.sendMessageDelayed(msg, DELAY_TIMEMILLS);
    }

    /**
     * Each step records checkModel so the port callback knows which reply to expect, sends that
     * model's check command and schedules the next step. Timeline from init: DL_X820Y at 2000 ms,
     * E3000H at 4000 ms, E3000Y at 6000 ms, and MODEL_NONE at 8000 ms ends the probe without
     * support.
     */
    private Handler mCheckHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAY_CHECK_SUPPORT:
                    int model = msg.arg1;
                    // Skips the step once a scanner is detected, for example after release and
                    // init on a port whose model was already found.
                    if (isSupport) {
                        return;
                    }

                    if (model == MODEL_DL_X820Y) {
                        checkModel = model;
                        sendCmd(CMD_DL_X820Y_CHECK_SUPPORT);
                        delayCheckSupport(MODEL_E3000H);
                    } else if (model == MODEL_E3000H) {
                        checkModel = model;
                        sendHexCmd(CMD_E3000H_ENABLE);
                        delayCheckSupport(MODEL_E3000Y);
                    } else if (model == MODEL_E3000Y) {
                        checkModel = model;
                        sendHexCmd(CMD_E3000Y_ENABLE);
                        delayCheckSupport(MODEL_NONE);
                    } else if (model == MODEL_NONE) {
                        // MODEL_NONE matches no branch in the port callback, so later replies can
                        // no longer mark the scanner supported.
                        checkModel = model;
                        checkEnd = true;
                        isSupport = false;
                    }

                    break;

                default:
                    break;
            }
        }
    };

    private void sendCmd(String cmd) {
        if (mQrCodeSerialPort != null) {
            mQrCodeSerialPort.sendMsg(cmd);
        }
    }

    private void sendHexCmd(byte[] cmd) {
        if (mQrCodeSerialPort != null) {
            mQrCodeSerialPort.sendHexMsg(cmd);
        }
    }

    public void setActive(boolean active) {
        // Nothing happens before detection, and a repeat of the current state is ignored.
        if (isSupport) {
            if (mActive == active) {
                return;
            }

            mActive = active;
            // For DL_X820Y no command is sent; the new mActive alone makes the port callback drop
            // scan data while inactive.
            if (currentModel == MODEL_DL_X820Y) {

            } else {
                if (currentModel == MODEL_E3000H) {
                    // E3000H and E3000Y are enabled with the same commands used to probe for them.
                    sendHexCmd((active ? CMD_E3000H_ENABLE : CMD_E3000H_DISABLE));
                } else if (currentModel == MODEL_E3000Y) {
                    sendHexCmd((active ? CMD_E3000Y_ENABLE : CMD_E3000Y_DISABLE));
                }
            }
        }
    }

    public void setLedState(int state) {
        if (isSupport) {
            if (mLedState == state) {
                return;
            }

            mLedState = state;
            // Any state other than ON or OFF sends the model's AUTO command.
            if (currentModel == MODEL_DL_X820Y) {
                if (state == LED_STATE_ON) {
                    sendCmd(CMD_DL_X820Y_LED_ON);
                } else if (state == LED_STATE_OFF) {
                    sendCmd(CMD_DL_X820Y_LED_OFF);
                } else {
                    sendCmd(CMD_DL_X820Y_LED_AUTO);
                }
            } else if (currentModel == MODEL_E3000H) {
                if (state == LED_STATE_ON) {
                    sendHexCmd(CMD_E3000H_LED_ON);
                } else if (state == LED_STATE_OFF) {
                    sendHexCmd(CMD_E3000H_LED_OFF);
                } else {
                    sendHexCmd(CMD_E3000H_LED_AUTO);
                }
            } else if (currentModel == MODEL_E3000Y) {
                // E3000Y's LED commands also serve setFocusLedState, so mFocusState is updated to
                // keep that setter's duplicate check in step.
                mFocusState = state;
                if (state == LED_STATE_ON) {
                    sendHexCmd(CMD_E3000Y_LED_ON);
                } else if (state == LED_STATE_OFF) {
                    sendHexCmd(CMD_E3000Y_LED_OFF);
                } else {
                    sendHexCmd(CMD_E3000Y_LED_AUTO);
                }
            }
        }
    }

    /**
     * Focus LED has no auto mode on DL_X820Y or E3000H, so any value other than ON or OFF sends
     * the ON command; E3000Y has no separate focus command and reuses its main LED commands, so
     * there each call sets the state of both.
     */
    public void setFocusLedState(int state) {
        if (isSupport) {
            if (mFocusState == state) {
                return;
            }

            mFocusState = state;
            if (currentModel == MODEL_DL_X820Y) {
                if (state == LED_STATE_ON) {
                    sendCmd(CMD_DL_X820Y_FOCUS_LED_ON);
                } else if (state == LED_STATE_OFF) {
                    sendCmd(CMD_DL_X820Y_FOCUS_LED_OFF);
                } else {
                    sendCmd(CMD_DL_X820Y_FOCUS_LED_ON);
                }
            } else if (currentModel == MODEL_E3000H) {
                if (state == LED_STATE_ON) {
                    sendHexCmd(CMD_E3000H_FOCUS_LED_ON);
                } else if (state == LED_STATE_OFF) {
                    sendHexCmd(CMD_E3000H_FOCUS_LED_OFF);
                } else {
                    sendHexCmd(CMD_E3000H_FOCUS_LED_ON);
                }
            } else if (currentModel == MODEL_E3000Y) {
                mLedState = state;
                if (state == LED_STATE_ON) {
                    sendHexCmd(CMD_E3000Y_LED_ON);
                } else if (state == LED_STATE_OFF) {
                    sendHexCmd(CMD_E3000Y_LED_OFF);
                } else {
                    sendHexCmd(CMD_E3000Y_LED_AUTO);
                }
            }
        }
    }
}

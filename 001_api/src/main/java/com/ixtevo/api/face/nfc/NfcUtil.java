/*
 * Reads a code from the device file at NFC_CODE_FILE_PATH when a key event with KEYCODE_NFC is
 * released, and passes it to a registered OnNfcListener. Support is decided in the constructor, so
 * getInstance or another construction must run before the static getCode can return anything but
 * null. The flags are static and shared by every instance.
 */
package com.ixtevo.api.face.nfc;

import android.util.Log;
import android.view.KeyEvent;

import com.ixtevo.api.HardwareCtrl;
import com.ixtevo.api.utils.FileUtils;
import com.ixtevo.api.utils.StringUtils;

import java.io.File;

public class NfcUtil {
    private static final String TAG = "NfcUtil";
	public static final int KEYCODE_NFC = 307;
	private static final String NFC_CODE_FILE_PATH = "/dev/dl1825";
        private static boolean mSupport;
	private static boolean mEnable = true;

	private OnNfcListener mListener;

	public void setOnNfcListener(OnNfcListener listener) {
		mListener = listener;
	}

	private static NfcUtil instance;

	public static NfcUtil getInstance() {
		syncInit();
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new NfcUtil();
		}
	}

	public NfcUtil()  {
            // Support needs a hardware version above "1.1" by HardwareCtrl.compareVersion and an
            // existing device node; each construction sets the static flag again.
            if (HardwareCtrl.compareVersion(HardwareCtrl.getHWVersion(), "1.1") > 0 &&
                    new File(NFC_CODE_FILE_PATH).exists()) {
                mSupport = true;
            } else {
                mSupport = false;
            }
        }

	public void setEnable(boolean enable) {
            mEnable = enable;
        }

        public boolean isSupport() {
            return mSupport;
        }

	public static String getCode() {
            // Returns null when unsupported or disabled, an empty string when the read yields
            // null, otherwise up to 1024 bytes as hex text.
            if(mSupport && mEnable){
                FileUtils.checkPermission(NFC_CODE_FILE_PATH);

                byte[] result = FileUtils.readFileData(new File(NFC_CODE_FILE_PATH), 1024);
			
		if (result != null) {
                    String code = StringUtils.bytesToHexString(result, result.length);
                    Log.v(TAG, "code:" + code);
                    return code;
                } else
                    return "";
            }else
                return null;
        }

	/**
	 * send the KeyEvent here
	 * 
	 * @param event
	 *            return true if the key is from Nfc
	 */
	public boolean handleEvent(KeyEvent event) {
		// Down and up events for this key both return true, but only the up event reads the code
		// and delivers it, and that code may be null or empty.
		if (event.getKeyCode() == KEYCODE_NFC) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				String code = getCode();
				if (mListener != null)
					mListener.onNfcSwipe(code);
			}
			return true;
		}
		return false;
	}

	public interface OnNfcListener {
		public void onNfcSwipe(String code);
	}
}

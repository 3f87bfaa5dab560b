/*
 * Tracks which card hardware is present in mSupportMode. It is 0 when /dev/dl1825 is missing at
 * construction, 1 when that IC card node exists, and 2 once the bound AIDL service confirms an ID
 * card reader. Only in mode 0 does bindIDCardService bind the service; on connection, mCallback is
 * registered and the reader is set to mode 1, and from then on service events are passed to the
 * single IDCardCallBack. In mode 1, IC cards arrive as key events: handleEvent reads the device
 * node on key-up of keycode 307 and hands the hex string to the callback. When little-endian mode
 * is set, both paths reverse the IC card bytes before delivery.
 */
package com.ixtevo.api.face.idcard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ixtevo.api.utils.FileUtils;
import com.ixtevo.api.utils.StringUtils;
import com.ixtevo.id_card.ICCardBean;
import com.ixtevo.id_card.IDCardBean;
import com.ixtevo.id_card.IDCardInterface;
import com.ixtevo.id_card.IDCardServiceCallback;

import java.io.File;

/**
 * Single shared instance that reads IC cards from the DEVICE_ICCARD_PATH node or talks to the ID
 * card AIDL service in com.ixtevo.id_card.
 */
public class IDCardUtil {
    private static final String TAG = "IDCardUtil";
    /**
     * Together with SERVICE_PACKAGE this makes the bind intent explicit, which bindService needs
     * on current Android versions.
     */
    private static final String ACTION = "com.ixtevo.IDCardService";
    private static final String SERVICE_PACKAGE = "com.ixtevo.id_card";
    /**
     * Set in onServiceConnected. Every service call checks it for null and falls back to false,
     * null or 0.
     */
    private  IDCardInterface mService;
    /**
     * Holds only one listener; each call to setIDCardCallBack replaces it.
     */
    private IDCardCallBack mIDCardCallBack;

    /**
     * When the IC node was found (mode 1 or 2), onMachineConnect fires at once, because in mode 1
     * the service is never bound and would never report a connection. Passing null just clears the
     * listener.
     */
    public void setIDCardCallBack(IDCardCallBack mIDCardCallBack) {
        this.mIDCardCallBack = mIDCardCallBack;
        if ((mSupportMode == 1 || mSupportMode == 2) && mIDCardCallBack != null) {
            mIDCardCallBack.onMachineConnect();
        }
    }

    //是否已经注册
    private boolean isRegisterService = false;
    /**
     * Can be 0 (nothing detected), 1 (IC node present) or 2 (service reports ID card support).
     * Only the constructor and mCallback.onMachineConnect change it.
     */
    private int mSupportMode = 0;
    /**
     * handleEvent and mCallback.onSwipeICCard both read this value.
     */
    private int mEndianMode = 0;  //0代表大端模式，1代表小端模式

    /**
     *  都是UI线程调用此方法，无需加锁处理多并发
     */
    private static IDCardUtil instance;
    /**
     * Lazy creation without a lock; it relies on the UI-thread-only use stated above.
     */
    public static IDCardUtil getInstance() {
        if (instance == null) {
            instance = new IDCardUtil();
        }
        return instance;
    }
    
    /**
     * 对创建对象加同步锁
     */
    private synchronized static void syncInit() {
        if (instance == null) {
            instance = new IDCardUtil();
        }
    }

    /**
     * The device node is probed only here. If /dev/dl1825 appears later, the mode stays 0.
     */
    public IDCardUtil() {
        if (new File(DEVICE_ICCARD_PATH).exists()){
            mSupportMode=1;
        }

    }


    /**
     * 启动身份证监听服务 包括连接 androidService 和注册回调方法
     * @param context 上下文
     * @param callBack 回调
     */
    public void startIDCardListener(Context context, IDCardCallBack callBack) {
        // Binding runs first. In mode 1 it returns at once, and setting the callback then fires
        // onMachineConnect directly.
        bindIDCardService(context);
        setIDCardCallBack(callBack);
    }

    /**
     * 停止身份证监听服务 包括解绑 androidService 和反注册回调方法
     * @param context 上下文
     */
    public void stopIDCardListener(Context context) {
        // Unbinds before clearing the listener, so mCallback is unregistered while mService is
        // still usable.
        unBindIDCardService(context);
        setIDCardCallBack(null);
    }

    /**
     * 绑定身份证AIDL服务
     *
     * @param mContext
     */
    public void bindIDCardService(Context mContext) {
        // Binds only when no IC node was found. Mode 2 is reached only after a bind, when
        // isRegisterService is already true.
        if (mSupportMode != 0) {
            return;
        }
        try {
            if (!isRegisterService) {
                Intent intent = new Intent(ACTION);
                intent.setPackage(SERVICE_PACKAGE);
                // isRegisterService becomes true even when bindService returns false, so a later
                // call binds again only after unBindIDCardService.
                boolean ret = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                Log.v("idcarddemo", "bindService:" + ret);
                isRegisterService = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑身份证AIDL服务
     * @param mContext
     */
    public void unBindIDCardService(Context mContext) {
        try {
            if (isRegisterService) {
                if (mService != null) {
                    // Unregisters first so the service stops calling mCallback. mService keeps its
                    // value afterwards, because Android calls onServiceDisconnected only when the
                    // connection is lost, not on unbindService.
                    mService.unregisterCallback(mCallback);
                }
                mContext.unbindService(mServiceConnection);
                isRegisterService = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // setModel(1) runs even when registering the callback throws a RemoteException, since
            // that exception is ignored.
            mService = IDCardInterface.Stub.asInterface(service);
            try {
                mService.registerCallback(mCallback);
            } catch (RemoteException e) {

            }

            setModel(1);
        }

        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private static final String DEVICE_ICCARD_PATH = "/dev/dl1825";
    public static final int KEYCODE_NFC = 307;

    /**
     * ic卡支持情况
     * @return true 表示支持ic卡
     *         false 表示不支持ic卡
     */
    public boolean isSupportICCard() {
        // Returns true for modes 1 and 2, so it is also true when only the service was detected.
        Log.v(TAG, "isSupportICCard mSupportMode:" + mSupportMode);
        if (mSupportMode == 1 || mSupportMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * 身份证阅读器支持情况
     * @return true 表示支持身份证阅读器
     *         false 表示不支持身份证阅读器
     */
    public boolean isSupportIDCard() {
        Log.v(TAG, "isSupportIDCard mSupportMode:" + mSupportMode);
        if (mSupportMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * 设置是否是大端模式，默认为大端模式
     * @param isBigEndian true ：大端模式，false ：小端模式
     */
    public void setICCardEndianMode(boolean isBigEndian){
        // true maps to 0 (big-endian) and false maps to 1 (little-endian).
        this.mEndianMode = (isBigEndian ?0:1);
    }

    /**
     * 读取ic卡设备数据并转为十六进制字符串
     * @return 十六进制卡号，读取失败时为空字符串
     */
    public String getCode() {
        FileUtils.checkPermission(DEVICE_ICCARD_PATH);
        String str = "";
        // Reads at most 1024 bytes. A null result leaves the empty string, which handleEvent still
        // passes on as the card ID.
        byte[] result = FileUtils.readFileData(new File(DEVICE_ICCARD_PATH),1024);
        if(result!=null){
            str = StringUtils.bytesToHexString(result,result.length);
            Log.v(TAG, "code:" + str);
        }
        return str;
    }

    /**
     * Consumes every event with KEYCODE_NFC, both press and release, but reads the card only on
     * ACTION_UP, so one swipe gives one read. Other keys return false so normal handling goes on.
     */
    public boolean handleEvent(KeyEvent event){
        if(event.getKeyCode() == KEYCODE_NFC){
            if (event.getAction() == KeyEvent.ACTION_UP) {
                String code = getCode();
                if(mIDCardCallBack!=null){

                    if(mEndianMode == 1){
                        if(!TextUtils.isEmpty(code)) {
                            // convertLittleEndian returns null for a non-hex code, so the
                            // delivered IcID can be null.
                            code = convertLittleEndian(code);
                        }
                    }
                    ICCardBean info = new ICCardBean();
                    info.setIcID(code);
                    mIDCardCallBack.onSwipeICCard(info);
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Returns false when the service is unbound or the remote call fails.
     */
    public boolean checkSupportIDCard() {
        if (mService != null) {
            try {
                return mService.isSupportIDCard();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    
    /**
     * 获取读取到的身份证对象
     * @return IDCardBean 身份证对象
     */
    public IDCardBean getIDCardBean() {
        if (mService != null) {
            try {
                // Returns null both when the service is unbound and when the call throws.
                return mService.getIDCardBean();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 获取读取到的ic卡对象
     * @return ICCardBean ic卡对象
     */
    public ICCardBean getICCardBean() {
        if (mService != null) {
            try {
                return mService.getICCardBean();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 设置身份证读卡器的mode
     * @param model
     */
    public void setModel(int model) {
        // Does nothing while the service is unbound, which is why onServiceConnected sets the mode
        // only after mService is assigned.
        if (mService != null) {
            try {
                mService.setModel(model);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 获取设置身份证读卡器的mode
     * @return value
     */
    public int getModel() {
        if (mService != null) {
            try {
                return mService.getModel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The 0 fallback cannot be told apart from a real mode 0 returned by the service.
        return 0;
    }
    
    /**
     * 设置身份证读卡器的ICCard type
     * @param type
     */
    public void setICCardType(int type) {
        if (mService != null) {
            try {
                mService.setICCardType(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 获取设置身份证读卡器的ICCard type
     * @return value
     */
    public int getICCardType() {
        if (mService != null) {
            try {
                return mService.getICCardType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 转小端模式
     * @param code 大端模式字符串
     * @return 小端模式字符串，非十六进制时为null
     */
    private String convertLittleEndian (String code){
        // Returns null for an empty or non-hex string; both callers only screen out empty input.
        if(!TextUtils.isEmpty(code) && StringUtils.isHex(code)){
            byte[] buf = StringUtils.hexString2Bytes(code);
            int i;
            byte tmp;
            // Swaps bytes from both ends toward the middle, so 12 34 56 78 becomes 78 56 34 12;
            // with an odd length the middle byte stays in place.
            for(i=0;i<buf.length/2;i++){
                tmp = buf[i];
                buf[i] = buf[buf.length-1-i];
                buf[buf.length-1-i] = tmp;
            }
            return StringUtils.bytesToHexString(buf,buf.length);
        }
        return null;
    }
    
    /**
     * The remote service invokes these methods on a binder thread of this process.
     */
    private IDCardServiceCallback mCallback=new IDCardServiceCallback.Stub() {

        @Override
        public void onMachineConnect() throws RemoteException {
           // Upgrades to mode 2 only when the service confirms ID card support; otherwise the mode
           // stays 0 and isSupportICCard remains false.
           if(checkSupportIDCard()){
               mSupportMode = 2;
           }
            if(mIDCardCallBack!=null){
                mIDCardCallBack.onMachineConnect();
            }        }

        @Override
        public void onModeChanged(int value) throws RemoteException {
            if(mIDCardCallBack!=null){
                mIDCardCallBack.onModeChanged(value);
            }
        }

        @Override
        public void onSwipeIDCard(IDCardBean info) throws RemoteException {
            // Events with a null bean are dropped instead of being forwarded.
            if(mIDCardCallBack!=null && info!=null){
                mIDCardCallBack.onSwipeIDCard(info);
            }
        }
        
        @Override
        public void onSwipeICCard(ICCardBean info) throws RemoteException {
            if (mIDCardCallBack != null && info != null) {
                // Converts the ID in place on the received bean before forwarding that same
                // object.
                if(mEndianMode == 1){
                    if(!TextUtils.isEmpty(info.getIcID())) {
                        info.setIcID(convertLittleEndian(info.getIcID()));
                    }
                }
                mIDCardCallBack.onSwipeICCard(info);
            }
        }

        @Override
        public void onSwipeIDCardUUID(String idCard) throws RemoteException {
            // Forwarded without a null check, unlike the bean events above.
            if(mIDCardCallBack!=null){
                mIDCardCallBack.onSwipeIDCardUUID(idCard);
            }
        }
    };
    



    /**
     * Implemented by the caller. onSwipeICCard arrives from either handleEvent or the service, and
     * the other methods come only from the bound service, except onMachineConnect, which
     * setIDCardCallBack also fires in modes 1 and 2.
     */
    public interface IDCardCallBack {
        public void onMachineConnect();

        public void onModeChanged(int value);

        public void onSwipeIDCard(IDCardBean info);

        public void onSwipeIDCardUUID(String idCard);

        public void onSwipeICCard(ICCardBean info);
    }
}

/*
 * Stand-in for the ID card reader app's service (action com.ixtevo.IDCardService, package
 * com.ixtevo.id_card), which is outside code. It is compiled into the tests that use it, never
 * into the library; they bind it with Robolectric's
 * shadowOf(application).setComponentNameAndServiceForBindServiceForIntent.
 * The reader counts as attached: every callback is told onMachineConnect when it registers.
 * A test plays the card holder with swipeIDCard, swipeICCard and swipeIDCardUUID.
 */
package com.ixtevo.id_card;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class IDCardService extends IDCardInterface.Stub {

    public final List<IDCardServiceCallback> callbacks = new ArrayList<>();
    private int mModel;
    private int mICCardType;
    private IDCardBean mIDCardBean;
    private ICCardBean mICCardBean;

    @Override
    public void registerCallback(IDCardServiceCallback callback) throws RemoteException {
        callbacks.add(callback);
        callback.onMachineConnect();
    }

    @Override
    public void unregisterCallback(IDCardServiceCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public boolean isSupportIDCard() {
        return true;
    }

    @Override
    public IDCardBean getIDCardBean() {
        return mIDCardBean;
    }

    @Override
    public ICCardBean getICCardBean() {
        return mICCardBean;
    }

    @Override
    public void setModel(int model) throws RemoteException {
        if (model != mModel) {
            mModel = model;
            for (IDCardServiceCallback callback : callbacks) {
                callback.onModeChanged(model);
            }
        }
    }

    @Override
    public int getModel() {
        return mModel;
    }

    @Override
    public void setICCardType(int type) {
        mICCardType = type;
    }

    @Override
    public int getICCardType() {
        return mICCardType;
    }

    public void swipeIDCard(IDCardBean card) throws RemoteException {
        mIDCardBean = card;
        for (IDCardServiceCallback callback : callbacks) {
            callback.onSwipeIDCard(card);
        }
    }

    public void swipeICCard(ICCardBean card) throws RemoteException {
        mICCardBean = card;
        for (IDCardServiceCallback callback : callbacks) {
            callback.onSwipeICCard(card);
        }
    }

    public void swipeIDCardUUID(String uuid) throws RemoteException {
        for (IDCardServiceCallback callback : callbacks) {
            callback.onSwipeIDCardUUID(uuid);
        }
    }
}

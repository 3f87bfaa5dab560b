package com.ixtevo.id_card;

import com.ixtevo.id_card.ICCardBean;
import com.ixtevo.id_card.IDCardBean;
import com.ixtevo.id_card.IDCardServiceCallback;

/**
 * The ID card reader service that IDCardUtil binds (action com.ixtevo.IDCardService).
 */
interface IDCardInterface {
    void registerCallback(IDCardServiceCallback callback);
    void unregisterCallback(IDCardServiceCallback callback);
    boolean isSupportIDCard();
    IDCardBean getIDCardBean();
    ICCardBean getICCardBean();
    void setModel(int model);
    int getModel();
    void setICCardType(int type);
    int getICCardType();
}

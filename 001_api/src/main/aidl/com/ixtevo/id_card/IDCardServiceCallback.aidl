package com.ixtevo.id_card;

import com.ixtevo.id_card.ICCardBean;
import com.ixtevo.id_card.IDCardBean;

/**
 * Events the ID card reader service sends to every registered callback.
 */
interface IDCardServiceCallback {
    void onMachineConnect();
    void onModeChanged(int value);
    void onSwipeIDCard(in IDCardBean info);
    void onSwipeICCard(in ICCardBean info);
    void onSwipeIDCardUUID(String idCard);
}

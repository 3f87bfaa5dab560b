package com.ixtevo.id_card;

parcelable ICCardBean;

/*
 * Plain get and set pairs over the state shared by all screens, handed to a view in a single
 * populateData call. The photo is kept as a decoded Bitmap, and the language is one of the
 * MasterStandard.LANGUAGE values.
 */
package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import android.graphics.Bitmap;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

/**
 * State shared by every screen: language, selected voucher, voucher list, user and photo.
 */
public interface BaseViewModel {
    void setLanguage(MasterStandard.LANGUAGE language);

    MasterStandard.LANGUAGE getLanguage();

    Voucher getVoucher();

    void setVoucher(Voucher voucher);

    Vouchers getVouchers();

    void setVouchers(Vouchers vouchers);

    User getUser();

    void setUser(User user);

    Bitmap getPhoto();

    void setPhoto(Bitmap photo);
}

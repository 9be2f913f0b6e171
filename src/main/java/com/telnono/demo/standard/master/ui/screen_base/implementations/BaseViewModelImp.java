/*
 * Keeps per-screen state: the chosen language, a photo bitmap, a voucher list, one selected
 * voucher and the user. Each value is read and written through the BaseViewModel getters and
 * setters without checks, so any of them may be null. Instances can be built empty, from explicit
 * values, or from another instance.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.graphics.Bitmap;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;

public class BaseViewModelImp implements BaseViewModel {

// #################################
// Attributes
// #################################

    protected MasterStandard.LANGUAGE language;
    private Bitmap photo;

    private Vouchers vouchers;

    private Voucher voucher;
    private User user;


// #################################
// Constructors
// #################################

    public BaseViewModelImp (){

    }

    /**
     * Copies another instance by calling its getters. This class's getters return the fields as
     * they are, so both objects then share the same Bitmap, Vouchers, Voucher and User references
     * rather than copies. A null argument throws NullPointerException.
     */
    public BaseViewModelImp(BaseViewModelImp bvm) {
        this.language = bvm.getLanguage();
        this.photo = bvm.getPhoto();
        this.vouchers = bvm.getVouchers();
        this.voucher = bvm.getVoucher();
        this.user = bvm.getUser();
    }

    /**
     * Assigns every field as given, with no null checks; language is protected, so subclasses can
     * read it directly instead of through getLanguage.
     */
    public BaseViewModelImp(MasterStandard.LANGUAGE language, Bitmap photo, Vouchers vouchers, Voucher voucher, User user) {
        this.language = language;
        this.photo = photo;
        this.vouchers = vouchers;
        this.voucher = voucher;
        this.user = user;
    }

    // #################################
    // Implements ViewModel
    // #################################

    @Override
    public void setLanguage(MasterStandard.LANGUAGE language) {
            this.language = language;
    }

    @Override
    public MasterStandard.LANGUAGE getLanguage() {
        return language;
    }

    @Override
    public Voucher getVoucher() {
        return voucher;
    }

    @Override
    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public Vouchers getVouchers() {
        return vouchers;
    }

    @Override
    public void setVouchers(Vouchers vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public Bitmap getPhoto() {
        return photo;
    }

    @Override
    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }


}

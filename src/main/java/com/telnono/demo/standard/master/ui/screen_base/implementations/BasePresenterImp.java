/*
 * Presenter that reads saved data from Preferences into one BaseViewModelImp and hands the whole
 * model to the attached view through populateData. attachView must come first, since loadPhoto and
 * loadUserAndVouchers call the view at their end; loadLanguage only updates the model. The same
 * model is reused across calls, so values set by earlier loads stay in it.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.graphics.Bitmap;
import android.util.Log;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseInteractor;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BasePresenter;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

public class BasePresenterImp implements BasePresenter {

    public static final String TAG_TITLE = BasePresenterImp.class.getSimpleName();

    protected BaseScreenView baseScreenView;
    protected BaseViewModel baseViewModel = new BaseViewModelImp();
    protected BaseInteractor baseInteractor = new BaseInteractorImp();

    @Override
    public void attachView(BaseScreenView baseScreenView) {
        this.baseScreenView = baseScreenView;
    }

    @Override
    public void loadPhoto() {
        try {
            Bitmap photoData = ImageUtil.loadPhoto(Preferences.getPhotoPath());
            if (photoData == null) {
                return;
            }
            photoData = ImageUtil.getPreparedAvatarBitmap(photoData);
            baseViewModel.setPhoto(photoData);
        } catch (Exception e) {
            Log.e(TAG_TITLE, String.valueOf(e.getMessage()));
        }
        baseScreenView.populateData(baseViewModel);
    }

    @Override
    public void loadLanguage() {
        baseViewModel.setLanguage(Preferences.getSelectedLanguage());
    }

    @Override
    public void loadUserAndVouchers() {
        baseViewModel.setUser(Preferences.getLoginResponse());

        Vouchers v = Preferences.getVouchersResponse();
        baseViewModel.setVouchers(v);

        String savedCurrentVoucher = Preferences.getVoucherId();
        // The saved voucher id is checked against every loaded voucher without stopping, so with
        // duplicate ids the last match is selected; with no match, the model keeps its previous
        // voucher.
        if(savedCurrentVoucher != null && v != null && v.vouchers != null && v.vouchers.length != 0) {
            for (Voucher voucher : v.vouchers) {
                if (voucher.voucherId.equals(savedCurrentVoucher)) {
                    baseViewModel.setVoucher(voucher);
                }
            }
        }
        baseScreenView.populateData(baseViewModel);
    }


    public BaseViewModel getViewModel() {
            return baseViewModel;
    }
}

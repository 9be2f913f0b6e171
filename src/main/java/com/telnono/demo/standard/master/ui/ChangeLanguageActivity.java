/*
 * Lets the user pick English, Czech or Italian, highlighting the language saved in Preferences in
 * green. A tap saves the choice, applies its language code through LocaleHelper, then recreates
 * the activity so the strings reload and updateView highlights the new choice. Back opens
 * ProfileActivity with a left-to-right slide.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.LocaleHelper;

public class ChangeLanguageActivity extends BaseActivity {

    protected TextView tvEnglish, tvCzech, tvItalian, tvGerman;
    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
    }

    @Override
    protected ActivityHeader initViews() {
        tvEnglish = (TextView) findViewById(R.id.textViewEnglish);
        tvCzech = (TextView) findViewById(R.id.textViewCzech);
        tvItalian = (TextView) findViewById(R.id.textViewItalian);

        InteractionUtil.getInstance().setupAnimators(tvEnglish, tvCzech, tvItalian);
        InteractionUtil.getInstance().setupListener(this, tvEnglish, tvCzech, tvItalian );

        updateView();
        return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_SET_LANG), "", "");
    }

    /**
     * Because recreate rebuilds every view, only the saved language turns green. If the saved
     * language is none of the three, no entry is highlighted.
     */
    private void updateView(){
        if(Preferences.getSelectedLanguage() == MasterStandard.LANGUAGE.ENGLISH){
            tvEnglish.setTextColor(getResources().getColor(R.color.colorBaseGreen));
        } else if(Preferences.getSelectedLanguage() == MasterStandard.LANGUAGE.CZECH){
            tvCzech.setTextColor(getResources().getColor(R.color.colorBaseGreen));
        } else if(Preferences.getSelectedLanguage() == MasterStandard.LANGUAGE.ITALIAN){
            tvItalian.setTextColor(getResources().getColor(R.color.colorBaseGreen));
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back starts ProfileActivity with the reverse slide animation instead of the default back
        // behaviour.
        startActivity(new Intent(this, ProfileActivity.class));
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    protected void onRightOptionMenuClick(){
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.textViewEnglish:
                // The choice is saved before the locale is applied and the activity recreated, so
                // updateView on the rebuilt screen reads the new language.
                Preferences.setLanguage(MasterStandard.LANGUAGE.ENGLISH);
                LocaleHelper.setLocale(this, MasterStandard.LANGUAGE.ENGLISH.getLanguageCode());
                recreate();
                break;

            case R.id.textViewCzech:
                Preferences.setLanguage(MasterStandard.LANGUAGE.CZECH);
                LocaleHelper.setLocale(this, MasterStandard.LANGUAGE.CZECH.getLanguageCode());
                recreate();
                break;

            case R.id.textViewItalian:
                Preferences.setLanguage(MasterStandard.LANGUAGE.ITALIAN);
                LocaleHelper.setLocale(this, MasterStandard.LANGUAGE.ITALIAN.getLanguageCode());
                recreate();
                break;
        }
    }
}

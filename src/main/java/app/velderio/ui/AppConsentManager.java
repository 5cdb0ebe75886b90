/*
 * A consent handler that takes its decorator from the ads module and passes every consent update
 * on to the ads manager.
 */
package app.velderio.ui;

import ru.almeto.admodule.AdsManager;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.modules.AdsModule;

import consent.ConsentDecorator;
import consent.ConsentHandler;
import consent.ConsentInfo;

public class AppConsentManager extends ConsentHandler {

    public AppConsentManager() {
        super();
    }

    @Override
    public ConsentDecorator createConsentDecorator() {
        return AdsModule.createConsentDecorator();
    }

    @Override
    public void updateAdsInfo(ConsentInfo info) {
        // The base handler is updated before the ads manager sees the same info. If the app
        // component has no ads manager, the forward is skipped.
        super.updateAdsInfo(info);
        AdsManager mobileAdsManager = LoansApplication.getAppComponent().getAdsManager();
        if (mobileAdsManager != null) {
            mobileAdsManager.updateInfo(info);
        }
    }
}

/*
 * Starts LoanCalculatorActivity under Robolectric and checks the ad view it places in
 * fl_AdBannerContainer, the native ad slots of the app's AdsManager, and how a consent answer
 * reaches the Yandex and AdMob SDK classes. Billing state is set through BillingTestAccess and
 * read again by pausing and resuming the activity. Static flags on the SDK classes force load
 * failures and record the consent passed, so they are cleared around each test. Private fields of
 * LoansApplication and AdsManager are reached by reflection, to rebuild the app component and to
 * get the AdMob provider.
 */
package ru.almeto.credit.calculator.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.almeto.credit.calculator.lib.MainLooper.idle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingTestAccess;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.admob.AdmobAdsProvider;
import app.core.AdsContainer;
import ru.almeto.common.preferences.ConsentPreference;
import ru.almeto.credit.calculator.R;

/** The banner at the bottom of the main screen in the free edition, the native ad slots, and the consent passed to the ad providers. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    @Before
    @After
    public void resetStandIns() {
        com.yandex.mobile.ads.common.MobileAds.failLoads = false;
        com.yandex.mobile.ads.common.MobileAds.userConsent = null;
        com.google.android.gms.ads.MobileAds.failLoads = false;
        BillingTestAccess.clear();
    }

    private static ActivityController<LoanCalculatorActivity> start() {
        ActivityController<LoanCalculatorActivity> c =
                Robolectric.buildActivity(LoanCalculatorActivity.class).setup();
        idle();
        return c;
    }

    private static View banner(LoanCalculatorActivity a) {
        ViewGroup box = a.findViewById(R.id.fl_AdBannerContainer);
        // Null when the container is empty, as in the full edition; otherwise the banner is its
        // first child.
        return box.getChildCount() == 0 ? null : box.getChildAt(0);
    }

    /** Billing re-read on resume, as when the user comes back from the store. */
    private static void resume(ActivityController<LoanCalculatorActivity> c) {
        c.pause().resume();
        idle();
    }

    @Test
    public void freeEditionShowsFirstProvidersBanner() {
        LoanCalculatorActivity a = start().get();
        View b = banner(a);
        // In the free edition the first provider, Yandex, fills the container, and its banner is
        // on screen.
        assertTrue(b instanceof com.yandex.mobile.ads.banner.BannerAdView);
        assertTrue(b.isShown());
    }

    @Test
    public void failingFirstProviderGivesTheNextOnesBanner() {
        com.yandex.mobile.ads.common.MobileAds.failLoads = true;
        // With Yandex loads made to fail, the AdMob banner takes its place.
        assertTrue(banner(start().get()) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void fullEditionRemovesBannerAndFreeBringsItBack() {
        ActivityController<LoanCalculatorActivity> c = start();
        View first = banner(c.get());
        assertNotNull(first);

        // A paid subscription removes the banner at the next resume. Clearing it brings back the
        // very same view, so the banner is kept rather than rebuilt.
        BillingTestAccess.setPaid("full_version_monthly");
        resume(c);
        assertNull(banner(c.get()));

        BillingTestAccess.clear();
        resume(c);
        assertSame(first, banner(c.get()));
    }

    @Test
    public void bannerFollowsPauseResumeAndDestroy() {
        ActivityController<LoanCalculatorActivity> c = start();
        View first = banner(c.get());
        resume(c);
        assertSame(first, banner(c.get()));

        // A destroyed screen gives its banner up: the next screen loads its own.
        c.pause().stop().destroy();
        View next = banner(start().get());
        assertNotNull(next);
        assertNotSame(first, next);
    }

    @Test
    public void nativeAdsLoadedAgainAfterDestroyGiveNewSlots() {
        LoanCalculatorActivity a = start().get();
        ru.almeto.admodule.AdsManager ads = LoansApplication.getAppComponent().getAdsManager();
        ads.loadNativeAds(a);
        idle();
        Object first = ads.getNativeAdPromise();
        // Takes the remaining slots so the whole first batch is handed out before it is destroyed.
        // The next load must then hand out a new promise, not the old first one.
        for (int i = 1; i < ads.getNativeAdsCount(); i++) ads.getNativeAdPromise();
        ads.destroyNativeAds();
        ads.loadNativeAds(a);
        assertNotSame(first, ads.getNativeAdPromise());
    }

    @Test
    public void consentAnswerFromSettingsRowReachesProviders() throws Exception {
        LoanCalculatorActivity a = start().get();
        // Declining sets the Yandex consent to false and makes AdMob requests carry npa = 1 in the
        // AdMob adapter extras. Accepting sets the consent to true and drops those extras.
        answer(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Boolean.FALSE, com.yandex.mobile.ads.common.MobileAds.userConsent);
        Bundle extras = admob().buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));

        answer(a, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Boolean.TRUE, com.yandex.mobile.ads.common.MobileAds.userConsent);
        assertNull(admob().buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void consentAnswerIsHandedToTheAdsAtTheNextStart() throws Exception {
        // The answer given in one run must be applied again at the next start, for declining and
        // for accepting alike.
        answer(start().get(), DialogInterface.BUTTON_NEGATIVE);
        restartApp();
        assertEquals(Boolean.FALSE, com.yandex.mobile.ads.common.MobileAds.userConsent);
        assertEquals("1", admob().buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        answer(start().get(), DialogInterface.BUTTON_POSITIVE);
        restartApp();
        assertEquals(Boolean.TRUE, com.yandex.mobile.ads.common.MobileAds.userConsent);
        assertNull(admob().buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    private static void answer(LoanCalculatorActivity a, int button) {
        // Opens the consent dialog as the settings row would, then presses the given button of
        // that dialog.
        new ConsentPreference(a, null).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * A new start: a new app component, the SDKs told nothing yet, then the main screen. The
     * consent must reach Yandex before the first banner is created.
     */
    private static void restartApp() throws Exception {
        Field f = LoansApplication.class.getDeclaredField("appComponent");
        f.setAccessible(true);
        // Puts a new component in the static field so the next activity goes through a fresh
        // start. The Yandex consent is then cleared, so only that start can set it.
        f.set(null, LoansApplication.buildAppComponent(LoansApplication.getInstance()));
        com.yandex.mobile.ads.common.MobileAds.userConsent = null;
        // Only create is run here. The consent must already be set while the container is still
        // empty, and the rest of the lifecycle then loads the banner.
        ActivityController<LoanCalculatorActivity> c = Robolectric.buildActivity(LoanCalculatorActivity.class).create();
        assertNotNull("told at the start", com.yandex.mobile.ads.common.MobileAds.userConsent);
        assertNull(banner(c.get()));
        c.start().postCreate(null).resume().visible();
        idle();
        assertNotNull(banner(c.get()));
    }

    /** The AdMob provider of the app's ads container (second in order). */
    private static AdmobAdsProvider admob() throws Exception {
        Field f = ru.almeto.admodule.AdsManager.class.getDeclaredField("adsContainer");
        f.setAccessible(true);
        AdsContainer container = (AdsContainer) f.get(LoansApplication.getAppComponent().getAdsManager());
        // Index 1 is the second provider after Yandex, and buildAdRequest on it shows the consent
        // extras.
        return (AdmobAdsProvider) container.initializerAt(1);
    }
}

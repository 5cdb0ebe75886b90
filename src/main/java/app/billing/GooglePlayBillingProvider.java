/*
 * Implements the billing base on the Play Billing client for one monthly and one yearly
 * subscription product. connect builds the client and opens its connection, and
 * queryProductDetails then fills the SKU details map used for prices, trial days and purchase
 * flows. Purchase updates and restorePurchases set or clear the active SKU and token that drive
 * the subscription checks and the choice between a new purchase and a plan switch. Flags for
 * connection state, loaded products and a held subscription are shared across these callbacks;
 * only the connection callbacks take connectionLock.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.resources.StringMatcher;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class GooglePlayBillingProvider extends BillingProvider implements PurchasesUpdatedListener {
	/**
	 * Set by the setup callback on an OK response and cleared on disconnect or a failed setup.
	 */
	private boolean connected = false;
	/**
	 * Set on disconnect, so the next setup callback only clears it and returns, leaving connected
	 * and the listener untouched.
	 */
	private boolean billingSetupPending = false;
	/**
	 * Null until connect runs; each connect call replaces it with a new client.
	 */
	private BillingClient billingClient;
	private final String monthlySku = "full_version_monthly";
	private final String yearlySku = "full_version_yearly";
	/**
	 * Keyed by SKU id from the product query; entries are only ever added or overwritten.
	 */
	private final HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
	private boolean productsLoaded = false;
	/**
	 * Set true by setSubscription and false by clearSubscription. While true, onPurchasesUpdated
	 * still acknowledges purchases but no longer replaces the active SKU.
	 */
	private boolean purchasePending = false;
	/**
	 * Together with activePurchaseToken, this names the current subscription or is null when there
	 * is none. The subscription checks, manageSubscriptions and the upgrade decision read it.
	 */
	private String activeSku = null;
	private String activePurchaseToken = null;
	/**
	 * Raised on every queryProductDetails call, even a canceled one, and reset on an OK result. It
	 * picks the retry delay: after the first call fails at count 1 the retry runs at once, as it
	 * does up to count 3. At counts 4 to 6 the next retry waits 5000 ms, and past that it waits
	 * 30000 ms.
	 */
	private int queryAttempts = 0;
	/**
	 * Guards connected and billingSetupPending inside the two connection callbacks.
	 */
	private final Object connectionLock = new Object();

	public boolean isBillingConnected() {
		return connected;
	}

	@Override
	public void connect(Activity activity) {
		// Builds a fresh client on each call with this object as purchases listener, so purchase
		// updates arrive in onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();

		FirebaseCrashlytics.getInstance().log("Start getting billing client");
		if (!billingClient.isReady() && connected) {
			FirebaseCrashlytics.getInstance().log("Billing client is not ready");

			// The cached flag is stale once the client is no longer ready
			connected = false;
		}
		if (connected) {
			FirebaseCrashlytics.getInstance().log("Billing already connected, just exit");
			return;
		}

		FirebaseCrashlytics.getInstance().log("Start connecting to billing service");
		// The result arrives asynchronously; callers learn it through notifyInitialized, not from
		// this method.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				final int responseCode = billingResult.getResponseCode();
				synchronized (connectionLock) {
					FirebaseCrashlytics.getInstance().log("Billing setup finished");

					if (billingSetupPending) {
						FirebaseCrashlytics.getInstance().log("Billing setup finished called second time");

						// The first setup callback after a disconnect is skipped
						billingSetupPending = false;
						return;
					}
					// Both branches report to the listener. A failure first passes the client's
					// debug message as a message.
					if (responseCode == BillingClient.BillingResponseCode.OK) {
						connected = true;
						notifyInitialized(activity, connected);

						FirebaseCrashlytics.getInstance().log("Billing connected");
					} else {
						notifyMessage(billingResult.getDebugMessage());
						connected = false;

						FirebaseCrashlytics.getInstance().log("Get wrong response code: " + billingResult.getDebugMessage());
						notifyInitialized(activity, connected);
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				synchronized (connectionLock) {
					FirebaseCrashlytics.getInstance().log("Billing service disconnected");

					connected = false;
					billingSetupPending = true;
				}
			}
		});
	}

	/**
	 * Requests details for both SKUs and returns a task that completes once they are stored, once
	 * loading is given up, or once a retry finishes. A missing or not-ready client gives a
	 * canceled task at once.
	 */
	@Override
	public Task<Void> queryProductDetails(final Activity activity) {
		// Held weakly so a retry can be skipped when the activity has been collected.
		final WeakReference<Activity> reference = new WeakReference<>(activity);
		queryAttempts++;
		if (billingClient == null || !billingClient.isReady()) {
			return Tasks.forCanceled();
		}
		final TaskCompletionSource<Void> finish = new TaskCompletionSource<>();
		List<String> skuList = new ArrayList<>();
		skuList.add(monthlySku);
		skuList.add(yearlySku);
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setType("subs")
				.setSkusList(skuList).build();
		// This callback may run after the method returns, and it writes skuDetailsMap and
		// productsLoaded.
		billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				if (skuDetailsList != null) {
					for (SkuDetails skuDetail : skuDetailsList) {
						skuDetailsMap.put(skuDetail.getSku(), skuDetail);
					}
				}
				// An OK result with a null list still counts as loaded and resets the attempt
				// count.
				productsLoaded = true;
				queryAttempts = 0;
				finish.setResult(null);
			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR || billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED || billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
				// When the activity is gone, no retry runs and finish is left uncompleted.
				if (reference.get() == null) return;
				// Retry at once first, then with growing delays
				Task<Void> restore = queryAttempts <= 3 ? queryProductDetails(reference.get()) :
						queryAttempts <= 6 ? queryDelayed(reference.get(), 5000) :
								queryDelayed(reference.get(), 30000);
				// Chains the retry into this call's task. An exception is passed on; otherwise
				// finish completes with null, including when the retry was canceled.
				restore.addOnCompleteListener((t) -> {
					if (t.getException() != null) {
						finish.setException(t.getException());
					} else if (!finish.getTask().isComplete()) {
						finish.setResult(null);
					}
				});
			} else {
				// Unavailable services and user cancellation are not recorded, and any other code
				// is sent to Crashlytics. Every code in this branch clears productsLoaded and
				// completes the task normally.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE &&
						billingResult.getResponseCode() != BillingClient.BillingResponseCode.BILLING_UNAVAILABLE &&
						billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
					FirebaseCrashlytics.getInstance().recordException(new Exception("Response code: "
							+ billingResult.getResponseCode() + ". Message: " + billingResult.getDebugMessage()));
				}
				productsLoaded = false;
				finish.setResult(null);
			}
		});
		return finish.getTask();
	}

	/**
	 * Runs queryProductDetails after delay ms on a Handler bound to the calling thread's looper
	 * and mirrors its outcome, turning cancellation into a normal null result.
	 */
	private Task<Void> queryDelayed(Activity reference, long delay) {
		TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
		new Handler().postDelayed(() -> {
			Task<Void> query = queryProductDetails(reference);
			query.addOnCompleteListener((t) -> {
				if (t.getException() != null) {
					completer.setException(t.getException());
				} else if (t.isCanceled()) {
					completer.setResult(null);
				} else {
					completer.setResult(t.getResult());
				}
			});
		}, delay);
		return completer.getTask();
	}

	@Override
	public void purchaseYearly(Activity activity) {
		launchPurchaseFlow(activity, yearlySku);
	}

	@Override
	public void purchaseMonthly(Activity activity) {
		launchPurchaseFlow(activity, monthlySku);
	}

	/**
	 * Does nothing until the SKU's details are loaded. If a different SKU is active with a token,
	 * the plan is switched through launchUpgradeFlow; for example, with monthly active,
	 * purchaseYearly passes the monthly token. Otherwise a plain purchase is launched, and a
	 * non-OK launch result goes to the listener as a message.
	 */
	private void launchPurchaseFlow(Activity activity, final String sku) {
		if (!skuDetailsMap.containsKey(sku)) {
			return;
		}

		if (!sku.equalsIgnoreCase(activeSku)
				&& activePurchaseToken != null && activeSku != null) {
			launchUpgradeFlow(activity, activePurchaseToken, sku);
			return;
		}

		SkuDetails details = skuDetailsMap.get(sku);
		if (details == null) {
			return;
		}
		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(details)
				.build();
		BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
		if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			notifyMessage(responseCode.getDebugMessage());
		}
	}

	@Override
	public String getMonthlyPrice() {
		// A null price means no details have been loaded for that SKU.
		if (!skuDetailsMap.containsKey(monthlySku)
				|| skuDetailsMap.get(monthlySku) == null) {
			return null;
		}
		return skuDetailsMap.get(monthlySku).getPrice();
	}

	@Override
	public String getYearlyPrice() {
		if (!skuDetailsMap.containsKey(yearlySku)
				|| skuDetailsMap.get(yearlySku) == null) {
			return null;
		}
		return skuDetailsMap.get(yearlySku).getPrice();
	}

	@Override
	public Task<Void> restorePurchases(Activity activity) {
		// Without a connection this only returns a completed task. Otherwise validatePurchases
		// runs synchronously before the completed task is returned.
		if (!isBillingConnected()) {
			return Tasks.forResult(null);
		}
		validatePurchases();
		return Tasks.forResult(null);
	}

	@Override
	public Integer getYearlyTrialDays() {
		return getTrialDays(yearlySku);
	}

	@Override
	public Integer getMonthlyTrialDays() {
		return getTrialDays(monthlySku);
	}

	/**
	 * Reads the number between "P" and the unit letter at the end. For example, "P14D" gives 14 and
	 * "P1W" gives 7. Another unit is recorded and gives null, and a string too short to parse gives
	 * null.
	 */
	private Integer getTrialDays(String sku) {
		SkuDetails details = skuDetailsMap.get(sku);
		if (details == null) return null;
		try {
			String freeTrialPeriod = details.getFreeTrialPeriod();
			int trialPeriod = Integer.parseInt(freeTrialPeriod.substring(1, freeTrialPeriod.length() - 1));
			String days = freeTrialPeriod.substring(freeTrialPeriod.length() - 1);
			if (days.equalsIgnoreCase("D")) {
				return trialPeriod;
			} else if (days.equalsIgnoreCase("W")) {
				return trialPeriod * 7;
			} else {
				FirebaseCrashlytics.getInstance().recordException(new Exception("Wrong free trial period"));
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	@Override
	public boolean isYearlySubscribed() {
		// Matching ignores case, and a null activeSku makes both subscription checks false.
		return yearlySku.equalsIgnoreCase(activeSku);
	}

	@Override
	public boolean isMonthlySubscribed() {
		return monthlySku.equalsIgnoreCase(activeSku);
	}

	@Override
	public boolean isProductsLoaded() {
		return productsLoaded;
	}

	@Override
	public boolean isPurchasePending() {
		return purchasePending;
	}

	@Override
	public void manageSubscriptions(Context context) {
		// Without an active SKU nothing opens. Otherwise the store's subscription page for this
		// package and SKU is opened through StringMatcher.openUrl.
		if (activeSku == null) {
			return;
		}
		StringMatcher.openUrl(context,
				String.format("http://play.google.com/store/account/subscriptions?package=" +
								"%1$s&sku=%2$s",
						context.getPackageName(),
						activeSku));
	}

	/**
	 * Only an OK result is processed, and other codes are just logged. A null list clears the
	 * subscription. Purchases that are not in the PURCHASED state, or not for one of the two SKUs,
	 * are skipped. The first one adopted sets purchasePending through setSubscription, so later
	 * purchases are acknowledged but not adopted until clearSubscription runs.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		int responseCode = billingResult.getResponseCode();
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			if (list == null) {
				clearSubscription();
				FirebaseCrashlytics.getInstance().log("onPurchasesUpdated empty list");
				return;
			}
			for (Purchase purchase : list) {
				// Only the first SKU of each purchase is examined.
				String sku = purchase.getSkus().get(0);
				if (!isSubscriptionSku(sku)) {
					continue;
				}
				if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
					continue;
				}
				if (!purchasePending) {
					setSubscription(sku, purchase.getPurchaseToken());
					activeSku = sku;
					activePurchaseToken = purchase.getPurchaseToken();
				}
				acknowledgePurchase(purchase.getPurchaseToken());
			}
		} else {
			FirebaseCrashlytics.getInstance().log("onPurchasesUpdated wrong resp code: " + billingResult.getDebugMessage());
		}
	}

	/**
	 * Rebuilds the subscription from the client's stored subscription purchases. A missing or
	 * not-ready client clears it. Otherwise each purchased subscription is acknowledged if needed
	 * and taken in turn, so the last one in the list wins. The outcome is published through
	 * setSubscription or clearSubscription. A non-OK query sends its debug message and then
	 * clears.
	 */
	private void validatePurchases() {
		boolean subscribed = false;
		if (billingClient == null || !billingClient.isReady()) {
			FirebaseCrashlytics.getInstance().log("validatePurchases billing not ready");
			clearSubscription();
			return;
		}
		activeSku = null;
		activePurchaseToken = null;

		Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(
				"subs");
		BillingResult result = purchasesResult.getBillingResult();
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			notifyMessage(result.getDebugMessage());
		} else if (purchasesResult.getPurchasesList() != null) {
			for (Purchase purchase : purchasesResult.getPurchasesList()) {
				String sku = purchase.getSkus().get(0);
				if (!isSubscriptionSku(sku)) {
					continue;
				}
				if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
					continue;
				}
				if (!purchase.isAcknowledged()) {
					acknowledgePurchase(purchase.getPurchaseToken());
				}
				activeSku = sku;
				activePurchaseToken = purchase.getPurchaseToken();
				subscribed = true;
			}
		}
		if (subscribed) {
			setSubscription(activeSku, activePurchaseToken);
		} else {
			clearSubscription();
		}
	}

	private boolean isSubscriptionSku(String sku) {
		return monthlySku.equalsIgnoreCase(sku)
				|| yearlySku.equalsIgnoreCase(sku);
	}

	// The acknowledgement result is not used
	private static void ignoreResult(BillingResult resp) {

	}

	private void acknowledgePurchase(String purchaseToken) {
		AcknowledgePurchaseParams acknowledgePurchaseParams =
				AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchaseToken)
						.build();
		billingClient.acknowledgePurchase(acknowledgePurchaseParams,
				GooglePlayBillingProvider::ignoreResult);
	}

	/**
	 * Records the SKU and token and raises an edition change. The purchasePending flag set here
	 * stops onPurchasesUpdated from replacing this subscription.
	 */
	private void setSubscription(String sku, String sub) {
		purchasePending = true;
		activeSku = sku;
		activePurchaseToken = sub;
		notifyEditionChanged();
	}

	/**
	 * Also resets purchasePending, so the next purchase update can set a subscription again.
	 */
	private void clearSubscription() {
		purchasePending = false;
		activeSku = null;
		activePurchaseToken = null;
		notifyEditionChanged();
	}

	/**
	 * Replaces the purchase named by activeToken with targetSku, taking effect at once with time
	 * proration. Missing details for the target skip the launch, and a non-OK result is sent as a
	 * message.
	 */
	private void launchUpgradeFlow(Activity activity, String activeToken, String targetSku) {
		SkuDetails details = skuDetailsMap.get(targetSku);
		if (details == null) {
			return;
		}

		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
						.setOldSkuPurchaseToken(activeToken)
						.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION).build()
				)
				.setSkuDetails(details)
				.build();
		BillingResult result = billingClient.launchBillingFlow(activity, params);
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			notifyMessage(result.getDebugMessage());
		}
	}

}

/*
 * Base class for a subscription billing back end. Subclasses implement connecting, loading product
 * details, purchasing, restoring and the status checks. They report back through one optional
 * Listener by way of the protected notify methods. Premium status is derived from the monthly and
 * yearly subscription checks.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public abstract class BillingProvider {
	public interface Listener {
		void onInitialized(Activity context, boolean success);

		void onMessage(String message);

		void onMessage(int messageId);

		void onEditionChanged();
	}

	/**
	 * Only one listener is held. setListener replaces it, and while it is null every notify method
	 * does nothing.
	 */
	private Listener listener;

	protected void notifyEditionChanged() {
		if (listener != null) {
			listener.onEditionChanged();
		}
	}

	protected void notifyInitialized(Activity context, boolean success) {
		if (listener != null) {
			listener.onInitialized(context, success);
		}
	}

	protected void notifyMessage(String toast) {
		if (listener != null) {
			listener.onMessage(toast);
		}
	}

	public abstract void connect(Activity activity);

	public abstract Task<Void> queryProductDetails(Activity activity);

	public abstract String getMonthlyPrice();

	public abstract String getYearlyPrice();

	public abstract void purchaseYearly(Activity activity);

	public abstract void purchaseMonthly(Activity activity);

	public abstract Task<Void> restorePurchases(Activity activity);

	public abstract Integer getYearlyTrialDays();

	public abstract Integer getMonthlyTrialDays();

	public abstract boolean isYearlySubscribed();

	public abstract boolean isMonthlySubscribed();

	/**
	 * True when either subscription check passes, so a subclass only has to answer for the two
	 * products.
	 */
	public boolean isPremium() {
		return isMonthlySubscribed() || isYearlySubscribed();
	}

	public abstract boolean isProductsLoaded();

	public abstract boolean isPurchasePending();

	public abstract void manageSubscriptions(Context context);

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}

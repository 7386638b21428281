/*
 * Bridges Google Play Billing to the native purchase layer: it owns a BillingManager, receives its
 * callbacks as listener, and reports each outcome to static PurchaseServices methods along with
 * the native pointer it was last given. Setup runs as a chain: startSetup connects, the
 * setup-success callback queries SKU details for the stored ids, a non-empty result is pushed to
 * native, and then owned purchases are queried. Each newly seen purchase is kept in
 * mPendingTransactions and validated at once, but it is consumed only when native calls
 * consumeProduct with its order id or forces all pending ones to finish. onCreate must run before
 * any other call, since every path uses mBillingManager.
 */
package es.fentavex.hydra.ext.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import es.fentavex.hydra.services.PurchaseServices;
import es.fentavex.hydra.services.interfaces.PurchaseServicesBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlatformPurchaseServices extends PurchaseServicesBridge implements BillingManager.BillingUpdatesListener {
	
	private BillingManager mBillingManager;

	private static final String TAG = "IAP";

	private static final String GATEWAY_NAME = "google_play";

	/**
	 * Copy of the ids passed to startSetup, read when setup succeeds to build the SKU detail
	 * query, so startSetup must have run before that callback.
	 */
	private String[] skus;

	/**
	 * Native handle passed back on every PurchaseServices report; startSetup and startPurchase
	 * each overwrite it, so later callbacks use the latest value.
	 */
	private long cppPointer;

	/**
	 * SKU of the most recent startPurchase, attached to cancel and failure reports, including
	 * failures that come from the already-owned recovery path.
	 */
	private String mCurrentTransaction;

	/**
	 * Purchases that have been seen but not yet consumed or ended by validation; lookups by order
	 * id, token and SKU all scan this list in order.
	 */
	private List<Purchase> mPendingTransactions = new ArrayList<>();

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		mBillingManager = new BillingManager(activity, this);
	}

	@Override
	public String getGateway() {
		return GATEWAY_NAME;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void startSetup(String[] skus, long cppPointer) {
		this.cppPointer = cppPointer;
		this.skus = skus.clone();
		mBillingManager.startSetup();
	}

	@Override
	public void startPurchase(String sku, long cppPointer) {
		this.cppPointer = cppPointer;
		mCurrentTransaction = sku;
		mBillingManager.initiatePurchaseFlow(sku);
	}

	@Override
	public boolean consumeProduct(String sku, String orderId) {
		// Only a purchase still in the pending list can be consumed; one dropped by disconnection,
		// a finished consume or an ended validation falls through to the failure report and false.
		Purchase purchase = findPendingPurchaseByOrderId(orderId);

		if (purchase != null) {
			consumePurchase(purchase);
			return true;
		}

		PurchaseServices.onConsumeFail(sku, cppPointer);
		return false;
	}

	@Override
	public void forceFinishPendingTransactions() {
		Log.w(TAG, "IAP - Forcefull Finishing All Transactions");
		consumeAllPendingPurchases();
		// The list is cleared right after the consume requests are sent, so consume callbacks that
		// arrive later find no purchase by token and report nothing to native.
		mPendingTransactions.clear();
	}

	@Override
	public void onServiceConnectionSuccess() {
		detailedLog("Connection Successful");
	}

	@Override
	public void onServiceConnectionFailure() {
		detailedLog("Connection Failed");
	}

	@Override
	public void onServiceDisconnection() {
		// With the list cleared, consumeProduct fails for earlier order ids until purchases are
		// queried and reported again.
		mPendingTransactions.clear();
		detailedLog("Disconnected");
	}

	@Override
	public void onBillingClientSetupSuccess() {
		List<String> skuList = new ArrayList<>();

		for (int i = 0; i < skus.length; i++) {
			skuList.add(skus[i]);
		}

		mBillingManager.querySkuDetailsAsync(skuList);
	}

	@Override
	public void onBillingClientSetupFailed(final int billingResponseCode) {
		PurchaseServices.onStartSetupFail(cppPointer, billingResponseCode);
	}

	@Override
	public void onSkusQuerySuccess(List<SkuDetails> skuDetails) {
		// A null or empty result returns with no native report and skips the purchase query, so in
		// that case setup ends without any further callback.
		if (skuDetails == null || skuDetails.isEmpty()) return;
		updateSkus(skuDetails);
		PurchaseServices.onGetItemsSuccess(cppPointer);
		mBillingManager.queryPurchases();
	}

	@Override
	public void onSkusQueryFailure() {
		PurchaseServices.onGetItemsFail(cppPointer);
	}

	@Override
	public void onPurchasesUpdated(List<Purchase> purchases) {
		List<Purchase> purchasesToConsume = new ArrayList<>();

		for (Purchase purchase : purchases) {
			detailedLog("Purchase Updated: " + purchase.getSku());

			// Purchases already pending are skipped, so a repeated query or update does not
			// validate the same purchase twice.
			if (!mPendingTransactions.contains(purchase)) {
				mPendingTransactions.add(purchase);
				purchasesToConsume.add(purchase);
			}
		}

		consumePurchasesWithValidation(purchasesToConsume);
	}

	@Override
	public void onPurchaseCanceled(String message) {
		PurchaseServices.onPurchaseItemsCancel(mCurrentTransaction, message, cppPointer);
	}

	@Override
	public void onPurchaseFailure(String message) {
		PurchaseServices.onPurchaseItemsFail(mCurrentTransaction, message, cppPointer);
	}

	@Override
	public void onConsumeSuccess(String purchaseToken) {
		detailedLog("Billing service successfully consumed purchase with token: " + purchaseToken);

		Purchase successfulPurchase = findPendingPurchaseByToken(purchaseToken);

		if (successfulPurchase != null) {
			PurchaseServices.onConsumeSuccess(successfulPurchase.getSku(), cppPointer);
			// The purchase is removed after success here and after failure below, so a second
			// callback for the same token finds nothing and is only logged.
			mPendingTransactions.remove(successfulPurchase);
		}
	}

	@Override
	public void onConsumeFailure(String purchaseToken) {
		detailedLog("Billing service failed to consume purchase with token: " + purchaseToken);

		Purchase failedPurchase = findPendingPurchaseByToken(purchaseToken);

		if (failedPurchase != null) {
			PurchaseServices.onConsumeFail(failedPurchase.getSku(), cppPointer);
			mPendingTransactions.remove(failedPurchase);
		}
	}

	private void updateSkus(List<SkuDetails> skuDetails) {
		// Fills five parallel arrays in which index i describes the same SKU; price micros are the
		// price times one million, so 0.99 becomes 990000.
		String[] ids = new String[skuDetails.size()];
		String[] titles = new String[skuDetails.size()];
		String[] prices = new String[skuDetails.size()];
		long[] longPrices = new long[skuDetails.size()];
		String[] currencyCodes = new String[skuDetails.size()];

		for (int i = 0; i < skuDetails.size(); i++) {
			SkuDetails sku = skuDetails.get(i);
			ids[i] = sku.getSku();
			titles[i] = sku.getTitle();
			prices[i] = sku.getPrice();
			longPrices[i] = sku.getPriceAmountMicros();
			currencyCodes[i] = sku.getPriceCurrencyCode();
		}

		PurchaseServices.onUpdateID(ids, titles, prices, longPrices, currencyCodes, cppPointer);
	}

	private PurchaseServices.ValidationResult validate(Purchase purchase) {
		HashMap<String, String> benchmarkData = new HashMap<>();
		// Validation is delegated to native with the receipt JSON and its signature; the benchmark
		// map is always passed empty.
		return PurchaseServices.validate(purchase.getSku(), purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), benchmarkData, cppPointer);
	}

	private Purchase findPendingPurchaseBySku(String sku) {
		for (Purchase purchase : mPendingTransactions) {
			if (purchase.getSku().equals(sku)) {
				return purchase;
			}
		}

		return null;
	}

	private Purchase findPendingPurchaseByOrderId(String orderId) {
		for (Purchase purchase : mPendingTransactions) {
			if (purchase.getOrderId().equals(orderId)) {
				return purchase;
			}
		}

		return null;
	}

	private Purchase findPendingPurchaseByToken(String purchaseToken) {
		for (Purchase purchase : mPendingTransactions) {
			if (purchase.getPurchaseToken().equals(purchaseToken)) {
				return purchase;
			}
		}

		return null;
	}

	private void consumeAllPendingPurchases() {
		for (Purchase purchase : mPendingTransactions) {
			consumePurchase(purchase);
		}
	}

	private void consumePurchasesWithValidation(List<Purchase> purchases) {
		for (Purchase purchase : purchases) {
			consumePurchaseWithValidation(purchase);
		}
	}

	private void consumePurchase(Purchase purchase) {
		detailedLog("Consuming Purchase: " + purchase.getSku());
		mBillingManager.consumeAsync(purchase.getPurchaseToken());
	}

	private void consumePurchaseWithValidation(Purchase purchase) {
		PurchaseServices.ValidationResult result = validate(purchase);

		// Holds a single item, so the multi-item callbacks always receive one-element lists.
		ConsumedItemsData itemsData = new ConsumedItemsData();
		itemsData.add(purchase, result);

		// Once validation reports the transaction as ended, the purchase leaves the pending list,
		// so consumeProduct can no longer find its order id.
		if (result.isTransactionEnded()) {
			mPendingTransactions.remove(purchase);
		}

		if (result.isSuccess()) {
			detailedLog("Valid Purchase: " + purchase.getSku() + " - " + result.getMessage());
			// The success report includes payloads; the failure report below does not.
			PurchaseServices.onValidationMultiItemsSuccess(itemsData.skus, itemsData.responseCodes, itemsData.orderIds, itemsData.messages, itemsData.payloads, cppPointer);
		} else {
			detailedLog("Invalid Purchase: " + purchase.getSku() + " - " + result.getMessage());
			PurchaseServices.onValidationMultiItemsFail(itemsData.skus, itemsData.responseCodes, itemsData.orderIds, itemsData.messages, cppPointer);
		}
	}

	private void detailedLog(String message) {
		Log.d(TAG, message);
	}

	private interface PurchaseSelector {
		boolean select(Purchase purchase);
	}

	/**
	 * Parallel lists filled together by add, so each index pairs one purchase with its validation
	 * result.
	 */
	private class ConsumedItemsData {
		public List<String> skus = new ArrayList<String>();
		public List<Integer> responseCodes = new ArrayList<Integer>();
		public List<String> orderIds = new ArrayList<String>();
		public List<String> payloads = new ArrayList<String>();
		public List<String> messages = new ArrayList<String>();

		public void add(Purchase purchase, PurchaseServices.ValidationResult result) {
			skus.add(purchase.getSku());
			orderIds.add(purchase.getOrderId());
			responseCodes.add(result.getCode());
			payloads.add(result.getPayload());
			messages.add(result.getMessage());
		}
	}
}

package es.fentavex.hydra.ext.iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to it through BillingClient
 * and caches temporary states/data if needed
 */
@SuppressWarnings({"all"})
public class BillingManager implements PurchasesUpdatedListener {

    // Default value of mBillingClientResponseCode until BillingManager was not yeat initialized
    private static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private static final String TAG = "BillingManager";

    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;

    /**
     * True if billing service is connected now.
     */
    private boolean mIsServiceConnected;

    private final Activity mActivity;

    private final BillingUpdatesListener mBillingUpdatesListener;

    // Stays -1 until the first connection result arrives. startServiceConnection compares against
    // it so onBillingClientSetupFailed fires only while no earlier result was stored.
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    private List<SkuDetails> skuDetails;
    // Tokens with a consume request still waiting for its response. The set is created on the
    // first consumeAsync call, and each entry is removed when its response arrives.
    private Set<String> mTokensToBeConsumed;
    // Set when the store answers ITEM_ALREADY_OWNED. The next handlePurchasesUpdated reads and
    // clears it, so an empty inventory is then reported as a purchase failure rather than as an
    // empty update.
    boolean mRetryingAlreadyOwned = false;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the item was finished
     */
    public interface BillingUpdatesListener {
        void onServiceConnectionSuccess();

        void onServiceConnectionFailure();

        void onServiceDisconnection();

        void onBillingClientSetupSuccess();

        /**
         * Fires only for a failure that arrives before any connection result was stored.
         */
        void onBillingClientSetupFailed(int responseCode);

        void onSkusQuerySuccess(List<SkuDetails> skuDetails);

        void onSkusQueryFailure();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseFailure(String message);

        void onPurchaseCanceled(String message);

        void onConsumeSuccess(String purchaseToken);

        void onConsumeFailure(String purchaseToken);
    }

    /**
     * Creates an instance of billing client that reports purchase updates to this manager
     *
     * @param activity owner activity
     * @param listener to be notified when purchases was updated
     */
    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        Log.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = listener;
        // Purchases still awaiting payment can reach this listener. filterPurchasedPurchases drops
        // them before they are passed on.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Start a setup of billing client and populates internal data after that.
     */
    public void startSetup() {
        Log.d(TAG, "Starting setup.");

        // The setup-success callback and the inventory query run only after an OK connection. A
        // failed first connection goes to onBillingClientSetupFailed instead.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupSuccess();
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // Non-OK codes are only logged here; they still go through handlePurchasesUpdated so
        // cancels and failures reach the listener.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "PurchasesUpdated failed. Response code: " + responseCode + "." + result.getDebugMessage());
        }
        handlePurchasesUpdated(responseCode, purchases);
    }

    // Shared by live purchase updates and by the inventory query result. The already-owned flag is
    // read and cleared before the switch, so it affects only this one result.
    void handlePurchasesUpdated(int responseCode, List<Purchase> purchases) {
        List<Purchase> purchasedList = filterPurchasedPurchases(purchases);
        boolean tryToRecoverFromAlreadyOwn = mRetryingAlreadyOwned;
        mRetryingAlreadyOwned = false;
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (tryToRecoverFromAlreadyOwn) {
                    // purchasedList is null when the store passed a null list.
                    if (purchasedList == null || purchasedList.size() == 0) {
                        mBillingUpdatesListener.onPurchaseFailure("The item is already owned but couldn't find it in the inventory. Try again later.");
                    } else {
                        mBillingUpdatesListener.onPurchasesUpdated(purchasedList);
                    }
                } else {
                    // purchasedList can be null or empty here.
                    mBillingUpdatesListener.onPurchasesUpdated(purchasedList);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                mBillingUpdatesListener.onPurchaseCanceled("User cancelled the purchase flow");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                mBillingUpdatesListener.onPurchaseFailure("Connection error");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.d(TAG, "onPurchasesUpdated() - the item was already owned - trying to recover it");
                // The inventory query's OK result re-enters this method with the flag set, so the
                // owned item is either delivered or reported as a failure.
                mRetryingAlreadyOwned = true;
                queryPurchases();
                break;
            default:
                Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
                mBillingUpdatesListener.onPurchaseFailure("Purchase got unknown resultCode: " + responseCode);
        }
    }

    // The SKU is looked up in the cached skuDetails, so querySkuDetailsAsync must have completed
    // first. An unknown or not-yet-loaded SKU fails at once without contacting the store.
    public void initiatePurchaseFlow(final String skuId) {
        final SkuDetails sku = getSkuDetailsBySkuId(skuId);

        if (sku == null) {
            mBillingUpdatesListener.onPurchaseFailure("Unknown product " + skuId);
            return;
        }

        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow.");

                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                // The outcome arrives later through onPurchasesUpdated, not from this call.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        // The connection is ended and the reference cleared only when the client is ready;
        // otherwise the client is kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Query for SKU details and call corresponding callback in {@link BillingUpdatesListener}
     *
     * @param skuIds list of SKU IDs to query sku details
     */
    public void querySkuDetailsAsync(List<String> skuIds) {
        // Only in-app product types are queried.
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                int responseCode = result.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "Unsuccessful query. Error code: " + responseCode);
                    mBillingUpdatesListener.onSkusQueryFailure();
                } else {
                    skuDetails = skuDetailsList;
                    mBillingUpdatesListener.onSkusQuerySuccess(skuDetailsList);
                }
            }
        });
    }

    /**
     * Query for SKU details with desired item type and runs callback of the whole process
     *
     * @param itemType     type of the SKU
     * @param skuList      SKU list to query
     * @param listener     response listener to get SKU details
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        Runnable querySkuDetailsRequest = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                skuDetailsParams.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        // The cache is replaced on every response, failed ones included, before
                        // the caller's listener runs.
                        skuDetails = skuDetailsList;
                        listener.onSkuDetailsResponse(result, skuDetailsList);
                    }
                });
            }
        };

        executeServiceRequest(querySkuDetailsRequest);
    }

    /**
     * Consume the given purchase asynchronously. {@link BillingUpdatesListener#onConsumeSuccess(String)} will be called upon success
     *
     * @param purchaseToken token of the purchase to consume
     */
    public void consumeAsync(final String purchaseToken) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Each token has at most one outstanding consume request.
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // Removed on any result, so a failed consume can be requested again with the same
                // token.
                mTokensToBeConsumed.remove(purchaseToken);
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onConsumeSuccess(purchaseToken);
                } else {
                    mBillingUpdatesListener.onConsumeFailure(purchaseToken);
                }
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Handles the result of a purchases query
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode() + ") was bad - quitting");
            // No listener callback fires for a failed query. A pending already-owned recovery
            // therefore stays flagged until the next result.
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        // Update the UI and purchases inventory with new list of purchases
        handlePurchasesUpdated(BillingClient.BillingResponseCode.OK, result.getPurchasesList());
    }

    /**
     * Query's all purchases synchronously and runs corresponding callback
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // This call blocks the calling thread; the elapsed time is logged to show for how
                // long.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                onQueryPurchasesFinished(purchasesResult);
            }
        });
    }

    /**
     * Starts the connection to the billing service and executes everything executed upon service connection.
     *
     * @param executeOnSuccess Runnable to execute upon successful service connection. Can be used to perform requests.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Each call registers a new state listener.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int billingResponseCode = result.getResponseCode();
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode + "." + result.getDebugMessage());

                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    // Set before executeOnSuccess runs, so requests made inside it execute
                    // immediately instead of opening another connection.
                    mIsServiceConnected = true;
                    mBillingUpdatesListener.onServiceConnectionSuccess();
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    mBillingUpdatesListener.onServiceConnectionFailure();
                    // A failure after an earlier stored result only triggers
                    // onServiceConnectionFailure.
                    if (mBillingClientResponseCode == BILLING_MANAGER_NOT_INITIALIZED) {
                        mBillingUpdatesListener.onBillingClientSetupFailed(billingResponseCode);
                    }
                }
                // Stored after the callbacks so the check above still sees the previous value.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request goes through the reconnect path in executeServiceRequest.
                mIsServiceConnected = false;
                mBillingUpdatesListener.onServiceDisconnection();
            }
        });
    }

    /**
     * If a billing service connection is established - runs the Runnable, otherwise - tries to establish a new connection.
     *
     * @param runnable A Runnable that contains a code to run upon successful service connection.
     */
    private void executeServiceRequest(Runnable runnable) {
        // A request made while disconnected is retried through one new connection. If that
        // connection fails, the runnable is dropped and only the failure callbacks fire.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    private SkuDetails getSkuDetailsBySkuId(String skuId) {
        if (skuDetails == null) return null;

        for (SkuDetails sku : skuDetails) {
            // Exact, case-sensitive match; the first matching entry wins.
            if (sku.getSku().equals(skuId)) {
                return sku;
            }
        }
        return null;
    }

    // Returns null for null input. Otherwise returns a new list, possibly empty, holding only
    // PURCHASED entries.
    private List<Purchase> filterPurchasedPurchases(List<Purchase> purchases) {
        List<Purchase> purchasedList = null;
        if (purchases != null) {
            purchasedList = new ArrayList<>();
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchasedList.add(purchase);
                }
            }
        }
        return purchasedList;
    }
}

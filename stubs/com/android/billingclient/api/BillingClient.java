// Stand-in for Google Play Billing: a plain store with no network, written for this project.
// It connects at once, knows a small SKU catalog and, unless a test says otherwise, every
// purchase is cancelled and nothing is owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The store's catalog: SKU to displayed price. */
    private static final Map<String, String> CATALOG = new LinkedHashMap<>();

    static {
        CATALOG.put("com.bratetro.onlinetuition.video.chapter", "RM 9.90");
    }

    // Store state shared by all clients, set by the test hooks below.
    private static int nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
    private static List<Purchase> nextFlowPurchases = null;
    private static List<Purchase> ownedPurchases = new ArrayList<>();
    private static final List<String> consumedTokens = new ArrayList<>();
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private BillingClientStateListener stateListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        this.stateListener = stateListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (BillingClient.this.stateListener != stateListener) {
                    return; // ended or restarted meanwhile
                }
                ready = true;
                synchronized (BillingClient.class) {
                    connectedClients.add(BillingClient.this);
                }
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
        stateListener = null;
        synchronized (BillingClient.class) {
            connectedClients.remove(this);
        }
    }

    /**
     * The SKU type in params is ignored here, unlike Play Billing, which answers only for that
     * type.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
                }
            });
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String price = CATALOG.get(sku);
            if (price != null) {
                found.add(new SkuDetails(sku, price));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * skuType is ignored, so INAPP and SUBS get the same owned list; Play Billing returns only
     * purchases of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(ownedPurchases));
        }
    }

    /** Answers OK at once, on the calling thread. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    /** Answers OK at once, on the calling thread. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        synchronized (BillingClient.class) {
            consumedTokens.add(params.getPurchaseToken());
        }
        listener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
    }

    /** Returns OK, then delivers the set outcome (by default USER_CANCELED) to the listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final int code;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            code = nextFlowResponseCode;
            purchases = nextFlowPurchases == null ? null : new ArrayList<>(nextFlowPurchases);
            nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
            nextFlowPurchases = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result(code), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Stand-in store answered " + code);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- Test hooks: for tests only ----

    /** For tests only: the next launched billing flow delivers this code and these purchases (once). */
    public static synchronized void setNextBillingFlowResultForTest(int responseCode, List<Purchase> purchases) {
        nextFlowResponseCode = responseCode;
        nextFlowPurchases = purchases;
    }

    /** For tests only: the purchases queryPurchases returns from now on. */
    public static synchronized void setOwnedPurchasesForTest(List<Purchase> purchases) {
        ownedPurchases = new ArrayList<>(purchases);
    }

    /** For tests only: every connected client loses its connection and tells its listener. */
    public static void disconnectForTest() {
        List<BillingClient> clients;
        synchronized (BillingClient.class) {
            clients = new ArrayList<>(connectedClients);
            connectedClients.clear();
        }
        for (BillingClient client : clients) {
            BillingClientStateListener l = client.stateListener;
            client.ready = false;
            client.stateListener = null;
            if (l != null) {
                l.onBillingServiceDisconnected();
            }
        }
    }

    /** For tests only: tokens consumed so far, in order. */
    public static synchronized List<String> getConsumedTokensForTest() {
        return new ArrayList<>(consumedTokens);
    }

    /** For tests only: back to the default store (unpaid, nothing owned, nothing recorded). */
    public static synchronized void resetForTest() {
        nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
        nextFlowPurchases = null;
        ownedPurchases = new ArrayList<>();
        consumedTokens.clear();
        connectedClients.clear();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases; Play Billing's builder throws
         * IllegalArgumentException then.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

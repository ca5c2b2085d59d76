/*
 * Tracks one-time purchases of two products through the Play billing client and keeps per-product
 * purchase and on/off flags in encrypted preferences. One shared instance from
 * Companion.getInstance owns the billing client. The first read of the SKU-details LiveData
 * connects the client and fetches product details, which purchase() needs before it can launch a
 * billing flow. Live purchase updates and re-queried purchases both run through purchasesHandler,
 * which acknowledges, records purchased products and posts an IAPPurchaseResult on the event bus.
 * isEnabled and setEnabled combine the stored user setting with the purchase flag, and each of
 * these decrypts or re-encrypts the whole status through loadState and saveState.
 */
package com.alvobex.blendcamera.InAppPurchases;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.alvobex.blendcamera.BlendCameraApp;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.MainActivity;
import com.alvobex.blendcamera.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.json.Json;

import prefs.Preferences;
import app.secure.KeyStoreCipher;
import app.secure.KeyStoreEncryptor;

public final class BillingManager {

    /**
     * Volatile so the double-checked lock in Companion.getInstance never hands out a reference
     * another thread has not finished publishing.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile BillingManager instance;
    public static final Companion Companion = new Companion(null);

    public final Context context;
    public final KeyStoreEncryptor encryptor;
    public final KeyStoreCipher decryptor;
    /**
     * The package name serves as the key alias for both encrypting and decrypting, so status
     * written by saveState can only be read back under the same alias.
     */
    public final String aliasString;
    /**
     * SKUs sent in the details query, one per Product constant in declaration order.
     */
    public final ArrayList<String> productIds;

    /**
     * Stays uninitialised until first read; its LiveData value is null until the details query
     * posts a result, and that result may itself be null.
     */
    public final Lazy<MutableLiveData<List<SkuDetails>>> skuDetailsData;
    public final PurchasesUpdatedListener purchasesListener;
    public BillingClient billingClient;
    /**
     * Shared by purchasesListener and queryPurchases. Response code 0 means OK; each PURCHASED
     * entry is acknowledged if needed, every known SKU in it is marked purchased, and Succeeded is
     * posted. PENDING entries post Pending, and any other state posts nothing.
     */
    public final Function2<BillingResult, List<? extends Purchase>, Unit> purchasesHandler =
        (billingResult, purchases) -> {
            EventBus eventBus = EventBus.getInstance();
            // An OK code with a null list fails this test and falls through every branch below to
            // post Error.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            // The acknowledge call runs asynchronously and its result is
                            // discarded, so the purchase is recorded locally before
                            // acknowledgement completes.
                            AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken());

                            // 未承認の購入は acknowledge する（結果は使用しない）
                            billingClient.acknowledgePurchase(params.build(), result -> {
                            });
                        }

                        // SKUs unknown to Product are skipped here by fromSku returning null, but
                        // they still appear in the posted event's sku list.
                        for (String sku : purchase.getSkus()) {
                            Product product = Product.Companion.fromSku(sku);
                            if (product != null)  setProductPurchased(product, true);
                        }
                        eventBus.postEvent("N_ON_IAP_PURCHASE_RESULT",
                                new IAPPurchaseResult(IAPPurchaseState.Succeeded, purchase.getSkus()));
                        // Skips the PENDING check, since this purchase has already been handled.
                        continue;
                    }
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // 購入の保留は、IAPPurchaseResultを用いて通知する
                        eventBus.postEvent("N_ON_IAP_PURCHASE_RESULT",
                                new IAPPurchaseResult(IAPPurchaseState.Pending, purchase.getSkus()));
                    }
                }
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // 所有済みの場合、購入情報を取得し直して処理する
                queryPurchases();
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // ユーザにより購入がキャンセルされた場合、
                // ユーザ中断通知に変換する
                eventBus.postEvent("N_ON_IAP_PURCHASE_RESULT", new IAPPurchaseResult(IAPPurchaseState.Cancelled, null, 2, null));
            }
            else {
                // Covers every other response code; like Cancelled, the mask of 2 leaves skus
                // null.
                eventBus.postEvent("N_ON_IAP_PURCHASE_RESULT", new IAPPurchaseResult(IAPPurchaseState.Error, null, 2, null));
            }
            // Function2 must return a value, and Unit is the only one it can return here.
            return Unit.INSTANCE;
        };

    /**
     * Payload of the "N_ON_IAP_PURCHASE_RESULT" event; two results are equal when state and sku
     * list match, with null lists equal to each other.
     */
    public static final class IAPPurchaseResult {

        public final IAPPurchaseState state;
        public final List<String> skus;

        public IAPPurchaseResult(IAPPurchaseState state, List<String> skus) {
            this.state = state;
            this.skus = skus;
        }

        public IAPPurchaseResult(IAPPurchaseState purchaseState, List<String> list,
            int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // When bit 2 of the mask is set, the list argument is replaced with null; for example,
            // new IAPPurchaseResult(Cancelled, null, 2, null) yields state Cancelled and skus
            // null.
            this(purchaseState, (mask & 2) != 0 ? null : list);
        }

        public final List<String> getSkus() {
            return this.skus;
        }

        public final IAPPurchaseState getState() {
            return this.state;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof IAPPurchaseResult)) {
                return false;
            }
            IAPPurchaseResult iAPPurchaseResult = (IAPPurchaseResult) obj;
            if (this.state != iAPPurchaseResult.state) {
                return false;
            }
            return Objects.equals(this.skus, iAPPurchaseResult.skus);
        }

        @Override
        public int hashCode() {
            // Matches equals: the state hash times 31, plus the list hash, with 0 for a null list.
            int iHashCode = this.state.hashCode() * 31;
            List<String> list = this.skus;
            return iHashCode + (list == null ? 0 : list.hashCode());
        }

        @Override
        public String toString() {
            return "IAPPurchaseResult(state=" + this.state + ", skus=" + this.skus + ")";
        }
    }

    public enum IAPPurchaseState {
        Succeeded,
        Pending,
        Cancelled,
        Error
    }

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Only the first successful call uses the context argument; later calls return the
         * existing instance and ignore it. A null context falls back to the application's
         * application context.
         */
        public final BillingManager getInstance(Context context) {
            BillingManager result = BillingManager.instance;
            if (result == null) {
                synchronized (this) {
                    result = BillingManager.instance;
                    if (result == null) {
                        if (context == null) {
                            Context application = BlendCameraApp.Companion.getApplication();
                            context = application.getApplicationContext();
                        }

                        result = new BillingManager(context);
                        BillingManager.instance = result;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Each constant's sku is both the store product ID and the key used in the stored purchase and
     * settings maps.
     */
    public enum Product {
        TurnOffWatermark("com.blendcamera.iap.function.001"),
        SaveFullResolutionPhoto("com.blendcamera.iap.function.002");

        public static final Companion Companion = new Companion(null);
        public final String sku;

        Product(String str) {
            this.sku = str;
        }

        public final String getSku() {
            return this.sku;
        }

        public static final class Companion {
            public Companion() {}

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Linear scan over the constants; an unknown or null rawValue returns null, because
             * Objects.equals tolerates null.
             */
            public final Product fromSku(String rawValue) {
                for (Product product : Product.values()) {
                    if (Objects.equals(product.getSku(), rawValue)) {
                        return product;
                    }
                }

                return null;
            }
        }
    }

    /**
     * The billing client is built here but not connected; the connection starts only when
     * skuDetailsData is first read. Enabling pending purchases lets PENDING states reach
     * purchasesHandler.
     */
    public BillingManager(Context context) {
        this.context = context;
        this.encryptor = new KeyStoreEncryptor(context);
        this.decryptor = new KeyStoreCipher();
        this.aliasString = context.getPackageName();
        this.productIds = CollectionsKt.arrayListOf(
                Product.TurnOffWatermark.getSku(),
                Product.SaveFullResolutionPhoto.getSku()
        );
        // 初回参照時に商品情報の取得を開始する
        this.skuDetailsData = LazyKt.lazy(() -> {
            MutableLiveData<List<SkuDetails>> skuDetails = new MutableLiveData<>();
            connectBilling(skuDetails);
            return skuDetails;
        });
        // 購入状況が更新された場合、
        // purchasesHandler を介して処理を行う。
        this.purchasesListener = (billingResult, purchases) -> this.purchasesHandler.invoke(billingResult, purchases);
        BillingClient billingClient = BillingClient.newBuilder(context)
                .setListener(this.purchasesListener)
                .enablePendingPurchases()
                .build();
        this.billingClient = billingClient;
    }

    /**
     * The details query starts once setup finishes; the setup result p0 is not read.
     */
    public final void connectBilling(MutableLiveData<List<SkuDetails>> skuDetails) {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult p0) {
                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                // "inapp" selects one-time products, the same type queryPurchases asks for.
                paramsBuilder.setSkusList(productIds).setType("inapp");
                BillingClient billingClient2 = billingClient;
                SkuDetailsParams params = paramsBuilder.build();
                billingClient2.querySkuDetailsAsync(params,
                        // Posted to the instance being built: a billing client that answers at once
                        // (no Play service) must not re-enter the lazy initialiser.
                        (billingResult, list) -> skuDetails.postValue(list));
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; no reconnect follows, and the LiveData keeps
                // whatever value it last received.
                Log.e("fetchProductInformation", "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Exposes the same object read-only; the first call from any path triggers the billing
     * connection.
     */
    public final LiveData<List<SkuDetails>> getSkuDetailsLiveData() {
        return getSkuDetailsState();
    }

    public final MutableLiveData<List<SkuDetails>> getSkuDetailsState() {
        return this.skuDetailsData.getValue();
    }

    /**
     * Owned purchases come back through the same handler as live updates, so restored purchases
     * are acknowledged, recorded and announced with a Succeeded event each.
     */
    public final void queryPurchases() {
        this.billingClient.queryPurchasesAsync("inapp",
                (billingResult, purchases) -> this.purchasesHandler.invoke(billingResult, purchases));
    }

    /**
     * Returns false when details have not arrived yet, when the product's SKU is missing from
     * them, or when the launch code is not 0. True means only that the flow opened on
     * MainActivity.instance; the final outcome arrives later through purchasesHandler.
     */
    public final boolean purchase(Product product) {
        List<SkuDetails> list = getSkuDetailsState().getValue();

        if (list != null) {
            SkuDetails details = null;
            for (SkuDetails it : list) {
                if (Objects.equals(it.getSku(), product.getSku())) {
                    details = it;
                    break;
                }
            }
            if (details != null) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .build();

                if (billingClient.launchBillingFlow(MainActivity.instance, flowParams).getResponseCode() == 0) return true;
            }
        }
        return false;
    }

    /**
     * A stored setting always wins. Without one, TurnOffWatermark defaults to not being purchased
     * and SaveFullResolutionPhoto defaults to being purchased. On a fresh install with nothing
     * stored, TurnOffWatermark gives true and SaveFullResolutionPhoto gives false.
     */
    public final boolean isEnabled(Product product) {
        InAppPurchasesStatus status = loadState();
        Boolean item = (Boolean) status.getSettingsState().get(product.getSku());
        return item == null
                ? product == Product.TurnOffWatermark
                        ? !isPurchased(Product.TurnOffWatermark)
                        : product == Product.SaveFullResolutionPhoto && isPurchased(Product.SaveFullResolutionPhoto)
                : item.booleanValue();
    }

    /**
     * Reloads and rewrites the whole status, so the existing settings map is carried over
     * unchanged.
     */
    public final void setProductPurchased(Product product, boolean b) {
        InAppPurchasesStatus status = loadState();
        status.getPurchaseState().put(product.getSku(), Boolean.valueOf(b));
        saveState(status);
    }

    /**
     * Refuses to turn TurnOffWatermark off or SaveFullResolutionPhoto on while that product is
     * unpurchased, and then returns !z without saving. For example,
     * setEnabled(SaveFullResolutionPhoto, true) before purchase returns false. Otherwise it stores
     * z and returns it.
     */
    public final boolean setEnabled(Product product, boolean z) {
        if (product == Product.TurnOffWatermark && !z && !isPurchased(Product.TurnOffWatermark)) return !z;
        if (product == Product.SaveFullResolutionPhoto && z && !isPurchased(Product.SaveFullResolutionPhoto)) return !z;
        InAppPurchasesStatus status = loadState();
        status.getSettingsState().put(product.getSku(), Boolean.valueOf(z));
        saveState(status);
        return z;
    }

    public final String getTitle(Product product) {
        switch (product) {
            case TurnOffWatermark:
                return this.context.getString(R.string.IAPPTurnOffWatermark);
            case SaveFullResolutionPhoto:
                return this.context.getString(R.string.IAPPSaveFullResolutionPhoto);
            default:
                // Unreachable for the two current constants; a new constant without a case here
                // would throw.
                throw new NoWhenBranchMatchedException();
        }
    }

    public final String getDescription(Product product) {
        switch (product) {
            case TurnOffWatermark:
                return this.context.getString(R.string.IAPPTurnOffWatermarkDesc);
            case SaveFullResolutionPhoto:
                return this.context.getString(R.string.IAPPSaveFullResolutionPhotoDesc);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * A product with no stored entry counts as not purchased.
     */
    public final boolean isPurchased(Product product) {
        Boolean item = (Boolean) loadState().getPurchaseState().get(product.getSku());
        return item != null ? item.booleanValue() : false;
    }

    // 暗号化して保存された購入状態を読み込む
    public final InAppPurchasesStatus loadState() {
        // These empty maps are returned when either preference is missing or empty, when
        // decryption yields null, or when JSON decoding throws. Unreadable data therefore reads as
        // nothing purchased and no settings.
        InAppPurchasesStatus status = new InAppPurchasesStatus(new LinkedHashMap<>(), new LinkedHashMap<>());
        String encryptedStatusString = Preferences.getInstance().getString("IAPStatus");
        String ivString = Preferences.getInstance().getString("IVString");
        if (encryptedStatusString != null && encryptedStatusString.length() != 0
                && ivString != null && ivString.length() != 0) {
            // The IV is stored separately under "IVString" by saveState; both values use Base64
            // DEFAULT encoding, so they must be decoded the same way.
            byte[] iv = Base64.decode(ivString, Base64.DEFAULT);
            String statusString = this.decryptor.decrypt(this.aliasString, Base64.decode(encryptedStatusString, Base64.DEFAULT), iv);
            if (statusString == null) return status;

            try {
                status = Json.Default.decodeFromString(InAppPurchasesStatus.Companion.serializer(), statusString);
            } catch (Exception ignore) {
            }
        }
        return status;
    }

    /**
     * If serialisation throws, nothing is written and the previous stored state remains.
     */
    public final void saveState(InAppPurchasesStatus status) {
        String statusString;
        try {
            statusString = Json.Default.encodeToString(InAppPurchasesStatus.Companion.serializer(), status);
        } catch (Exception ignore) {
            return;
        }

        String encryptedString = Base64.encodeToString(this.encryptor.encrypt(this.aliasString, statusString), Base64.DEFAULT);
        Preferences.getInstance().putString("IAPStatus", encryptedString);
        // The IV is read after encrypt so it belongs to the ciphertext just stored; when getIv
        // returns null, the previously stored IVString is left as it is.
        byte[] iv = this.encryptor.getIv();
        if (iv != null) {
            String encodeToString = Base64.encodeToString(iv, Base64.DEFAULT);
            Preferences.getInstance().putString("IVString", encodeToString);
        }
    }
}

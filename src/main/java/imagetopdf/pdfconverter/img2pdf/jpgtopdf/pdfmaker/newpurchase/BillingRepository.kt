/*
 * Connects to Google Play Billing, checks and acknowledges purchases, and turns them into cached
 * product flags, preference flags and LiveData events. initBillingClient builds the client and
 * connects. onBillingSetupFinished then queries in-app product details and owned in-app purchases,
 * and hands the answers to listener objects. processPurchases is reached from the purchase flow
 * through onPurchasesUpdated with the broadcast flag true, and from HandlePurchaseResult with it
 * false. It keeps signed PURCHASED items, acknowledges those that need it, and passes each to
 * disburseNonConsumableEntitlement, which updates the Room cache, the shared preferences and the
 * LiveData fields.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.SingleLiveEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PurchaseResponse
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

@Suppress("PrivatePropertyName")
class BillingRepository(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Source of the shared preferences that hold APP_PURCHASED, IS_APP_PURCHASE_TOAST_SHOWN and
     * IS_FIRST_TIME_PURCHASE_CHECK; each write below is followed by commit(), which writes to disk
     * before returning.
     */
    private val preferenceAdapter = PreferenceAdapter.getAdapterInstance(application)
    /**
     * Assigned in initBillingClient, and each new call replaces the client. Every method that uses
     * it, here and in the helper classes, needs that call to have run first, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playStoreBillingClient: BillingClient

    /**
     * Set lazily by whichever lazy property below is read first, or from outside since it is
     * public. disburseNonConsumableEntitlement and the helper classes use it directly, so it must
     * be assigned before they run.
     */
    lateinit var localCacheBillingClient: AppDatabase

    // LiveData views of the cached product details; the database is opened on first use.
    val inappSkuDetailsListLiveData by lazy {
        if (!::localCacheBillingClient.isInitialized) {
            localCacheBillingClient = AppDatabase.getInstance(application)
        }
        // Backed by the DAO's observePurchased query, while the next two properties use
        // observeAll.
        localCacheBillingClient.augmentedSkuDetailsDao().observePurchased()
    }

    val subsSkuDetailsListLiveData by lazy {
        if (!::localCacheBillingClient.isInitialized) {
            localCacheBillingClient = AppDatabase.getInstance(application)
        }
        localCacheBillingClient.augmentedSkuDetailsDao().observeAll()
    }

    val inAppAugmentSkuDetail by lazy {
        if (!::localCacheBillingClient.isInitialized) {
            localCacheBillingClient = AppDatabase.getInstance(application)
        }
        // A separate lazy property, so it holds the result of its own observeAll call rather than
        // the value stored in subsSkuDetailsListLiveData.
        localCacheBillingClient.augmentedSkuDetailsDao().observeAll()
    }



    /** The one-time "remove_ads" product's row. */
    val removeAdsSkuDetail by lazy {
        if (!::localCacheBillingClient.isInitialized) {
            localCacheBillingClient = AppDatabase.getInstance(application)
        }
        localCacheBillingClient.augmentedSkuDetailsDao().observeSubscriptions()
    }

    /**
     * Set once in init; disburseNonConsumableEntitlement uses it to send the app_purchased
     * broadcast.
     */
    val localBroadcastManager: LocalBroadcastManager

    init {
        localBroadcastManager = LocalBroadcastManager.getInstance(application)
    }


    object GameSku {
        val inAppSkus = listOf(
            "remove_ads"  ,
            "holiday_deals"

        )
        val subsSkus = listOf(
            "buy_pro","pro_version","one_month","student_pkg","holiday_sale","1_year",
            "yearly_withouttrial","weekly_withtrial","chris_sale_trial",
        )

    }

    /**
     *  Starts the connection to Play Billing unless the client is already ready. The result
     *  arrives in [onBillingSetupFinished].
     */
    fun connectToPlayBillingService() {
        Log.d(TAG, "connectToPlayBillingService " + playStoreBillingClient.isReady)
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
        }
    }

    /**
     * Handles purchase results from Play Billing: reconnects when the service is gone, processes
     * new purchases, re-queries owned items and clears the purchased flag on any other result.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {

        when (billingResult.responseCode) {
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }
            BillingResponseCode.OK -> {
                // toSet() removes duplicate entries, and true lets a first-time grant also send
                // the app_purchased broadcast. A null list with OK does nothing.
                purchases?.apply { processPurchases(toSet(), true) }
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d("BillingRepositoryss",billingResult.debugMessage)
                // The flow reports the item as already owned, so owned in-app purchases are read
                // again from Play. Each call creates a new scope, and the empty set and 0 go to
                // PurchasesQueryListener as they are.
                CoroutineScope(Job() + Dispatchers.IO).launch {
                    val purchasesResult = HashSet<Purchase>()

                    playStoreBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        PurchasesQueryListener(this@BillingRepository,purchasesResult,0))
                }
            }
            else -> {
                // Every other code, for example USER_CANCELED, clears APP_PURCHASED, so a
                // cancelled flow resets the flag until purchases are processed again.
                val editor = preferenceAdapter.editor
                editor.putBoolean("APP_PURCHASED", false)
                editor.commit()
            }
        }
    }


    /**
     *  Marks every product of the purchase as owned in the cache and records the purchase in
     *  the preferences and the LiveData fields.
     */
    private fun disburseNonConsumableEntitlement(purchase: Purchase,h:Boolean) {
        // Runs in a new IO coroutine because the DAO update and commit() block. For the same
        // reason the LiveData fields are set with postValue, which hands the value to the main
        // thread.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            purchase.apply {
                for (sku in this.products) {
                    // grant entitlement to the user and send updated purchases to LiveData
                    localCacheBillingClient.augmentedSkuDetailsDao().updateCanPurchase(sku, false)
                    GameSku.inAppSkus.let {
                        // Only remove_adsubs takes this branch: it posts removeAdsLiveData and
                        // touches none of the preference flags.
                        if (sku == "remove_adsubs") {
                            removeAdsLiveData.postValue( true)
                        } else {
                            // The toast and the broadcast happen only while the adapter reports no
                            // purchase and IS_APP_PURCHASE_TOAST_SHOWN is false. Example: a first
                            // buy through the flow (h true) posts the toast, stores the flag and
                            // broadcasts. Any later grant finds the flag set and skips all three.
                            val alreadyPurchased = preferenceAdapter.isAppPurchased()
                            val editor = preferenceAdapter.editor
                            if(!alreadyPurchased){
                                if (!preferenceAdapter.sharedPreferences.getBoolean("IS_APP_PURCHASE_TOAST_SHOWN",false)) {
                                    toastShownLiveData.postValue(true)
                                    editor.putBoolean("IS_APP_PURCHASE_TOAST_SHOWN", true)
                                    editor.commit()
                                    if(h){
                                        // Sent through LocalBroadcastManager, so only receivers
                                        // registered in this process for app_purchased get the
                                        // PurchaseResponse extra.
                                        val intent = Intent("app_purchased")
                                        intent.putExtra(
                                            "purchase_response",
                                            PurchaseResponse(
                                                true ,sku
                                            )
                                        )
                                        localBroadcastManager.sendBroadcast(intent)
                                    }
                                }
                            }

                            // Runs for every product except remove_adsubs, whether or not the
                            // toast branch above ran.
                            editor.putBoolean("IS_FIRST_TIME_PURCHASE_CHECK", true)
                            editor.commit()
                            purchasedLiveData.postValue(true)

                            editor.putBoolean("APP_PURCHASED", true)
                            editor.commit()
                        }
                    }
                }
            }
        }
    }



    /**
     * After a successful connection, asks Play for the two in-app products' details and for the
     * owned in-app purchases; listener objects receive both answers. SERVICE_DISCONNECTED rebuilds
     * and reconnects the client through initBillingClient, which can bring the result back here.
     * Every other code is only logged.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished " + billingResult.responseCode)
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                Log.d(TAG, "billing setup finished OK")
                val productList = listOf(
                    QueryProductDetailsParams.Product.Builder()
                        .setProductId("remove_ads")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                    QueryProductDetailsParams.Product.Builder()
                        .setProductId("holiday_deals")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                )
                val products = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()
                // The 1 is passed to ProductDetailsQueryListener as is; QuerySkuDetails passes 0
                // for its subscription query.
                playStoreBillingClient.queryProductDetailsAsync(products, ProductDetailsQueryListener(this, 1))
                CoroutineScope(Job() + Dispatchers.IO).launch {
                    val purchasesResult = HashSet<Purchase>()

                        playStoreBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            PurchasesQueryListener(this@BillingRepository,purchasesResult,0))
                }
            }
            BillingResponseCode.SERVICE_DISCONNECTED -> initBillingClient()
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(TAG, billingResult.debugMessage)
                Log.d(TAG, "${billingResult.responseCode}")
            }
            else -> {
                Log.d(TAG, billingResult.debugMessage)
                Log.d(TAG, "${billingResult.responseCode}")
            }
        }
    }

    /**
     * Only logs. A new connection starts when a later result reports SERVICE_DISCONNECTED or when
     * connectToPlayBillingService is called again.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
    }


    /**
     * Returns the Job of a new IO coroutine per call. A purchase is kept only when its state is
     * PURCHASED and its JSON verifies against PUBLIC_KEY; pending or unsigned ones are dropped.
     * Example: a set of one pending purchase and one signed purchased one gives validPurchases of
     * size 1, which is acknowledged if needed and then granted.
     */
    fun processPurchases(purchasesResult: Set<Purchase>,h:Boolean) = CoroutineScope(Job() + Dispatchers.IO).launch {
        Log.d(TAG, "process purchases ${purchasesResult.size}")
        val validPurchases = ArrayList<Purchase>()
        purchasesResult.forEach { purchase ->
            Log.d(TAG, "purchase status ${purchase.purchaseState}")

            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val purchaseData = purchase.originalJson
                val signature = purchase.signature

                // Only valid purchases will be processed afterwards
                if (TextUtils.isEmpty(purchaseData)
                    || TextUtils.isEmpty(PUBLIC_KEY)
                    || TextUtils.isEmpty(signature)
                ) {
                    // Any empty piece rejects just this purchase, and the loop goes on with the
                    // next one.
                    Log.w("IABUtil/Security", "Purchase verification failed: missing data.")
                    return@forEach
                }
                if (!verifyPurchase(PUBLIC_KEY, purchaseData, signature)) {
                    return@forEach
                }

                validPurchases.add(purchase)
            } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {

            }
        }

        Log.d(TAG, "purchase size in acknowledge ${validPurchases.size}")

        // An empty input set, or one with no valid purchase, ends up here: noPurchaseLiveData gets
        // true, APP_PURCHASED is cleared and the loop below does nothing.
        if (validPurchases.size==0){
            noPurchaseLiveData.postValue( true)
            val editor = preferenceAdapter.editor
            editor.putBoolean("APP_PURCHASED", false)
            editor.commit()
        }

        // Unacknowledged purchases are acknowledged first; the others are granted right away.
        validPurchases.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // The grant waits for the acknowledge callback and runs only on OK; on any other
                // code nothing is granted in this call.
                playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        disburseNonConsumableEntitlement(purchase, h)
                    }
                }
            } else {
                // grant entitlement to the user
                disburseNonConsumableEntitlement(purchase,h)
            }
        }

    }

    /**
     * Set true for each granted product other than remove_adsubs.
     */
    private val purchasedLiveData = MutableLiveData<Boolean>()


    /**
     * Set true when processPurchases finds no valid purchase.
     */
    private val noPurchaseLiveData = MutableLiveData<Boolean>()
    val  _noPurchaseLiveData :LiveData<Boolean> =noPurchaseLiveData


    /**
     * Set true on the first grant while IS_APP_PURCHASE_TOAST_SHOWN is still false.
     */
    private val toastShownLiveData = MutableLiveData<Boolean>()
    val  _toastShownLiveData :LiveData<Boolean> =toastShownLiveData

    /**
     * Set true when remove_adsubs is granted.
     */
    private val removeAdsLiveData = MutableLiveData<Boolean>()
    val  _removeAdsLiveData :LiveData<Boolean> =removeAdsLiveData

    // The names the view model reads these under.
    val toastShownLiveDataView: LiveData<Boolean> get() = _toastShownLiveData
    val noPurchaseLiveDataView: LiveData<Boolean> get() = _noPurchaseLiveData
    val removeAdsLiveDataView: LiveData<Boolean> get() = _removeAdsLiveData
    /** True once a purchase has been granted. */
    val purchasedLiveDataView: LiveData<Boolean> get() = purchasedLiveData

    /** Starts Play's purchase flow for one product: [isInApp] picks the in-app or the subscription catalogue. */
    fun launchBillingFlow(activity: Activity, productId: String, isInApp: Boolean) {
        LaunchBillingFlow(this, activity, productId, isInApp).start()
    }

    private val purchaseEvent = SingleLiveEvent<Boolean>()


    /**
     *  Builds a new billing client with this repository as purchases listener and connects it.
     */
    fun initBillingClient() {
        // The application context keeps the client from holding on to an Activity.
        val applicationContext = application.applicationContext
        // Play Billing requires enablePendingPurchases before build(); setListener(this) routes
        // purchase results to onPurchasesUpdated.
        playStoreBillingClient = BillingClient.newBuilder(applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectToPlayBillingService()
    }


    companion object {
        /**
         * Base64 text of an X.509-encoded RSA public key, which generatePublicKey decodes for each
         * verified purchase. If it were empty, processPurchases would reject every purchase.
         */
        private const val PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgz8g2Esw1hNdOzVIAWvZWKGsdLRZwKdLWPDbakkhDVbLnTQMJ8ognvM/4wgKoGfs+RKbGzJWlSkQn30jtfyFf4EauQoJ5pXyRfybsLNFaJiGJGgNhzeat30Pa0kUBtj9ZXlLiHtSDt3HfEwXnZNeQIAKxIvSX+Wq5FdmtcISxPnPpCfyH1JakWR6fb0cZCxRO30LvcFcLWUImDML/BCNquG2I64fmJmPFR6ZyJPSmS1+XW9nNHTEwEkypx6hLRtlS85nvw23n3z/gPBH4nLrT7/EYwjEcPFxreBuj3jl3fr9LXI3ZA0lD+fDAUpisDYAyh0uVmuMJg0tYnXb9KnujQIDAQAB"
        private const val TAG = "BillingRepositoryss"

        @Volatile private var INSTANCE: BillingRepository? = null
        /**
         * Returns the single instance of this class, creating it if necessary.
         * @param application the application
         * @return the repository
         */
        fun getInstance(application: Application) =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: BillingRepository(application).also { INSTANCE = it }
                }

        // Checks the purchase JSON against its Base64 signature with the app's public key.
        private fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
            // A new PublicKey is parsed on each call.
            val key = generatePublicKey(base64PublicKey)
            return verify(key, signedData, signature)
        }

        /**
         * Base64-decodes the key and parses it as X.509 RSA. A bad key spec is logged and thrown
         * as IOException, and a missing RSA provider as RuntimeException. A Base64 error from
         * decode is not caught here.
         */
        private fun generatePublicKey(encodedPublicKey: String): PublicKey {
            try {
                val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
                return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            } catch (e: InvalidKeySpecException) {
                val msg = "Invalid key specification: $e"
                Log.w("IABUtil/Security", msg)
                throw IOException(msg)
            }
        }

        /**
         * Returns true only when SHA1withRSA verifies the signature bytes over the UTF-8 bytes of
         * signedData. Undecodable Base64, an invalid key and a signature error all return false; a
         * missing algorithm throws RuntimeException.
         */
        private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
            val signatureBytes: ByteArray
            try {
                signatureBytes = Base64.decode(signature, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                Log.w("IABUtil/Security", "Base64 decoding failed.")
                return false
            }
            try {
                val signatureAlgorithm = Signature.getInstance("SHA1withRSA")
                signatureAlgorithm.initVerify(publicKey)
                signatureAlgorithm.update(signedData.toByteArray())
                if (!signatureAlgorithm.verify(signatureBytes)) {
                    Log.w("IABUtil/Security", "Signature verification failed...")
                    return false
                }
                return true
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            } catch (e: InvalidKeyException) {
                Log.w("IABUtil/Security", "Invalid key specification.")
            } catch (e: SignatureException) {
                Log.w("IABUtil/Security", "Signature exception.")
            }
            return false
        }
    }
}

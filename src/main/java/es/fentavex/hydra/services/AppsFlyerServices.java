/*
 * Connects the AppsFlyer SDK to native code through one enum instance. load returns a service
 * bridge whose onCreate stores the activity, which initAppsFlyer needs because SDK setup reads its
 * application context; initAppsFlyer also stores the dev key, OneLink id and native pointer and
 * marks the service active. Until then most calls do nothing, and install tracking and invite
 * links also need a user id from setUserId. SDK callbacks reach the inner listener classes, which
 * route results through the instance to native methods, each given the stored pointer.
 */
package es.fentavex.hydra.services;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import es.fentavex.hydra.InfoController;
import es.fentavex.hydra.configuration.Metadata;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

import java.util.HashMap;
import java.util.Map;

public enum AppsFlyerServices implements NotificationServices.OnRegisterNotificationListener {

    //	App's singleton instance
    instance;

    /**
     * Current Activity.
     */
    private Activity mActivity;

    static final String TAG = "AppsFlyerServices";

    private String mAppsFlyerDevKey;
    /**
     * Address passed back on every native callback; set only by initAppsFlyer.
     */
    private long   mCppPointer;

    private String mUserId;
    private String mOneLinkId;
    /**
     * Set true in initAppsFlyerSdk; checked by most methods to drop calls made before
     * initialisation.
     */
    private boolean mActive = false;

    /**
     * Service Loading.
     */
    public static ServiceBridge load() {
        return new ServiceBridge() {
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                // Store activity reference
                instance.mActivity = activity;
            }
        };
    }

    /**
     * Initialises AppsFlyer
     */
    public void initAppsFlyer(String devKey, String oneLinkId, long pointer) {
        this.mAppsFlyerDevKey  = devKey;
        this.mOneLinkId        = oneLinkId;
        this.mCppPointer       = pointer;
        initAppsFlyerSdk();
        // Registers for push registration ids so onRegister can hand them to AppsFlyer.
        NotificationServices.setRegisterNotificationListener(this);
    }

    public String getSDKVersion() {
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    public String getDeviceId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity);
    }

    /**
     * Sets ID of the user
     *
     * @param userId Unique user identification
     */
    public void setUserId(String userId) {

        //	Check AppsFlyer is active
        if (!mActive) {
            // Calls before initialisation are dropped without storing the id, so trackInstall
            // keeps returning until setUserId is called again after init.
            return;
        }

        //	Save userId
        this.mUserId = userId;

        //	Set AppsFlyer userId
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    public void setIsAnonymousUser(boolean bAnon) {
        if (mActive) {
            AppsFlyerLib.getInstance().anonymizeUser(bAnon);
        }

    }

    public boolean isAnonymousUser() {
        if (mActive) {
            // Reads the SDK property that anonymizeUser sets; reported as false while inactive.
            return AppsFlyerProperties.getInstance().getBoolean("deviceTrackingDisabled", false);
        }
        return false;
    }

    public String getAppChannel() {
        Metadata metadata = new Metadata(mActivity);
        // Reads the "CHANNEL" entry from the app metadata, or "" when absent.
        return metadata.get("CHANNEL", "");
    }

    public void trackInstall(boolean checkMark) {
        //	Check AppsFlyer is active
        if (!mActive) {
            return;
        }

        // Check if userId has already been set
        if (mUserId == null || mUserId.isEmpty()) {
            // Starting the SDK waits for a non-empty user id, so setUserId must come first;
            // checkMark is not read.
            return;
        }

        AppsFlyerLib.getInstance().start(mActivity);
    }

    public void generateUserInviteLink(long requestId, String channel, String campaign, String referrerName, String referrerImageURL, String customerID, Map<String, String> promocodes) {

        if (!mActive || mUserId == null || mUserId.isEmpty()) {
            // Reported through the same native error callback the SDK failure path uses, with the
            // caller's request id.
            onUserInviteLinkError(requestId, "The AppsFlyer tracker hasn't been properly initialized");
            return;
        }

        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(mActivity);

        linkGenerator.setChannel(channel);

        // Empty optional fields are left unset on the link; the channel and promocodes are applied
        // unconditionally.
        if (!campaign.isEmpty()) {
            linkGenerator.setCampaign(campaign);
        }

        if (!referrerName.isEmpty()) {
            linkGenerator.setReferrerName(referrerName);
        }

        if (!referrerImageURL.isEmpty()) {
            linkGenerator.setReferrerImageURL(referrerImageURL);
        }

        if (!customerID.isEmpty()) {
            linkGenerator.setReferrerUID(customerID);
        }

        linkGenerator.addParameters(promocodes);
        // The listener keeps the request id and channel so the asynchronous result can be matched
        // to this request.
        linkGenerator.generateLink(mActivity, new UserInviteLinkResponseListener(requestId, channel));
    }

    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        if (mActive) {
            Map<String, String> data = new HashMap<>();

            // Null values are dropped and the rest converted with toString to fit the native
            // string map; e.g. a Boolean true becomes "true".
            for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    data.put(entry.getKey(), value.toString());
                }
            }

            onReferralAcquired(data, mCppPointer);
        }
    }

    public void onAppOpenAttribution(Map<String, String> attributionData) {
        if (mActive) {
            onAppOpenAttributionReceived(attributionData, mCppPointer);
        }
    }

    public void onUserInviteLinkReceived(long requestId, String url, String channel) {
        // Logs the invite with its channel even when inactive; only the native forward is guarded.
        ShareInviteHelper.logInvite(mActivity, channel, new HashMap<String, String>());
        if (mActive) {
            onUserInviteLinkReceived(requestId, url, mCppPointer);
        }
    }

    public void onUserInviteLinkError(long requestId, String errorMessage) {
        // Not guarded by mActive, so errors raised before initialisation still reach native code.
        onUserInviteLinkError(requestId, errorMessage, mCppPointer);
    }

    /**
     * Initializes AppsFlyer SDK
     */
    private void initAppsFlyerSdk() {

        //	Set AppsFlyer as active
        mActive = true;

        //	Get context from the activity
        Context context = mActivity.getApplicationContext();

        AppsFlyerLib.getInstance().setDebugLog(false);

        //	Initialise the SDK
        AppsFlyerLib.getInstance().init(mAppsFlyerDevKey, new AppsFlyerListener(), context);

        String installer = InfoController.instance.getInstaller();
        // Installs from anything other than Google Play or the Amazon Appstore are reported as
        // out-of-store with the installer's package name; a null installer is left unreported.
        if (installer != null && !installer.equals("com.android.vending") && !installer.equals("com.amazon.venezia")) {
            AppsFlyerLib.getInstance().setOutOfStore(installer);
        }

        // An empty id leaves the OneLink invite template unset.
        if (!mOneLinkId.isEmpty()) {
            AppsFlyerLib.getInstance().setAppInviteOneLink(mOneLinkId);
        }

        // Pass the Android ID to AppsFlyer
        AppsFlyerLib.getInstance().setAndroidIdData(InfoController.instance.getDeviceAndroidId());

    }

    @Override
    public void onRegister(String registrationId) {
        // Passes the push registration id to AppsFlyer as the uninstall-tracking token.
        AppsFlyerLib.getInstance().updateServerUninstallToken(mActivity.getApplication(), registrationId);
    }

    /**
     * Implemented in native code; each callback takes the pointer stored by initAppsFlyer.
     */
    public static native void onUserInviteLinkError(long referenceId, String errorMessage, long cppPointer);

    public static native void onUserInviteLinkReceived(long referenceId, String url, long cppPointer);

    public static native void onReferralAcquired(Map<String, String> data, long cppPointer);

    public static native void onAppOpenAttributionReceived(Map<String, String> data, long cppPointer);

    /**
     * Adapts OneLink responses to the instance methods for one generateUserInviteLink call.
     */
    private class UserInviteLinkResponseListener implements CreateOneLinkHttpTask.ResponseListener {
        private final long mRequestId;
        private final String mChannel;

        public UserInviteLinkResponseListener(long requestId, String channel) {
            mRequestId = requestId;
            mChannel = channel;
        }

        @Override
        public void onResponse(String url) {
            instance.onUserInviteLinkReceived(mRequestId, url, mChannel);
        }

        @Override
        public void onResponseError(String errorMessage) {
            instance.onUserInviteLinkError(mRequestId, errorMessage);
        }
    }

    /**
     * Registered with the SDK in initAppsFlyerSdk; successes go through the instance, which drops
     * them while inactive, and failures are only logged.
     */
    public class AppsFlyerListener implements AppsFlyerConversionListener {

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            AppsFlyerServices.instance.onConversionDataSuccess(conversionData);
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            Log.e(TAG, errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            AppsFlyerServices.instance.onAppOpenAttribution(attributionData);
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Log.e(TAG, errorMessage);
        }
    }

}

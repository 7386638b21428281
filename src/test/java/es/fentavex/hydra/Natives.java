package es.fentavex.hydra;

import es.fentavex.hydra.contacts.AndroidContacts;
import es.fentavex.hydra.diagnostic.Diagnostics;
import es.fentavex.hydra.services.AppiraterServices;
import es.fentavex.hydra.services.AppsFlyerServices;
import es.fentavex.hydra.services.FacebookServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native engine: records the calls the Java side makes to it.
 */
public final class Natives {
    public static final List<String> calls = new ArrayList<>();

    private Natives() {
    }

    public static void record(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args));
    }

    public static String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Implements(FacebookServices.class)
    public static class ShadowFacebookServices {
        @Implementation
        protected static void setAppId(String appId) {
            record("FacebookServices.setAppId", appId);
        }
    }

    @Implements(ShareUtils.class)
    public static class ShadowShareUtils {
        @Implementation
        protected static void onShareFinished(boolean success, String targetActivity) {
            record("ShareUtils.onShareFinished", success, targetActivity);
        }
    }

    /** The engine's diagnostic contexts: a test sets the mask it answers. */
    @Implements(Diagnostics.class)
    public static class ShadowDiagnostics {
        public static long contexts;

        @Implementation
        protected static long getCurrentContexts() {
            record("Diagnostics.getCurrentContexts");
            return contexts;
        }
    }

    @Implements(AndroidContacts.class)
    public static class ShadowAndroidContacts {
        @Implementation
        protected void sendSMSContactList(String[] bothArray, long userData) {
            record("AndroidContacts.sendSMSContactList", bothArray, userData);
        }

        @Implementation
        protected void sendMailContactList(String[] bothArray, long userData) {
            record("AndroidContacts.sendMailContactList", bothArray, userData);
        }
    }

    @Implements(AppiraterServices.class)
    public static class ShadowAppiraterServices {
        @Implementation
        protected static void showRatePopup() {
            record("AppiraterServices.showRatePopup");
        }
    }

    @Implements(AppsFlyerServices.class)
    public static class ShadowAppsFlyerServices {
        @Implementation
        protected static void onUserInviteLinkError(long referenceId, String stringParam, long cppPointer) {
            record("AppsFlyerServices.onUserInviteLinkError", referenceId, stringParam, cppPointer);
        }

        @Implementation
        protected static void onUserInviteLinkReceived(long referenceId, String stringParam, long cppPointer) {
            record("AppsFlyerServices.onUserInviteLinkReceived", referenceId, stringParam, cppPointer);
        }

        @Implementation
        protected static void onReferralAcquired(Map<String, String> data, long cppPointer) {
            record("AppsFlyerServices.onReferralAcquired", new TreeMap<>(data), cppPointer);
        }
    }
}

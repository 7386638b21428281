/*
 * Forwards Helpshift calls (install with an API key and domain, user identity, metadata, language,
 * tags, contact-us mode, FAQ and conversation screens, breadcrumbs) to a static bridge. The bridge
 * is a no-op until load() replaces it with what HydraServices.loadService returns, so earlier
 * calls are dropped and install reports false.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.HelpshiftServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

import java.util.Map;

public class HelpshiftServices {
    /**
     * Every method ignores its arguments; install is the only one with a result and always returns
     * false.
     */
    private static class EmptyHelpshiftServicesBridge extends HelpshiftServicesBridge {
        public boolean install(String apiKey, String domainName) { return false; }
        public void setUserName(String userName) { }
        public void setUserID(String userID) { }
        public void setMetadata(Map<String, String> metadataMap) { }
        public void setLanguage(String languageCode) { }
        public void setUserTags(String[] tags){ }
        public void setContactUsMode(int mode){ }
        public void showFAQs() { }
        public void showFAQSection(String section) { }
        public void showSingleFAQ(String faq) { }
        public void showConversation() { }
        public void leaveBreadcrumb(String breadcrumb) { }
    }

    private static final String EXT_CLASS = "es.fentavex.hydra.ext.PlatformHelpshiftServices";
    /**
     * Shared by all the static methods; reassigned only in load().
     */
    private static HelpshiftServicesBridge mHelpshiftServicesBridge = new EmptyHelpshiftServicesBridge();

    public static boolean install(String apiKey, String domainName) {return mHelpshiftServicesBridge.install(apiKey, domainName); }
    public static void setUserName(String userName) { mHelpshiftServicesBridge.setUserName(userName); }
    public static void setUserID(String userID) { mHelpshiftServicesBridge.setUserID(userID); }
    /**
     * The map is passed straight through; this class keeps no copy of it.
     */
    public static void setMetadata(Map<String, String> metadataMap) { mHelpshiftServicesBridge.setMetadata(metadataMap); }
    public static void setLanguage(String languageCode) { mHelpshiftServicesBridge.setLanguage(languageCode); }
    public static void setUserTags(String[] tags) { mHelpshiftServicesBridge.setUserTags(tags); }
    /**
     * The mode integer goes to the bridge unchanged; this class does not check its range.
     */
    public static void setContactUsMode(int mode) { mHelpshiftServicesBridge.setContactUsMode(mode); }
    public static void showFAQs() { mHelpshiftServicesBridge.showFAQs(); }
    public static void showFAQSection(String section) {mHelpshiftServicesBridge.showFAQSection(section); }
    public static void showSingleFAQ(String faq) { mHelpshiftServicesBridge.showSingleFAQ(faq); }
    public static void showConversation() { mHelpshiftServicesBridge.showConversation(); }
    public static void leaveBreadcrumb(String breadcrumb) { mHelpshiftServicesBridge.leaveBreadcrumb(breadcrumb); }

    // Service Loading
    protected static ServiceBridge load() {
        // Keeps the bridge returned by HydraServices.loadService, given the class name and the
        // current bridge, and returns it.
        mHelpshiftServicesBridge = HydraServices.loadService(EXT_CLASS, mHelpshiftServicesBridge);
        return mHelpshiftServicesBridge;
    }
}

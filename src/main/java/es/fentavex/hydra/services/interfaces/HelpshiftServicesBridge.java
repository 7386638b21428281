/*
 * Declares the help-desk calls a concrete Helpshift bridge implements: install, user and language
 * settings, metadata and tags, FAQ and conversation screens, and breadcrumbs.
 */
package es.fentavex.hydra.services.interfaces;

import java.util.Map;

/**
 * Bridge behind HelpshiftServices.
 */
public abstract class HelpshiftServicesBridge extends ServiceBridge {

    /**
     * install is the only call here that returns a result, a boolean for success.
     */
    public abstract boolean install(String apiKey, String domainName);
    public abstract void setUserName(String userName);
    public abstract void setUserID(String userID);
    public abstract void setMetadata(Map<String, String> metadataMap);
    public abstract void setLanguage(String languageCode);
    public abstract void setUserTags(String[] tags);
    public abstract void setContactUsMode(int mode);
    public abstract void showFAQs();
    public abstract void showFAQSection(String section);
    public abstract void showSingleFAQ(String faq);
    public abstract void showConversation();
    public abstract void leaveBreadcrumb(String breadcrumb);
}

/*
 * Wraps the Helpshift support SDK. The setters only store the user id, name, tags, metadata and
 * contact-us mode; these are applied when a support screen opens. Each show method, and
 * leaveBreadcrumb, first logs the stored user into Helpshift. The show methods then build a config
 * map from the stored fields and open the screen on the activity kept by onCreate. install also
 * needs that activity, so onCreate must come first. When install succeeds, it registers this
 * object for push token callbacks, which onRegister passes on to Helpshift.
 */
package es.fentavex.hydra.ext;

import android.app.Activity;
import android.os.Bundle;

import com.helpshift.Helpshift;
import com.helpshift.UnsupportedOSVersionException;

import es.fentavex.hydra.services.NotificationServices;
import es.fentavex.hydra.services.interfaces.HelpshiftServicesBridge;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlatformHelpshiftServices extends HelpshiftServicesBridge implements NotificationServices.OnRegisterNotificationListener {

    private Map<String, String> mMetaData;
    private String mContactUsMode;
    private String mUserID;
    private String mUserName;
    private String[] mUserTags;
    private Activity mActivity;

    public PlatformHelpshiftServices() {
    }

    /**
     * A key is added only for a value that was set: metadata goes under customMetadata, and tags
     * go into a set under tags. Duplicates collapse, so tags {"vip","vip","new"} become
     * {"vip","new"}.
     */
    Map<String,Object> createConfig(){
        Map<String,Object> config = new HashMap<>();
        if(mMetaData != null)
            config.put("customMetadata",mMetaData);
        if(mUserTags != null) {
            Set<String> tagsSet = new HashSet<>();
            Collections.addAll(tagsSet,mUserTags);
            config.put("tags",tagsSet);
        }
        return config;
    }

    /**
     * FAQ screens also get enableContactUs; showConversation uses createConfig alone, so it never
     * carries that key.
     */
    Map<String,Object> createFAQConfig(){
        Map<String,Object> config = createConfig();
        if(mContactUsMode != null)
            config.put("enableContactUs", mContactUsMode);
        return config;
    }

    @Override
    public boolean install(String apiKey, String domainName) {
        // Initialise Helpshift
        HashMap<String, Object> config = new HashMap<>();
        try {
            Helpshift.install(mActivity.getApplication(), apiKey, domainName, config);
        } catch (UnsupportedOSVersionException e) {
            return false;
        }
        NotificationServices.setRegisterNotificationListener(this);
        return true;
    }

    @Override
    public void leaveBreadcrumb(String breadcrumb) {
        login();
        Helpshift.leaveBreadCrumb(breadcrumb);
    }

    public void login(){
        // Only fields that were set go into the map; with neither set, Helpshift.login gets an
        // empty map.
        Map<String,String> userData = new HashMap<>();
        if(mUserID!=null)
            userData.put("userId",mUserID);
        if(mUserName!=null)
            userData.put("userName",mUserName);
        Helpshift.login(userData);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    @Override
    public void onRegister(String deviceToken) {
        Helpshift.registerPushToken(deviceToken);
    }

    @Override
    public void setContactUsMode(int contactUsMode) {
        // Maps the numeric mode to the SDK string, so 3 becomes AFTER_VIEWING_FAQS. Any value
        // outside 1 to 4 clears the mode, and FAQ configs then omit enableContactUs.
        switch (contactUsMode){
            case 1 : mContactUsMode = "ALWAYS"; break;
            case 2 : mContactUsMode = "NEVER"; break;
            case 3 : mContactUsMode = "AFTER_VIEWING_FAQS"; break;
            case 4 : mContactUsMode = "AFTER_MARKING_ANSWER_UNHELPFUL"; break;
            default: mContactUsMode = null;
        }
    }

    @Override
    public void setLanguage(String language) {
        Helpshift.setLanguage(language);
    }

    @Override
    public void setMetadata(Map<String, String> metadata) {
        mMetaData = metadata;
    }

    @Override
    public void setUserID(String userID) {
        mUserID = userID;
    }

    @Override
    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public void setUserTags(String[] userTags) {
        mUserTags = userTags;
    }

    @Override
    public void showConversation() {
        login();
        Map<String, Object> config = createConfig();
        Helpshift.showConversation(mActivity, config);
    }

    @Override
    public void showFAQSection(String sectionId) {
        login();
        Map<String, Object> config = createFAQConfig();
        Helpshift.showFAQSection(mActivity, sectionId, config);
    }

    @Override
    public void showFAQs() {
        login();
        Map<String, Object> config = createFAQConfig();
        Helpshift.showFAQs(mActivity, config);
    }

    @Override
    public void showSingleFAQ(String faqId) {
        login();
        Map<String, Object> config = createFAQConfig();
        Helpshift.showSingleFAQ(mActivity, faqId, config);
    }
}

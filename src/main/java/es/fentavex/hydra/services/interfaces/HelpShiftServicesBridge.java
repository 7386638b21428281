package es.fentavex.hydra.services.interfaces;

import java.util.Map;

/**
 * Interface to Helpshift-native API.
 */
public abstract class HelpShiftServicesBridge extends ServiceBridge {

    /**
     * Install Helpshift
     * @param apiKey Helpshift API key
     * @param domain Helpshift domain
     * @param appId Helpshift app ID
     * @param customOptions Helpshift custom options
     * @return True on success, False on failure
     */
    public abstract boolean install(String apiKey, String domain, String appId, Map<String, String> customOptions);

    /**
     * Get the Helpshift tags key
     */
    public abstract String getTagsKey();

    /**
     * Show Helpshift FAQs
     */
    public abstract void showFAQs();

    /**
     * Show Helpshift conversations dialog
     */
    public abstract void showConversations();

    /**
     * Set Helpshift custom block data (metadata).
     * @param key Name of the custom block to create
     * @param blockTitle Title of the block to create
     * @param blockValues Values of the block to create
     * @param doublesAsInt Keys of the values that should be converted to integers
     */
    public abstract void setMetadataBlock(String key, String blockTitle, Map<String, String> blockValues, String[] doublesAsInt);

}

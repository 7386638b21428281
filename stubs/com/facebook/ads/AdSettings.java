// Stand-in for the Facebook Audience Network SDK's AdSettings (an ad network these machines lack):
// keeps the data processing options it is handed.
package com.facebook.ads;

public class AdSettings {
    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }

    public static String[] getDataProcessingOptions() {
        return dataProcessingOptions;
    }
}

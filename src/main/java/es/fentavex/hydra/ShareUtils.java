/*
 * Shares text plus an optional image through the system chooser and reports the outcome to native
 * code. A local file becomes a FileProvider URI. Any other path is treated as a URL, downloaded on
 * the default executor and saved again as PNG before the chooser opens on the UI thread. The
 * chooser is started for result with SHARE_REQUEST and carries a PendingIntent to
 * ShareBroadcastReceiver, which sets the static fields when a target is picked. onActivityResult
 * then passes those fields to onShareFinished and resets them. init must run first, since every
 * path uses mActivity and fileProviderName.
 */
package es.fentavex.hydra;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;

import es.fentavex.hydra.services.HydraServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public enum ShareUtils {

    instance;

    private static final String TAG = "ShareUtils";

    /**
     * Request code that links the chooser started in sendIntent to the check in onActivityResult.
     */
    private static final int SHARE_REQUEST = 1984;
    private static Activity mActivity;
    /**
     * Written by ShareBroadcastReceiver, then read and reset by onActivityResult. They stay false
     * and "" when the chooser is dismissed, because the broadcast fires only when a target is
     * chosen.
     */
    private static boolean mShareSuccess = false;
    private static String mActivityType = "";
    private static String fileProviderName = "";

    /**
     * Initialize share features
     *
     * @param activity the current activity
     */
    public void init(final Activity activity) {
        mActivity = activity;
        // Must match the FileProvider authority; NativeUtils.installPackage builds the same
        // string.
        fileProviderName = mActivity.getPackageName() + ".hydra.fileprovider";
    }

    /**
     * Launch the Share dialog with a text content and maybe a path for an image
     *
     * @param text      the message to share
     * @param imagePath the path of the image
     */
    public void share(final String chooserCaption, final String text, final String imagePath) {
        share(chooserCaption, null, text, imagePath);
    }

    public void share(final String chooserCaption, final String subject, final String text, final String imagePath) {
        // A null imagePath throws here. A path that isn't an existing file falls to the URL
        // branch, which shares text only for anything but http or https.
        File imageFile = new File(imagePath);
        ShareIntentSender intentSender = new ShareIntentSender(chooserCaption, subject, text);
        if (imageFile.exists()) {
            Uri imageUri = FileProvider.getUriForFile(mActivity, fileProviderName, imageFile);
            intentSender.sendIntent(imageUri);
        } else {
            // If the image file does not exist, consider it as an URL, and try to download it
            Uri imageUri = Uri.parse(imagePath);
            intentSender.downloadContentAndSendIntent(imageUri);
        }
    }

    public static void setShareSuccess(boolean status, String targetActivity) {
        mShareSuccess = status;
        mActivityType = targetActivity;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored and leave the static fields as they are.
        if (requestCode == SHARE_REQUEST) {
            onShareFinished(mShareSuccess, mActivityType);
            // Reset so that a later share dismissed without a choice does not report this share's
            // success.
            mShareSuccess = false;
            mActivityType = "";
        }
    }

    public static native void onShareFinished(boolean success, String targetActivity);

    private File getDownloadDestinationFolder() {
        File cache = FileSystem.getCacheDir(mActivity);
        // The mkdirs result is ignored; the call only makes sure the folder exists before a file
        // is written into it.
        cache.mkdirs();
        return cache;
    }

    private class ShareIntentSender {
        private String chooserCaption;
        private String subject;
        private String text;

        ShareIntentSender(String chooserCaption, String subject, String text) {
            this.chooserCaption = chooserCaption;
            this.subject = subject;
            this.text = text;
        }

        /**
         * Decodes the download into a Bitmap and saves it again as PNG in the cache folder, so any
         * format BitmapFactory reads is shared as PNG. A response that doesn't decode, such as an
         * HTML page, becomes an IOException. Every failure is logged and returns null, which
         * sendIntent turns into a text-only share.
         */
        private Uri loadBitmapFromURL(Uri imageURL) {
            Bitmap bmp;
            try {
                URL url = new URL(imageURL.toString());
                try (InputStream in = url.openConnection().getInputStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
                if (bmp == null) {
                    throw new IOException("Not an image");
                }
                File destinationFile = new File(getDownloadDestinationFolder(), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream fos = new FileOutputStream(destinationFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, fos);
                fos.close();

                return FileProvider.getUriForFile(mActivity, fileProviderName, destinationFile);
            } catch (IOException e) {
                Log.e(TAG, "Could not prepare for sharing " + imageURL.toString());
                return null;
            }
        }

        /**
         * Logs the call, ignores a null intent and otherwise starts it for result with the given
         * request code.
         */
        public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
            if (intent == null) {
                return;
            }
            activity.startActivityForResult(intent, requestCode);
        }

        public void downloadContentAndSendIntent(Uri imageURI) {
            // Other schemes, such as content or a bare path, skip the download and share text
            // only.
            if (!"http".equals(imageURI.getScheme()) && !"https".equals(imageURI.getScheme())) {
                sendIntent(null);
            } else {
                // The download runs off the UI thread; the chooser is started back on the UI
                // thread once the result, possibly null, is ready.
                HydraServices.getDefaultExecutor().submit(() -> {
                    Uri localImageURI = loadBitmapFromURL(imageURI);
                    mActivity.runOnUiThread(() -> {
                        sendIntent(localImageURI);
                    });
                });
            }
        }

        void sendIntent(Uri imageURI) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            if (imageURI != null) {
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageURI);
            } else {
                share.setType("text/plain");
            }

            share.putExtra(Intent.EXTRA_TEXT, text);
            if (subject != null) {
                share.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            /*
              FLAG_UPDATE_CURRENT is necessary to ensure the extras are correctly sent
              FLAG_MUTABLE lets the chooser fill in the chosen component (an immutable one drops it)
             */
            Intent broadcastIntent = new Intent(mActivity, ShareBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            share = Intent.createChooser(share, chooserCaption, pendingIntent.getIntentSender());
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, share, SHARE_REQUEST);
        }
    }
}

/*
 * Connects a native game layer to Google Play Games sign-in, achievements, events, leaderboards,
 * player stats and the advertising ID. Native calls arrive through the overridden bridge methods,
 * and each one stores the native pointer before handing off to ConnectionDelegate. Results come
 * back later through static GamesServices callbacks that carry that pointer; the int return value
 * only reports checks made before the request is sent. All state is static and shared, so onCreate
 * must run first to set the activity and delegates, and a login must succeed before other calls
 * pass isConnected. Interactive sign-in and the launched Games screens report back through
 * onActivityResult, which routes by request code.
 */
package es.fentavex.hydra.ext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.safedk.android.utils.Logger;

import es.fentavex.hydra.FileSystem;
import es.fentavex.hydra.SharedPreferencesStorage;
import es.fentavex.hydra.services.GamesServices;
import es.fentavex.hydra.services.HydraServices;
import es.fentavex.hydra.services.interfaces.GamesServicesBridge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlatformGamesServices extends GamesServicesBridge
{

    /**
     * Caches remote achievement images as PNG files under the app cache directory. checkURI starts
     * an asynchronous load only when the file is missing. ImageManager then calls onImageLoaded,
     * which writes the bitmap to the path that getImagePath derives from the same URI. Because the
     * path depends only on the URI, each image is downloaded once and later calls find the file.
     */
    protected static class ImageDelegate implements ImageManager.OnImageLoadedListener
    {
        private static final String FORMAT_PNG = ".png";
        /**
         * Bound to the activity passed to the constructor; it performs the asynchronous loads and
         * calls back into this delegate.
         */
        private ImageManager mImageManager;
        
        public ImageDelegate(Activity activity) {
            mImageManager = ImageManager.create(activity);
        }
        
        /**
         * Used by addAchievementsInfo right after it records the path, so the path it reports and
         * the file written later always match.
         */
        public void checkURI(Uri uri) {            
            String imagePath = getImagePath(uri);
            // A null path means the cache directory could not be found, so no load is started. An
            // existing file skips the download entirely.
            if (imagePath != null && !new File(imagePath).exists()) {
                mImageManager.loadImage(this,  uri);
            }
        }
        
        /**
         * Strips the file name from the path built by getImagePath, e.g. "/cache/images/abc.png"
         * becomes "/cache/images". onImageLoaded uses this to create the directory before writing.
         */
        public String getImageDirectory(Uri uri) {
            String imagePath = getImagePath(uri);
            if (imagePath == null) {
                return null;
            }
            int last = imagePath.lastIndexOf(PATH_SEPARATOR);
            return imagePath.substring(0, last);
        }
        
        /**
         * Maps a URI to its cache file by dropping one leading slash and appending ".png". For
         * example, a URI path "/images/abc" with cache directory "/cache/" gives
         * "/cache/images/abc.png". The concatenation adds no separator, so the directory string
         * must already end with one.
         */
        public String getImagePath(Uri uri) {
            String path = uri.getPath();
            if (path.startsWith(PATH_SEPARATOR)) {
                path = path.substring(1);
            }
            String directory = FileSystem.cacheDirectory();
            if (directory == null) {
                Log.e(TAG, "Error: couldn't retrieve cache directory");
                return null;
            }
            return directory + path + FORMAT_PNG;
        }
        
        @Override
        public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
            // Anything other than the requested drawable, or a drawable that is not a
            // BitmapDrawable, is logged and dropped, so no file is written and a later checkURI
            // will try again.
            if (!isRequestedDrawable || !(drawable instanceof BitmapDrawable)) {
                Log.e(TAG, "Requested drawable in " + uri.toString() + " couldn't be loaded");
                return;
            }
            
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable; 
            Bitmap bitmap = bitmapDrawable.getBitmap();
            String imagePath = getImagePath(uri);
            String imageDirectory = getImageDirectory(uri);
            // Both values come from the cache directory lookup and are null only when that lookup
            // fails, in which case there is nowhere to write.
            if (imagePath == null || imageDirectory == null) {
                return;
            }
            File dir = new File(imageDirectory);
            // Nested URI paths need their parent directories. A failed mkdirs is only logged, and
            // the stream opened below then fails and is caught.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e(TAG, "Error creating image directory: " + imageDirectory);
                }
            }
            
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(imagePath);
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The stream is closed separately because it stays null when opening fails; closing
            // flushes the compressed bytes to the file.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }              
            }
        }
    }
    
    /**
     * Holds the sign-in client and account and performs every Play Games request for the outer
     * class. Every request method checks isConnected first and returns Authentication without
     * calling Play Games when it fails. Otherwise it starts a task and returns None at once, and
     * the outcome reaches native code through a GamesServices callback.
     */
    protected class ConnectionDelegate implements OnCompleteListener<GoogleSignInAccount> {        

        /**
         * Remembered from doSignIn so that injectUserData, running later, knows which identifier
         * to report.
         */
        private boolean mUseOldGoogleId;
        /**
         * Set only by the silent sign-in path and cleared in onComplete, so it marks a silent
         * sign-in that is still in flight.
         */
        private Task<GoogleSignInAccount> mSignInTask;
        /**
         * Set only after the current player has been fetched in onSignedIn. It is cleared on a
         * failed sign-in or a successful sign-out, so it doubles as the "signed in here" flag.
         */
        private GoogleSignInAccount mSignInAccount;
        private GoogleSignInClient mSignInClient;

        public ConnectionDelegate() {
        }

        /**
         * Requires both this delegate's account and the library's last signed-in account. After a
         * sign-out, or when the library has no signed-in account, the check fails even if the
         * field still holds an account.
         */
        public boolean isConnected() {
            return mSignInAccount != null
                    && GoogleSignIn.getLastSignedInAccount(mActivity) != null;
        }

        /**
         * Only silent sign-in sets the task. The interactive path hands off to onActivityResult
         * and leaves this false.
         */
        public boolean isConnecting() {
            return mSignInTask != null && !mSignInTask.isComplete();
        }

        /**
         * Builds fresh options on each call, starting from the games defaults. requestId is added
         * for the old identifier, and a server auth code is requested only when one is wanted and
         * a non-empty client id is given.
         */
        private void doSignIn(boolean withUI,  String clientId, boolean useOldGoogleId, boolean requestServerAuthCode) {
            mUseOldGoogleId = useOldGoogleId;
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            if(useOldGoogleId){
                builder.requestId();
            }
            if(requestServerAuthCode && clientId != null && !clientId.isEmpty()) {
                builder.requestServerAuthCode(clientId);
            }
            mSignInClient = GoogleSignIn.getClient(mActivity,builder.build());

            // With UI, the sign-in screen's result comes back as AUTH_REQUEST through
            // onActivityResult. Without UI, the silent task completes into this delegate's
            // onComplete.
            if (withUI) {
                Intent intent = mSignInClient.getSignInIntent();
                safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity,intent, AUTH_REQUEST);
            } else {
                mSignInTask = mSignInClient.silentSignIn();
                mSignInTask.addOnCompleteListener(this);
            }
        }

        /**
         * Returns None immediately; the real outcome is delivered through onLogoutFinished. With
         * no account or client there is nothing to sign out, so success is reported straight away.
         */
        public int doSignOut() {
            if (mSignInAccount != null && mSignInClient != null) {
                mSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(Task<Void> signOutTask) {
                        if (signOutTask.isSuccessful()) {
                            // The fields are cleared only on success, so after a failed sign-out
                            // isConnected can still report true.
                            mSignInClient = null;
                            mSignInAccount = null;
                            GamesServices.onLogoutFinished(GamesServices.Error.None, "", mBridgePtr);
                        } else {
                            GamesServices.onLogoutFinished(GamesServices.Error.LogoutFailed, "LogoutFailed", mBridgePtr);
                        }
                    }});
            } else {
                GamesServices.onLogoutFinished(GamesServices.Error.None, "", mBridgePtr);
            }
            return GamesServices.Error.None;
        }

        /**
         * Picks the identifier that native code treats as the games services id. With
         * useOldGoogleId it is the account id, or "" if the account has none; otherwise it is the
         * player id. The player id is always passed as the second argument. The auth code becomes
         * "" when none was requested or returned.
         */
        private void injectUserData(Player player) {
            String userId = player.getPlayerId();
            String googleLegacyId = mUseOldGoogleId && mSignInAccount.getId() != null ? mSignInAccount.getId() : "";
            String gamesServicesId = mUseOldGoogleId ? googleLegacyId : userId;
            String serverAuthCode = mSignInAccount.getServerAuthCode() != null ? mSignInAccount.getServerAuthCode() : "";
            GamesServices.setUserData(gamesServicesId, userId, player.getDisplayName(), serverAuthCode, mBridgePtr);
        }

        /**
         * Final step of both sign-in paths, reached from the silent task and from the AUTH_REQUEST
         * result. It anchors Games popups to the activity's content view, then fetches the current
         * player. Login is reported only after that fetch finishes.
         */
        private void onSignedIn(final GoogleSignInAccount account) {
            Games.getGamesClient(mActivity, account).setViewForPopups(
                    mActivity.getWindow().getDecorView()
                            .findViewById(android.R.id.content));

            Games.getPlayersClient(mActivity, account).getCurrentPlayer()
            .addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(Task<Player> task) {
                    if (task.isSuccessful()) {
                        // Persists the remembered-login flag, so a later login without UI is
                        // allowed to try silent sign-in.
                        if(!mUserLoggedIn) {
                            SharedPreferencesStorage.instance.setBoolForKey(USER_LOGGED_IN_KEY, true);
                            mUserLoggedIn = true;
                        }
                        // The account is stored before loadEvents runs because that method checks
                        // isConnected, which needs this field.
                        mSignInAccount = account;
                        injectUserData(task.getResult());
                        loadEvents();
                        GamesServices.onLoginFinished(GamesServices.Error.None, "", mBridgePtr);
                    } else {
                        // A failed player fetch leaves the delegate disconnected even though
                        // sign-in itself succeeded.
                        mSignInAccount = null;
                        GamesServices.onLoginFinished(GamesServices.Error.Unknown, "", mBridgePtr);
                    }
                }
            });
        }

        /**
         * Completion of the silent sign-in task started in doSignIn. The task is cleared first so
         * that isConnecting turns false before any callback runs.
         */
        @Override
        public void onComplete(Task<GoogleSignInAccount> task) {
            mSignInTask = null;
            if (task.isSuccessful()) {
                onSignInSuccess(task);
            } else {
                onSignInFail(task);
            }
        }

        public void onSignInSuccess(Task<GoogleSignInAccount> task) {
            onSignedIn(task.getResult());
        }

        /**
         * Handles a failed silent sign-in. SIGN_IN_REQUIRED either opens the sign-in screen, when
         * the last login asked for UI, or reports RequiresUI. Every other status code is reported
         * as a Connection error.
         */
        public void onSignInFail(Task<GoogleSignInAccount> task) {
            mSignInAccount = null;
            ApiException exception = (ApiException) task.getException();
            int errorCode = exception.getStatusCode();
            if (errorCode == CommonStatusCodes.SIGN_IN_REQUIRED) {
                if (mWithUI) {
                    Intent intent = mSignInClient.getSignInIntent();
                    safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity,intent, AUTH_REQUEST);
                } else {
                    GamesServices.onLoginFinished(GamesServices.Error.RequiresUI,"Can't login silently",mBridgePtr );
                }
            } else {
                // The status code is also put into the message, e.g. a code of 8 gives "Connection
                // failed [8]".
                Log.e(TAG, "Connection failed: " + errorCode);
                // Invalid account: forget the stored user
                if(errorCode == CommonStatusCodes.INVALID_ACCOUNT) {
                    // An invalid account only clears the remembered-login flag. The failure is still
                    // reported with 123 below.
                    clearStoredUser(mBridgePtr);
                }
                GamesServices.onLoginFinished(GamesServices.Error.Connection, "Connection failed [" + errorCode + "]", mBridgePtr);
            }
        }


        /**
         * Flattens the achievement buffer into parallel arrays indexed by buffer position, then
         * sends them to native code in one call. An empty buffer sends nothing.
         */
        protected void addAchievementsInfo(AchievementBuffer achievements) {
            int achievementsCount = achievements.getCount();
            if (achievementsCount == 0) {
                return;
            }

            int progress;
            int total;
            String [] achievementIds = new String[achievementsCount];
            String [] names = new String[achievementsCount];
            String [] descriptions = new String[achievementsCount];
            String [] pathToImages = new String[achievementsCount];
            int [] progresses = new int[achievementsCount];
            int [] totals = new int[achievementsCount];
            
            for (int i = 0; i < achievementsCount; i++) {
                Achievement achievement = achievements.get(i);   
                // Progress is expressed as steps done out of total. For example, incremental 3 of
                // 10 gives 3 and 10, an unlocked standard achievement gives 1 and 1, and a locked
                // one gives 0 and 1.
                if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                    progress = achievement.getCurrentSteps();
                    total = achievement.getTotalSteps();
                } else if (achievement.getType() == Achievement.TYPE_STANDARD) {
                    if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                        progress = total = 1; 
                    } else {
                        progress = 0;
                        total = 1;
                    }     
                } else {
                    Log.e(TAG, "Unknown achievement type " + achievement.getType() +
                          " for " + achievement.getName());
                    // A skipped entry keeps its slot, so that index holds null strings and zeros
                    // while the other achievements keep their positions.
                    continue;
                }
                
                achievementIds[i] = achievement.getAchievementId();
                names[i] = achievement.getName();
                descriptions[i] = achievement.getDescription();
                progresses[i] = progress;
                totals[i] = total;            
                
                // Image loading is on unless the metadata key turns it off. When off, the image
                // paths stay null and nothing is downloaded.
                if (HydraServices.getMetadataForKey("GAME_SERVICES_LOAD_ACHIEVEMENTS_ASSETS",true)) {
                	pathToImages[i] = mImageDelegate.getImagePath(achievement.getUnlockedImageUri());
                	mImageDelegate.checkURI(achievement.getUnlockedImageUri());
                }
            }
            GamesServices.addAchievements(achievementIds, names, descriptions, pathToImages, progresses, totals,  mBridgePtr);            
        }
        
        /**
         * Expects each row as id, name, icon URI and score text, the layout built in
         * loadLeaderboardScore. The score is parsed back to a number, e.g. "1500" becomes 1500.
         */
        protected void addLoadLeaderboards(String [][] leaderboards) {
            int leaderboardsCount = leaderboards.length;
            String [] identifiers = new String[leaderboardsCount];
            String [] names = new String[leaderboardsCount];
            String [] iconsURI = new String[leaderboardsCount];
            long [] scores = new long[leaderboardsCount];
            
            for (int i = 0; i < leaderboardsCount; i++) { 
                String[] leaderboard = leaderboards[i];
                identifiers[i] = leaderboard[0];
                names[i] = leaderboard[1];
                iconsURI[i] = leaderboard[2];
                scores[i] = Long.parseLong(leaderboard[3]);
            }
            GamesServices.addLoadLeaderboards(identifiers, names, iconsURI, scores, mBridgePtr);
        }
        
        /**
         * Returns None as soon as the load starts; the outcome arrives through
         * onLoadLeaderboardsLoaded, with the exception message on failure.
         */
        protected int loadLeaderboards() {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }
            
            loadLeaderboards(new LeaderboardDataCallback() {
                @Override
                public void onResult(LeaderboardData leaderboardData) {
                    if (!leaderboardData.getSuccess()) {
                        GamesServices.onLoadLeaderboardsLoaded(GamesServices.Error.Unknown, leaderboardData.getException().getMessage(),  mBridgePtr);
                    } else {
                        String [][] leaderboards = leaderboardData.getData();
                        addLoadLeaderboards(leaderboards);
                        GamesServices.onLoadLeaderboardsLoaded(GamesServices.Error.None, "", mBridgePtr);
                    }                 
                }
            });
            return GamesServices.Error.None;
        }
        
        /**
         * Loads the leaderboard list from the server, then starts one current-player score request
         * per leaderboard. A counting callback collects the rows and calls the caller's callback
         * once, when the last row arrives.
         */
        public void loadLeaderboards(final LeaderboardDataCallback callback) {
            Games.getLeaderboardsClient(mActivity,mSignInAccount).loadLeaderboardMetadata(true)
                .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardBuffer>>() {
                    @Override
                    public void onComplete(Task<AnnotatedData<LeaderboardBuffer>> task) {
                        if (!task.isSuccessful()) {
                            // A failed list load reports an empty result together with the task's
                            // exception.
                            LeaderboardData data = new LeaderboardData(new String[0][0], task.isSuccessful(), (ApiException) task.getException());
                            callback.onResult(data);
                        }
                        else {
                            LeaderboardBuffer leaderboards = task.getResult().get();
                            int leaderboardCount = leaderboards.getCount();
                            // With no leaderboards the empty result is delivered here, because the
                            // counting callback below would never fire.
                            if (leaderboardCount == 0) {
                                callback.onResult(new LeaderboardData(new String[0][0], true, null));
                            }
                            final List<String[]> entries = new ArrayList();
                            for(Leaderboard leaderboard : leaderboards) {
                                LeaderboardDataCallback leaderboardCallback = new LeaderboardDataCallback() {
                                    @Override
                                    public void onResult(LeaderboardData d) {
                                        // Rows are appended in the order the score requests
                                        // finish, not in buffer order.
                                        entries.add(d.getData()[0]);
                                        if (entries.size() == leaderboardCount) {
                                            String[][] data = new String[entries.size()][];
                                            entries.toArray(data);
                                            // The success flag and exception passed on are those
                                            // of the last score request to finish. Earlier
                                            // failures show up only as rows with a score of "0".
                                            LeaderboardData leaderboardData = new LeaderboardData(data,d.getSuccess(),d.getException());
                                            callback.onResult(leaderboardData);
                                        }
                                    }
                                };
                                loadLeaderboardScore(leaderboard, leaderboardCallback);    
                            }
                            // Released after the loop. loadLeaderboardScore reads the id, name and
                            // icon synchronously before its request starts, so the rows no longer
                            // depend on the buffer.
                            leaderboards.release();
                        }
                    }
                });
        }
        
        /**
         * Builds a one-row array of id, name, icon URI ("" when absent) and a score slot. It then
         * fills the slot with the player's all-time public score and passes the array to the
         * callback, which reads row 0.
         */
        private void loadLeaderboardScore(final Leaderboard leaderboard, final LeaderboardDataCallback callback) {            
            
            Uri imageUri = leaderboard.getIconImageUri();
            final String[][] leaderboardData = {{
                leaderboard.getLeaderboardId(),
                leaderboard.getDisplayName(),
                imageUri == null ? "" : imageUri.toString(),
                ""
            }};
            
            Games.getLeaderboardsClient(mActivity,mSignInAccount).loadCurrentPlayerLeaderboardScore(leaderboard.getLeaderboardId(),
                    LeaderboardVariant.TIME_SPAN_ALL_TIME,
                    LeaderboardVariant.COLLECTION_PUBLIC).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {
                            if (task.isSuccessful() && task.getResult().get() != null) {
                                LeaderboardScore score = task.getResult().get();
                                leaderboardData[0][3] = Long.toString(score.getRawScore());
                            } else {
                                // A missing score or a failed request is recorded as "0", so the
                                // later Long.parseLong always gets a number.
                                leaderboardData[0][3] = "0";
                            }
                            LeaderboardData data = new LeaderboardData(leaderboardData, task.isSuccessful(), (ApiException) task.getException());
                            callback.onResult(data);
                        }
                    });
        }

        protected int loadAchievements()
        {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }
            // Passing true forces a fresh load from the server instead of the local cache.
            Games.getAchievementsClient(mActivity, mSignInAccount).load(true)
                    .addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onComplete(Task<AnnotatedData<AchievementBuffer>> task) {
                            if (!task.isSuccessful()) {
                                GamesServices.onAchievementsLoaded(GamesServices.Error.AchievementsDownloadFailed,"Achievements couldn't be loaded", mBridgePtr);
                            }else {
                                AchievementBuffer achievements = task.getResult().get();
                                // The entries are copied out before the buffer is released,
                                // because buffer entries must not be used after release.
                                addAchievementsInfo(achievements);
                                achievements.release();
                                GamesServices.onAchievementsLoaded(GamesServices.Error.None, "", mBridgePtr);
                            }
                        }
                    });
            return GamesServices.Error.None;
        }

        /**
         * Also runs automatically after each successful sign-in. The events are released without
         * being read, so native code receives only the success or failure status.
         */
        protected int loadEvents()
        {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }
            Games.getEventsClient(mActivity, mSignInAccount).load(true)
                    .addOnCompleteListener(new OnCompleteListener<AnnotatedData<EventBuffer>>() {
                        @Override
                        public void onComplete(Task<AnnotatedData<EventBuffer>> task) {
                            if (!task.isSuccessful()) {
                                GamesServices.onEventsLoaded(GamesServices.Error.EventsDownloadFailed,"Events couldn't be loaded", mBridgePtr);
                            }else {
                                EventBuffer events = task.getResult().get();
                                events.release();
                                GamesServices.onEventsLoaded(GamesServices.Error.None, "", mBridgePtr);
                            }
                        }
                    });
            return GamesServices.Error.None;
        }

        public int checkPlayerStats() {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }

            // Passing false allows cached stats to be returned.
            Games.getPlayerStatsClient(mActivity, mSignInAccount).loadPlayerStats(false)
            .addOnCompleteListener(new OnCompleteListener<AnnotatedData<PlayerStats>>() {
                @Override
                public void onComplete(Task<AnnotatedData<PlayerStats>> task) {
                    if (!task.isSuccessful()) {
                        // On failure every stat is reported as -1 so that native code still
                        // receives a full set of values.
                        GamesServices.onPlayerStatsLoaded(GamesServices.Error.Unknown, "Error retrieving current user stats.",
                                                          -1.0f, -1, -1, -1,
                                                          -1.0f, -1.0f, mBridgePtr);
                    }
                    else {
                        PlayerStats stats = task.getResult().get();
                        GamesServices.onPlayerStatsLoaded(GamesServices.Error.None, "", stats.getAverageSessionLength(),
                                                          stats.getDaysSinceLastPlayed(), stats.getNumberOfPurchases(),
                                                          stats.getNumberOfSessions(), stats.getSessionPercentile(),
                                                          stats.getSpendPercentile(), mBridgePtr);

                    }
                }
            });
            return GamesServices.Error.None;
        }

        /**
         * An amount of ACHIEVEMENT_COMPLETED (-1) unlocks the achievement. A positive amount calls
         * setSteps, which sets the achievement to at least that many completed steps rather than
         * adding to it: 5 means at least 5 steps in total. Zero and other negative amounts return
         * Unknown. The Play Games task is not observed, so None only means the request was sent.
         */
        protected int doAchievementIncrement(String achievementId, int amount)
        {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }

            if (amount == ACHIEVEMENT_COMPLETED) {
                Games.getAchievementsClient(mActivity, mSignInAccount).unlock(achievementId);
            }
            else if ( amount <= 0) {
                return GamesServices.Error.Unknown;
            }
            else {
                Games.getAchievementsClient(mActivity, mSignInAccount).setSteps(achievementId, amount);
            }
            return GamesServices.Error.None;
        }

        /**
         * Positive amounts are added to the event's count; zero or negative amounts return Unknown
         * without sending anything.
         */
        public int doEventIncrement(String eventId, int amount) {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }

            if (amount > 0) {
                Games.getEventsClient(mActivity, mSignInAccount).increment(eventId, amount);
            }
            else {
                return GamesServices.Error.Unknown;
            }

            return GamesServices.Error.None;
        }

        /**
         * Submits to the leaderboard whose id is read from metadata in the constructor.
         */
        protected int doUpdateScore(long score) {
            return doUpdateScore(mLeaderboardId,score);
        }
        
        protected int doUpdateScore(String leaderboardId, long score) {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }

            // Only positive scores are submitted; zero or negative returns Unknown. The catch
            // covers exceptions thrown while the request is being made, not a later failure of the
            // submit task.
            if (score > 0) {
                try {
                    Games.getLeaderboardsClient(mActivity, mSignInAccount).submitScore(leaderboardId, score);
                } catch (Exception e) {
                    Log.e(TAG, "doUpdateScore error: " + e.getMessage());
                    return GamesServices.Error.UpdateScoreFailed;
                }
            } else {
                return GamesServices.Error.Unknown;
            }
            return GamesServices.Error.None;
        }

        protected int doLaunchAchievementActivity() {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }

            // The intent is fetched asynchronously. Its result returns as ACHIEVEMENT_REQUEST,
            // where a reconnect-required code forgets the login.
            Games.getAchievementsClient(mActivity, mSignInAccount)
                .getAchievementsIntent()
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if(task.isSuccessful()){
                            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity,task.getResult(), ACHIEVEMENT_REQUEST);
                        }
                    }
                });
            
            return GamesServices.Error.None;
        }

        protected int doLaunchVideoRecordActivity() {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }

            // VIDEORECORD_REQUEST has no branch in onActivityResult, so the overlay's result is
            // ignored.
            Games.getVideosClient(mActivity, mSignInAccount)
                .getCaptureOverlayIntent()
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if(task.isSuccessful()){
                            try {
                                safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity,task.getResult(), VIDEORECORD_REQUEST);
                            } catch (Exception e) {
                                Log.e(TAG, "doLaunchVideoRecordActivity error: " + e.getMessage());
                            }
                        }
                    }
                });
            return GamesServices.Error.None;
        }

        protected int doLaunchLeaderboardsActivity()
        {
            if (!isConnected()) {
                return GamesServices.Error.Authentication;
            }

            // Opens the screen for the metadata leaderboard id only. Its result returns as
            // LEADERBOARD_REQUEST.
            Games.getLeaderboardsClient(mActivity, mSignInAccount)
                .getLeaderboardIntent(mLeaderboardId)
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if (task.isSuccessful()) {
                            try {
                                safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity,task.getResult(), LEADERBOARD_REQUEST);
                            } catch (Exception e) {
                                Log.e(TAG, "doLaunchLeaderboardsActivity error: " + e.getMessage());
                            }
                        }
                    }
                });

            return GamesServices.Error.None;
        }
    }

    private static final String         PATH_SEPARATOR                      = "/";
    /**
     * Older preference key holding a stored user string; checkUserLoggedIn reads it only once, to
     * seed USER_LOGGED_IN_KEY.
     */
    private static final String         LEGACY_ACCOUNT_KEY                  = "GOOGLE_GAMES_USER";
    /**
     * Persisted flag that allows a login without UI to attempt silent sign-in.
     */
    private static final String         USER_LOGGED_IN_KEY                  = "GOOGLE_GAMES_LOGGED_IN";
    private static final String         LEADERBOARD_ID_KEY                  = "LEADERBOARDS_ID";
    
    private static final String         TAG                                 = "GooglePlayServicesController";
    private static final String         NO_ERROR                            = "";
    
    /**
     * Request codes for startActivityForResult. They must stay distinct so onActivityResult can
     * route each result.
     */
    private static final int            AUTH_REQUEST                        = 2;
    private static final int            ACHIEVEMENT_REQUEST                 = 3;
    private static final int            VIDEORECORD_REQUEST                 = 4;
    private static final int            LEADERBOARD_REQUEST                 = 5;
    /**
     * Sentinel amount for doAchievementIncrement that means unlock.
     */
    private static final int            ACHIEVEMENT_COMPLETED               = -1;
   
    /**
     * Mode of the most recent login call, read later by onSignInFail.
     */
    private static boolean              mWithUI                             = false;
    private static boolean              mUserLoggedIn                       = false;
    /**
     * Written by the background thread started in onCreate. It stays null until that thread
     * finishes, or for good if the lookup fails.
     */
    private static String               mAID;
    private static boolean              mAIDoptout;
    private static String               mLeaderboardId                      = "";
    /**
     * Native bridge pointer passed back with every GamesServices callback. Each bridge call
     * overwrites it, so asynchronous results go to the pointer from the most recent call.
     */
    private static long                 mBridgePtr                          = 0;

    private static Activity             mActivity;
    private static ConnectionDelegate   mConnectionDelegate;
    private static ImageDelegate        mImageDelegate;

    public PlatformGamesServices() {
        // Read once per instance. It is static, so a later instance replaces the id used by all
        // score and leaderboard screen calls.
        mLeaderboardId = HydraServices.getMetadataForKey(LEADERBOARD_ID_KEY, "");
    }

    
    /**
     * Loads the remembered-login flag. If only the older key exists, a non-empty stored user
     * string counts as logged in, and the result is written under the new key so this migration
     * runs once.
     */
    private void checkUserLoggedIn()
    {
        if (SharedPreferencesStorage.instance.contains(USER_LOGGED_IN_KEY)) {
            mUserLoggedIn = SharedPreferencesStorage.instance.getBoolForKey(USER_LOGGED_IN_KEY, false);
        } else {
            mUserLoggedIn = !SharedPreferencesStorage.instance.getStringForKey(LEGACY_ACCOUNT_KEY, "").isEmpty();
            SharedPreferencesStorage.instance.setBoolForKey(USER_LOGGED_IN_KEY, mUserLoggedIn);
        }
    }
    
    private void init(long bridgePtr)
    {
        mBridgePtr = bridgePtr;
    }

    @Override
    public String getDeviceAID() {
        return mAID;
    }

    @Override
    public String getDeviceAIDoptout() {
        if (mAIDoptout) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Returns the raw ConnectionResult code, which login compares with SUCCESS.
     */
    @Override
    public int isGamesServicesAvailable(long nativePointer) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        init(nativePointer);
        return api.isGooglePlayServicesAvailable(mActivity);
    }

    @Override
    public int launchUpdateGamesServicesActivity(long nativePointer) {
        init(nativePointer);
        // Runs on the main thread because the repair flow may show a dialog. The return value only
        // confirms that it was scheduled.
        TaskExecutors.MAIN_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                api.makeGooglePlayServicesAvailable(mActivity);
            }
        });
        return GamesServices.Error.None;
    }

    /**
     * Starts sign-in after refreshing the pointer, mode and remembered-login flag. A pending
     * silent sign-in returns AlreadyLoggedIn and sends no callback. Without Play Services it
     * reports and returns GooglePlayNotAvailable. Otherwise sign-in runs if the user was
     * remembered or UI is allowed, and RequiresUI is reported if neither holds; both of those
     * cases return None.
     */
    @Override
    public int login(boolean withUI, String clientId, boolean useOldGoogleId, boolean requestServerAuthCode, long nativePointer) {
        init(nativePointer);

        mWithUI = withUI;

        checkUserLoggedIn();

        int errorCode = isGamesServicesAvailable(nativePointer);

        if (!mConnectionDelegate.isConnecting()) {
            if (errorCode == ConnectionResult.SUCCESS) {
                if (mUserLoggedIn || withUI) {
                    mConnectionDelegate.doSignIn(withUI, clientId, useOldGoogleId, requestServerAuthCode);
                }
                else {
                    GamesServices.onLoginFinished(GamesServices.Error.RequiresUI,"There is not a stored user account", mBridgePtr);
                }
                return GamesServices.Error.None;
            }
            else {
                GamesServices.onLoginFinished(GamesServices.Error.GooglePlayNotAvailable, "Google Play Services are not avaiable on this device", mBridgePtr);
                return GamesServices.Error.GooglePlayNotAvailable;
            }
        }
        else {
            return GamesServices.Error.AlreadyLoggedIn;
        }
    }

    @Override
    public int logout(long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.doSignOut();
    }

    @Override
    public int eventIncrement(String event, int amount, long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.doEventIncrement(event, amount);
    }

    @Override
    public int loadAchievements(long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.loadAchievements();
    }

    @Override
    public int updateScore(long score, long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.doUpdateScore(score);
    }
    
    @Override
    public int updateScore(String leaderboardId, long score, long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.doUpdateScore(leaderboardId, score);
    }

    @Override
    public int checkPlayerStats(long nativePointer) {
        init(nativePointer);
        return  mConnectionDelegate.checkPlayerStats();
    }

    @Override
    public int achievementIncrement(String achievementId, int amount, long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.doAchievementIncrement(achievementId, amount);
    }

    @Override
    public int launchAchievementsActivity(long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.doLaunchAchievementActivity();
    }
    
    @Override
    public int launchLeaderboardsActivity(long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.doLaunchLeaderboardsActivity();
    }

    @Override
    public int launchVideoRecordActivity(long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.doLaunchVideoRecordActivity();
    }

    @Override
    public int loadEvents(long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.loadEvents();
    }

    @Override
    public int loadLeaderboards(long nativePointer) {
        init(nativePointer);
        return mConnectionDelegate.loadLeaderboards();
    }

    /**
     * Only forgets the remembered login; the current sign-in and account are left in place. Also
     * called from onSignInFail with the current pointer.
     */
    @Override
    public int clearStoredUser(long nativePointer) {
        init(nativePointer);
        SharedPreferencesStorage.instance.setBoolForKey(USER_LOGGED_IN_KEY, false);
        mUserLoggedIn = false;
        return GamesServices.Error.None;
    }
    
    /**
     * Handles the sign-in screen's result. A successful result goes through onSignedIn, the same
     * path silent sign-in takes, while cancel, network and misconfiguration codes map to their own
     * errors.
     */
    private void onAuthRequestResult(int resultCode, Intent intent) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult();
                mConnectionDelegate.onSignedIn(account);
                
                break;
            case Activity.RESULT_CANCELED:
                GamesServices.onLoginFinished(GamesServices.Error.UserCancelled, "User cancelled", mBridgePtr);
                break;

            case GamesActivityResultCodes.RESULT_NETWORK_FAILURE:
                GamesServices.onLoginFinished(GamesServices.Error.Connection, "Connection error", mBridgePtr);
                break;

            case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                GamesServices.onLoginFinished(GamesServices.Error.GooglePlayMisconfigured, "Application misconfigured", mBridgePtr);
                break;

            default:
                Log.e(TAG, "Auth request failed [" + resultCode + "]");
                // Any other code is reported as LoginFailed with the code in the message, e.g.
                // "Authentication error[10001]".
                GamesServices.onLoginFinished(GamesServices.Error.LoginFailed, "Authentication error[" + resultCode + "]", mBridgePtr);
        }
    }
    
    private void onLeaderboardRequestResult(int resultCode, Intent data){
        // Any other result code, including a normal close of the screen, is ignored.
        if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            // Reconnect required: forget the stored login and sign out
            mUserLoggedIn = false;
            SharedPreferencesStorage.instance.setBoolForKey(USER_LOGGED_IN_KEY, mUserLoggedIn);
            mConnectionDelegate.doSignOut();
        }
    }
    
    /**
     * Same handling as for the leaderboard screen: a reconnect-required result clears the
     * remembered login and signs out.
     */
    private void onAchievementRequestResult(int resultCode, Intent data) {
        if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            // Reconnect required: forget the stored login and sign out
            mUserLoggedIn = false;
            SharedPreferencesStorage.instance.setBoolForKey(USER_LOGGED_IN_KEY, mUserLoggedIn);
            mConnectionDelegate.doSignOut();
        }
    }
    
    /**
     * Routes results of activities started with the request codes above. Other codes, including
     * VIDEORECORD_REQUEST, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case ACHIEVEMENT_REQUEST:
                onAchievementRequestResult(resultCode, data);
                break;
            case AUTH_REQUEST:
                onAuthRequestResult(resultCode, data);
                break;
            case LEADERBOARD_REQUEST:
                onLeaderboardRequestResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Must run before any bridge call, since every call uses the activity and the delegates set
     * here.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        mConnectionDelegate = new ConnectionDelegate();
        mImageDelegate = new ImageDelegate(mActivity);
        // Get the Advertisement Identifier in a new thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                    mAID = adInfo.getId();
                    mAIDoptout = adInfo.isLimitAdTrackingEnabled();
                } catch (IOException e) {
                    Log.w(TAG, "Unrecoverable error connecting to Google Play services");
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.w(TAG, "Google Play services is not available entirely");
                } catch (GooglePlayServicesRepairableException e) {
                    Log.w(TAG, "Encountered a recoverable error connecting to Google Play services");
                }
            }
        }).start();
    }
    /**
     * Starts an activity for a result after writing a debug log line through Logger. A null
     * intent, such as a sign-in intent that could not be built, returns without doing anything.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int code)
    {
    	Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)	return;

        activity.startActivityForResult(intent,code);
    }
}

/*
 * Exercises the helpers the engine calls, under Robolectric. Each test starts the game through
 * LaunchTest.startGame, calls the helper singletons as native code would, and checks two things:
 * the Android side effects (started intents, clipboard, window flags, files, preferences) and the
 * callbacks recorded in Natives.calls. setUp resets state that outlives a test's application: the
 * FileProvider path cache, the SharedPreferencesStorage init flag and the recorded calls. Share
 * tests send the chooser's result IntentSender through choose before delivering the activity
 * result, so the chosen component is known first. FakeContacts answers the queries AndroidContacts
 * makes once a test registers it under the contacts authority.
 */
package es.fentavex.hydra;

import static es.fentavex.hydra.PlayGamesTest.metaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import es.fentavex.hydra.configuration.ConfigProvider;
import es.fentavex.hydra.configuration.IConfigProvider;
import es.fentavex.hydra.contacts.AndroidContacts;
import es.fentavex.hydra.diagnostic.Diagnostics;
import es.fentavex.hydra.environment.EnvironmentConfig;
import es.fentavex.hydra.ext.cocos2dxV3.HydraActivity;
import es.fentavex.hydra.services.HydraServices;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

/** NativeUtils, sharing, preferences, configuration, diagnostics and contacts, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.ShadowShareUtils.class, Natives.ShadowDiagnostics.class, Natives.ShadowAndroidContacts.class})
public class EngineUtilitiesTest {
    // Content URI prefix of the FileProvider authority. A file in the cache directory is expected
    // as PROVIDER + "cache/" + its name, which is how both the install and the share assertions
    // build their URIs.
    private static final String PROVIDER = "content://es.calberen.restaurantcity.hydra.fileprovider/";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's folders from its first use, a test's own temporary ones
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // Calls recorded by an earlier test would otherwise shift Natives.last() and break the
        // whole-list comparisons.
        Natives.calls.clear();
        // SharedPreferencesStorage initialises once per process; each test has a new application
        Field init = SharedPreferencesStorage.class.getDeclaredField("init");
        init.setAccessible(true);
        // Writing false on the singleton lets SharedPreferencesStorage.init read this test's
        // application and meta-data again. The metadata test relies on the first init after this
        // point fixing the file name.
        init.set(SharedPreferencesStorage.instance, false);
    }

    @Test
    public void nativeUtilsAnswersTheEngine() throws Exception {
        HydraActivity activity = LaunchTest.startGame();
        ShadowActivity shadow = shadowOf(activity);
        NativeUtils utils = NativeUtils.instance;

        assertTrue(utils.copyToClipboard("FRIES-42"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FRIES-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, utils.getAppVersion());
        assertEquals("1.0", utils.getVersionName());
        assertEquals("es.calberen.restaurantcity", utils.getPackageName());
        assertTrue(utils.getTotalMemory() > 0);
        assertTrue(utils.getUsedMemory() >= 0 && utils.getFreeMemory() >= 0);
        // The amount is formatted as a currency string for the given code, so 0.99 with EUR shows
        // the euro symbol rather than the code.
        assertEquals("€0.99", utils.getLocalePrice(0.99f, "EUR"));

        ComponentName other = new ComponentName("com.other.game", "com.other.game.Main");
        // The package manager knows no other app until one is registered here. The MAIN/LAUNCHER
        // filter is added so the package has a launchable entry, which the component of the
        // started intent must match.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);
        assertTrue(utils.checkInstalledApp("com.other.game"));
        utils.launchApp("com.other.game");
        assertEquals(other, shadow.getNextStartedActivity().getComponent());
        assertFalse(utils.checkInstalledApp("com.missing.game"));
        // For an unknown package, launchApp starts nothing and throws nothing, as the null
        // next-started activity shows.
        utils.launchApp("com.missing.game");
        assertNull(shadow.getNextStartedActivity());

        utils.openExternalLink("https://example.com/news");
        assertEquals("https://example.com/news", shadow.getNextStartedActivity().getDataString());
        utils.openStore("com.other.game");
        // openStore builds a web store link with the package as the id query parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.other.game", shadow.getNextStartedActivity().getDataString());

        // Masking with the single flag isolates FLAG_KEEP_SCREEN_ON from the window's other flags.
        // Turning sleep mode off sets the flag and turning it on clears it, and this order checks
        // both transitions.
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        utils.setSleepMode(false);
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        utils.setSleepMode(true);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        File apk = new File(app.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // installPackage turns the plain path into a content URI under the provider, sets the
        // package-archive MIME type and grants read permission on the URI. A path naming no file
        // returns false and starts no activity.
        assertTrue(utils.installPackage(apk.getPath()));
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Uri.parse(PROVIDER + "cache/update.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertFalse(utils.installPackage(new File(app.getCacheDir(), "none.apk").getPath()));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void clearDataEmptiesPreferencesFilesAndCacheButKeepsTheFolders() throws Exception {
        LaunchTest.startGame();
        SharedPreferencesStorage.instance.setIntegerForKey("level", 12);
        app.getSharedPreferences("scores", Context.MODE_PRIVATE).edit().putInt("best", 3).commit();
        File saves = new File(app.getFilesDir(), "saves");
        assertTrue(saves.mkdirs());
        assertTrue(new File(saves, "slot1.dat").createNewFile());
        assertTrue(new File(app.getCacheDir(), "image.png").createNewFile());

        // clearData empties the shared_prefs folder, including the separately named scores file.
        // It also empties the files directory, with the saves subfolder and its file, and the
        // cache. Because list() returns arrays rather than null, each folder itself must still
        // exist.
        assertTrue(NativeUtils.instance.clearData());
        assertFalse(SharedPreferencesStorage.instance.contains("level"));
        assertEquals(0, new File(app.getApplicationInfo().dataDir, "shared_prefs").list().length);
        assertEquals(0, app.getFilesDir().list().length);
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void shareSendsTheImageThroughTheChooserAndReportsTheChosenApp() throws Exception {
        HydraActivity activity = LaunchTest.startGame();
        ShadowActivity shadow = shadowOf(activity);
        File image = new File(app.getCacheDir(), "dish.png");
        assertTrue(image.createNewFile());

        ShareUtils.instance.share("Share with", "My new dish", image.getPath());
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // The chooser is started for result with request code 1984, which the share's result
        // handling matches; other codes are ignored, as shareOfTextWithASubjectAndTheResultReset
        // shows.
        assertEquals(1984, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse(PROVIDER + "cache/dish.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My new dish", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));

        // The user picks an app: the chooser tells the app's receiver
        choose(chooser.intent, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.chat", "com.chat.Share")));
        // Delivering the activity result after choose makes the share report success, with the
        // chosen component flattened as package/class.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("ShareUtils.onShareFinished[true, com.chat/com.chat.Share]", Natives.last());
    }

    @Test
    public void shareOfAnImageURLThatIsNoImageStillOpensTheChooserWithTheText() throws Exception {
        HydraActivity activity = LaunchTest.startGame();
        // The host decodes any bytes to a picture unless told to refuse what no decoder reads
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Port 0 binds any free port on the loopback address. The handler answers with status 200
        // and an HTML body under a .png path, so only decoding can tell that it is not an image.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dish.png", exchange -> {
            byte[] page = "<html>moved</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            // The host and port are read back from the bound server because the port is only
            // chosen at bind time.
            ShareUtils.instance.share("Share with", "My new dish", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/dish.png");
            // get() on an empty task submitted afterwards blocks until the default executor
            // reaches it. The test relies on the share's download having run on that executor
            // before this point.
            HydraServices.getDefaultExecutor().submit(() -> { }).get();
        } finally {
            // Stopping in finally frees the port even if share or the wait throws.
            server.stop(0);
        }
        // Idling the main looper runs whatever work is waiting there before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The undecodable download leaves the share text-only: it goes through the chooser as
        // text/plain with the text.
        assertEquals("text/plain", send.getType());
        assertEquals("My new dish", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void choose(Intent chooser, Intent fillIn) {
        // The chooser intent holds an IntentSender for the app's receiver. Sending it with fillIn
        // imitates the system reporting the user's pick, and idling the main looper lets the
        // receiver handle it.
        IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        try {
            sender.sendIntent(app, Activity.RESULT_OK, fillIn, null, null);
        } catch (IntentSender.SendIntentException e) {
            // A send failure fails the test instead of leaving no chosen component to assert on.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareOfTextWithASubjectAndTheResultReset() {
        HydraActivity activity = LaunchTest.startGame();
        ShadowActivity shadow = shadowOf(activity);

        // The four-argument form adds a subject. The image path names no file, so the send falls
        // back to text/plain with no stream.
        ShareUtils.instance.share("Share with", "Invite", "Come and eat", "no/such/image.png");
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
        assertEquals("Invite", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come and eat", send.getStringExtra(Intent.EXTRA_TEXT));

        // A choice the system names no component for, then a share left without a choice
        choose(chooser.intent, new Intent());
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A pick without EXTRA_CHOSEN_COMPONENT reports unknown, and a cancelled result reports
        // false with an empty name. The whole list is compared to prove there are exactly these
        // two calls, in this order.
        assertEquals(List.of("ShareUtils.onShareFinished[true, unknown]", "ShareUtils.onShareFinished[false, ]"), Natives.calls);
        // Other requests are not the share's
        ShareUtils.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(2, Natives.calls.size());
    }

    @Test
    public void sharedPreferencesStorageKeepsEachTypeAndANamedFileApart() {
        LaunchTest.startGame();
        SharedPreferencesStorage prefs = SharedPreferencesStorage.instance;
        prefs.setBoolForKey("music", true);
        prefs.setFloatForKey("volume", 0.5f);
        prefs.setIntegerForKey("level", 7);
        prefs.setStringForKey("chef", "Ann");
        // The default file is named after the package, as the direct read of level shows. Each
        // typed setter stores its value under its own key there.
        assertEquals(7, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("level", 0));
        assertTrue(prefs.getBoolForKey("music", false));
        assertEquals(0.5f, prefs.getFloatForKey("volume", 0f), 0f);
        assertEquals(7, prefs.getIntegerForKey("level", 0));
        assertEquals("Ann", prefs.getStringForKey("chef", ""));
        assertEquals("none", prefs.getStringForKey("missing", "none"));
        // removeObjectForKey drops just one key, while clear empties the whole default file.
        prefs.removeObjectForKey("chef");
        assertFalse(prefs.contains("chef"));
        assertTrue(prefs.contains("level"));
        prefs.clear();
        assertFalse(prefs.contains("level"));

        // The three-argument setter writes to the named file only, so the default file still lacks
        // the key.
        prefs.setIntegerForKey("scores", "best", 90);
        assertEquals(90, app.getSharedPreferences("scores", Context.MODE_PRIVATE).getInt("best", 0));
        assertFalse(prefs.contains("best"));
    }

    @Test
    public void sharedPreferencesFileIsNamedByTheMetadata() {
        metaData("HYDRA_SHARED_PREFERENCES_FILE", "game_prefs");
        // init reads the meta-data entry to name the default file. This is the first init since
        // setUp reset the flag, so the name is fixed here.
        SharedPreferencesStorage.init(app);
        SharedPreferencesStorage.instance.setIntegerForKey("coins", 5);
        assertEquals("game_prefs", SharedPreferencesStorage.instance.getDefaultPreferencesName());
        assertEquals(5, app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).getInt("coins", 0));
        // Initialised once: a later init keeps the file
        metaData("HYDRA_SHARED_PREFERENCES_FILE", "other");
        SharedPreferencesStorage.init(app);
        assertEquals("game_prefs", SharedPreferencesStorage.instance.getDefaultPreferencesName());
    }

    /** A configuration provider a game may name. */
    public static class GameConfig implements IConfigProvider, Runnable {
        /**
         * Runnable is implemented only so that as can be checked against a second interface of the
         * same instance.
         */
        @Override
        public void run() {
        }
    }

    @Test
    public void configProviderMakesTheNamedClassOrTheDefault() {
        ConfigProvider fallback = new ConfigProvider(app);
        // With no class named in the meta-data, the default provider implements IConfigProvider
        // but not Runnable, and as returns null for a type the instance lacks.
        assertNotNull(fallback.as(IConfigProvider.class));
        assertNull(fallback.as(Runnable.class));

        metaData("HYDRA_CONFIG_PROVIDER_CLASS", GameConfig.class.getName());
        ConfigProvider named = new ConfigProvider(app);
        assertTrue(named.as(IConfigProvider.class) instanceof GameConfig);
        // as hands back the same instance for every type it implements and null for any other.
        assertSame(named.as(GameConfig.class), named.as(Runnable.class));
        assertNull(named.as(CharSequence.class));

        // A class that cannot be found and a class that exists but is no IConfigProvider both fall
        // back to a default provider instead of throwing.
        for (String bad : new String[] {"es.fentavex.NoSuchConfig", "java.lang.Object"}) {
            metaData("HYDRA_CONFIG_PROVIDER_CLASS", bad);
            ConfigProvider provider = new ConfigProvider(app);
            assertNotNull(provider.as(IConfigProvider.class));
            assertNull(provider.as(GameConfig.class));
        }
    }

    @Test
    public void environmentConfigReadsIntentExtras() {
        EnvironmentConfig config = new EnvironmentConfig();
        // The earlier forced user id of 55 is replaced by the intent's userid of 77.
        config.setForceUserId(55);
        Intent intent = new Intent().putExtra("cleardata", true).putExtra("envurl", "https://env.example")
                .putExtra("userid", 77L).putExtra("forceSD", 1).putExtra("resetcache", 0).putExtra("clearUserData", 2)
                .putExtra("staticurl", 0).putExtra("localizationurl", 3);
        // Integer extras act as booleans: forceSD 1 and clearUserData 2 read true, and resetcache
        // 0 reads false. A staticurl of 0 still reads as forced, and localizationurl keeps its
        // number, 3.
        config.initWithIntent(intent);
        assertTrue(config.isClearAppData());
        // cleardata is removed from the intent once read, so reading the same intent again finds
        // none.
        assertFalse(intent.hasExtra("cleardata"));
        assertEquals("https://env.example", config.getEnvironmentUrl());
        assertEquals(77L, config.getForceUserId());
        assertTrue(config.isForceSDTextures());
        assertFalse(config.isResetCache());
        assertTrue(config.isClearUserData());
        assertTrue(config.isForceDebugStaticUrl());
        assertEquals(3, config.getForceDebugLocalizationUrl());

        // Absent extras keep what was set; the new intent carries the booleans as 0/1
        config.initWithIntent(new Intent());
        assertEquals("https://env.example", config.getEnvironmentUrl());
        assertTrue(config.isForceSDTextures());
        Intent next = new Intent();
        // configureIntent writes forceSD and resetcache as 1/0 ints but never writes cleardata.
        config.configureIntent(next);
        assertEquals(1, next.getIntExtra("forceSD", -1));
        assertEquals(0, next.getIntExtra("resetcache", -1));
        assertFalse(next.hasExtra("cleardata"));
    }

    @Test
    public void environmentConfigReadsPropertiesAndABadNumberResetsEverything() {
        EnvironmentConfig config = new EnvironmentConfig();
        Properties props = new Properties();
        props.setProperty("envurl", "https://env.example");
        props.setProperty("feedaction", "6");
        props.setProperty("userid", "123");
        props.setProperty("staticurl", "2");
        props.setProperty("forceSD", "TRUE");
        props.setProperty("resetcache", "yes");
        // TRUE reads as true and yes reads as false. An unset fappid stays null, and an unset
        // localization key reads as empty.
        config.initWithProperties(props);
        assertEquals("https://env.example", config.getEnvironmentUrl());
        assertNull(config.getFacebookAppId());
        assertEquals("", config.getLocEnvironmentKey());
        assertEquals(6L, config.getFeedAction());
        assertEquals(123L, config.getForceUserId());
        assertEquals(2, config.getForceDebugStaticUrl());
        assertTrue(config.isForceSDTextures());
        assertFalse(config.isResetCache());
        // A null Facebook app id is left out of the written properties.
        assertFalse(config.toProperties().containsKey("fappid"));

        props.setProperty("localizationurl", "one");
        // The value one is not a number. initWithProperties then empties the very Properties
        // object it was given and resets every field to its default, not only the bad one.
        config.initWithProperties(props);
        assertTrue(props.isEmpty());
        assertEquals("", config.getEnvironmentUrl());
        assertEquals(0L, config.getFeedAction());
        assertEquals(0L, config.getForceUserId());
        assertFalse(config.isForceDebugStaticUrl());
        assertFalse(config.isForceSDTextures());
    }

    // Collects the names of the current thread's frames that start with doCallWhile, innermost
    // first as getStackTrace lists them. This shows which context frames wrap the callback.
    private static List<String> contextFrames() {
        List<String> frames = new ArrayList<>();
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getMethodName().startsWith("doCallWhile")) {
                frames.add(frame.getMethodName());
            }
        }
        return frames;
    }

    @Test
    public void diagnosticsRunsTheCallInsideOneFramePerContext() {
        LaunchTest.startGame();
        List<List<String>> seen = new ArrayList<>();
        // 0b10010 sets two bits and exactly two wrapping frames appear. LoadingGame is listed
        // first, so it is the frame nearest the callback.
        Natives.ShadowDiagnostics.contexts = 0b10010;
        Diagnostics.doCallInjectingContextInCallStack(() -> seen.add(contextFrames()));
        assertEquals(List.of(List.of("doCallWhileLoadingGame", "doCallWhileInitializingServices")), seen);

        Natives.ShadowDiagnostics.contexts = 0;
        // With no bits set, the callback still runs, once, with no context frame around it.
        Diagnostics.doCallInjectingContextInCallStack(() -> seen.add(contextFrames()));
        assertEquals(List.of(), seen.get(1));

        // Every context has its frame; bits past the last context are not contexts
        Natives.ShadowDiagnostics.contexts = (1L << 20) | 0x3FFF;
        Diagnostics.doCallInjectingContextInCallStack(() -> seen.add(contextFrames()));
        assertEquals(3, seen.size());
        // 0x3FFF sets the low 14 bits and all 14 frames appear, so bit 20 adds none. The first and
        // last entries fix the innermost and the outermost frame.
        assertEquals(14, seen.get(2).size());
        assertEquals("doCallWhileShowingTapResearchSurveys", seen.get(2).get(0));
        assertEquals("doCallWhileCreatingServices", seen.get(2).get(13));
    }

    /** The contacts provider, holding contacts (id, name, has number), phones and emails (contact, data, primary). */
    public static class FakeContacts extends ContentProvider {
        /**
         * The row arrays are package-visible and not final, so a test can replace them after the
         * provider is set up.
         */
        Object[][] contacts = {{1, "Ann", 1}, {2, "Bob", 1}, {3, "Cid", 0}};
        Object[][] phones = {{1, "555-0100", 0}, {1, "555-0101", 1}, {2, "555-0202", 0}};
        Object[][] emails = {{2, "bob@example.com", 0}, {3, "cid@example.com", 1}, {3, "cid@work.example", 0}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the contacts table returns every row; every other URI is treated as a data
            // table filtered to one contact.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                Arrays.stream(contacts).forEach(cursor::addRow);
                return cursor;
            }
            // The phone URI selects the phones and any other URI the emails.
            Object[][] data = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) ? phones : emails;
            // Stripping the "contact_id =" prefix leaves the id, so the selection has to be that
            // single equality with the id written inline; selection args are never read.
            String contact = selection.replaceAll("contact_id\\s*=\\s*", "");
            MatrixCursor cursor = new MatrixCursor(new String[] {"contact_id", "data1", "is_super_primary"});
            // Only the sort order is_super_primary DESC makes the key the negated flag, putting
            // primary rows (1 becomes -1) first. Otherwise every key is 0 and the stable sort
            // keeps array order. Contact 1 thus yields 555-0101 before 555-0100.
            Arrays.stream(data).filter(row -> row[0].toString().equals(contact))
                    .sorted(Comparator.comparing(row -> "is_super_primary DESC".equals(sortOrder) ? -(int) row[2] : 0))
                    .forEach(cursor::addRow);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsSendNameAndNumberOrEmailPairs() throws Exception {
        // Registering the instance under the contacts authority makes queries on ContactsContract
        // URIs reach it. The returned instance is kept so its rows can be changed later.
        FakeContacts provider = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // The enum's one instance may predate this class's shadows: give it its recording shadow
        Field shadow = AndroidContacts.class.getDeclaredField("__robo_data__");
        shadow.setAccessible(true);
        shadow.set(AndroidContacts.instance, new Natives.ShadowAndroidContacts());
        LaunchTest.startGame();
        AndroidContacts.instance.getSMSContactList(7L);
        AndroidContacts.instance.getMailContactList(8L);
        // Pairs are flattened as name then value, with the request id passed through as the last
        // argument. For SMS, Ann gives her primary 555-0101 and Bob his only phone, while Cid is
        // skipped for has_phone_number 0. For mail, Ann has no email, Bob gives his one address
        // and Cid gives the primary of his two.
        assertEquals(List.of("AndroidContacts.sendSMSContactList[[Ann, 555-0101, Bob, 555-0202], 7]",
                "AndroidContacts.sendMailContactList[[Bob, bob@example.com, Cid, cid@example.com], 8]"), Natives.calls);

        // With no contacts, both lists are still sent, empty and with their request ids. subList
        // skips the first two calls.
        provider.contacts = new Object[0][];
        AndroidContacts.instance.getSMSContactList(9L);
        AndroidContacts.instance.getMailContactList(10L);
        assertEquals(List.of("AndroidContacts.sendSMSContactList[[], 9]", "AndroidContacts.sendMailContactList[[], 10]"),
                Natives.calls.subList(2, 4));
    }
}

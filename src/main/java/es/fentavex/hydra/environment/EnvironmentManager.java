/*
 * Persists an EnvironmentConfig as a properties file named after the project, inside a
 * FentaVexLauncher folder under the application support directory. load reads the file into the
 * config through initWithProperties. save writes the toProperties output, creating the folder
 * first.
 */
package es.fentavex.hydra.environment;

import android.util.Log;

import es.fentavex.hydra.FileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Properties;

public class EnvironmentManager {
    private static final String TAG = "EnvironmentManager";
    private static final String SP_FOLDER = "/FentaVexLauncher";
    private static final String FILE_EXTENSION = ".env.properties";

    private String projectName;

    public EnvironmentManager(String projName) {
        projectName = projName;
    }

    private File getStorageFolder() {
        return new File(FileSystem.applicationSupportDirectory() + SP_FOLDER);
    }

    private File createStorageFolder() {
        File spFolder = getStorageFolder();
        // mkdir creates only this last folder and its result is ignored; if the parent is missing,
        // opening the file in save fails and save returns false.
        spFolder.mkdir();
        return spFolder;
    }

    private File getStorageFile(File folder) {
        // Example: a project name of game gives game.env.properties.
        return new File(folder, projectName + FILE_EXTENSION);
    }

    /**
     * Returns false when the file is absent or unreadable, leaving env untouched. It returns true
     * once the file is parsed, even if initWithProperties fell back to defaults on a bad value.
     */
    public boolean load(EnvironmentConfig env) {
        File propFile = getStorageFile(getStorageFolder());
        if (!propFile.exists()) {
            return false;
        }
        try (FileInputStream inputStream = new FileInputStream(propFile)) {
            Properties prop = new Properties();
            prop.load(inputStream);
            env.initWithProperties(prop);
            return true;

        } catch (IOException e) {
            Log.e(TAG, "Error reading environment config file: " + propFile.getAbsolutePath());
            return false;
        }
    }

    public boolean save(EnvironmentConfig env) {
        Properties prop = env.toProperties();
        File propFile = getStorageFile(createStorageFolder());
        try (FileOutputStream outputStream = new FileOutputStream(propFile)) {
            // The header records the writing time as a comment line, which Properties.load skips.
            prop.store(outputStream, TAG + " - " + GregorianCalendar.getInstance().getTime().toString());
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Error writing environment config file: " + propFile.getAbsolutePath());
            return false;
        }
    }

}

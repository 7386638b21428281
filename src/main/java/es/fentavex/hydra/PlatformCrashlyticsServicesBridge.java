/*
 * Implements CrashlyticsServicesBridge by forwarding each call to the FirebaseCrashlytics
 * singleton, fetched anew on every call, with no state of its own.
 */
package es.fentavex.hydra;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.fentavex.hydra.services.interfaces.CrashlyticsServicesBridge;

public class PlatformCrashlyticsServicesBridge extends CrashlyticsServicesBridge {

    @Override
    public boolean didCrashOnPreviousExecution(){
        return FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution();
    }

    @Override
    public void log(final String msg){
        FirebaseCrashlytics.getInstance().log(msg);
    }

    @Override
    public void recordError(final String errorData){
        // Wraps the string in a new Throwable, so it is reported as a non-fatal exception whose
        // message is errorData and whose stack trace points at this method.
        FirebaseCrashlytics.getInstance().recordException(new Throwable(errorData));
    }

    @Override
    public void setCrashlyticsCollectionEnabled(boolean enabled){
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }


    /**
     * Each setCustomKey overload forwards to the Crashlytics overload of the same value type, so
     * the key keeps its double, float, int, long, String or boolean type.
     */
    @Override
    public void setCustomKey(final String k,final double v){
        FirebaseCrashlytics.getInstance().setCustomKey(k, v);
    }

    @Override
    public void setCustomKey(final String k,final float v){
        FirebaseCrashlytics.getInstance().setCustomKey(k, v);
    }

    @Override
    public void setCustomKey(final String k,final int v){
        FirebaseCrashlytics.getInstance().setCustomKey(k, v);
    }

    @Override
    public void setCustomKey(final String k,final long v){
        FirebaseCrashlytics.getInstance().setCustomKey(k, v);
    }

    @Override
    public void setCustomKey(final String k,final String v){
        FirebaseCrashlytics.getInstance().setCustomKey(k, v);
    }

    @Override
    public void setCustomKey(final String k,final boolean v){
        FirebaseCrashlytics.getInstance().setCustomKey(k, v);
    }

    @Override
    public void setUserId(final String user_id){
        FirebaseCrashlytics.getInstance().setUserId(user_id);
    }
}

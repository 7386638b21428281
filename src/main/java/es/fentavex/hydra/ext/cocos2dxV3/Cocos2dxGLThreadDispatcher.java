/*
 * Forwards each runnable it receives to HydraActivity.runOnGLThread, so work posted through this
 * dispatcher runs on the activity's GL thread.
 */
package es.fentavex.hydra.ext.cocos2dxV3;

import es.fentavex.hydra.IGLThreadDispatcher;

public final class Cocos2dxGLThreadDispatcher implements IGLThreadDispatcher {
    public Cocos2dxGLThreadDispatcher(HydraActivity hydraActivity) {
        mActivity = hydraActivity;
    }

    @Override
    public void run(final Runnable runnable) {
        mActivity.runOnGLThread(runnable);
    }

    private HydraActivity mActivity = null;
}

/*
 * Supplies GifView instances to a NativeViewHost: base binding runs before the host receives the
 * view and content, and release clears the gif before the base release.
 */
package com.inmobi.media;

import android.content.Context;
import android.view.View;

final class GifViewFactory extends NativeViewHost.ViewFactory {
    final NativeViewHost host;

    GifViewFactory(NativeViewHost nativeViewHost) {
        // ViewFactory is an inner class of NativeViewHost, so its constructor must be bound to
        // this enclosing host instance.
        nativeViewHost.super();
        this.host = nativeViewHost;
    }

    @Override
    protected final View createView(Context context) {
        return new GifView(context.getApplicationContext());
    }

    @Override
    protected final void bindView(View view, AdContent adContent, ViewState viewState) {
        super.bindView(view, adContent, viewState);
        NativeViewHost.access$25000((GifView) view, adContent);
    }

    @Override
    public final boolean releaseView(View view) {
        // Views that are not GifView instances are refused here without running the base release.
        if (!(view instanceof GifView)) {
            return false;
        }
        ((GifView) view).setGifImpl(null);
        return super.releaseView(view);
    }
}

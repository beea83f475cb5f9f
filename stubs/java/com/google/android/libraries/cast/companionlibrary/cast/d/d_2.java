// Stand-in for the cast companion library's empty video cast consumer (shrunk name d_2): every
// callback does nothing, so callers override only the ones they need.
package com.google.android.libraries.cast.companionlibrary.cast.d;

import androidx.mediarouter.media.MediaRouter;

public class d_2 implements c_2 {

    @Override
    public void o() {
    }

    @Override
    public void F(int errorCode, int statusCode) {
    }

    @Override
    public void l() {
    }

    @Override
    public void m(int errorCode) {
    }

    @Override
    public void f(int reason) {
    }

    @Override
    public void E(com.google.android.gms.cast.d_2 applicationMetadata, String sessionId, boolean wasLaunched) {
    }

    @Override
    public void v(boolean castPresent) {
    }

    @Override
    public void y() {
    }

    @Override
    public void z(int operation, int result) {
    }

    @Override
    public void C(MediaRouter.RouteInfo route) {
    }

    @Override
    public void x(boolean visible) {
    }
}

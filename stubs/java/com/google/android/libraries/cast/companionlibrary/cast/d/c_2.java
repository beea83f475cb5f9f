// Stand-in for the cast companion library's video cast consumer interface (shrunk name c_2): the
// callbacks the players and App register with the cast manager. With no device the stand-in
// manager never calls them.
package com.google.android.libraries.cast.companionlibrary.cast.d;

import androidx.mediarouter.media.MediaRouter;

public interface c_2 {

    void o();

    void F(int errorCode, int statusCode);

    void l();

    void m(int errorCode);

    void f(int reason);

    void E(com.google.android.gms.cast.d_2 applicationMetadata, String sessionId, boolean wasLaunched);

    void v(boolean castPresent);

    void y();

    void z(int operation, int result);

    void C(MediaRouter.RouteInfo route);

    void x(boolean visible);
}

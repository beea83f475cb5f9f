// Stand-in for the cast companion library's video cast consumer interface: the callbacks the
// players and App register with the cast manager. With no device the stand-in manager never calls
// them.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

public interface VideoCastConsumer {

    void onDisconnected();

    void onFailed(int resourceId, int statusCode);

    void onConnectivityRecovered();

    void onApplicationDisconnected(int errorCode);

    void onConnectionSuspended(int cause);

    void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched);

    void onCastAvailabilityChanged(boolean castPresent);

    void onRemoteMediaPlayerMetadataUpdated();

    void onMediaQueueOperationResult(int operationId, int statusCode);

    void onCastDeviceDetected(MediaRouter.RouteInfo route);

    void onUiVisibilityChanged(boolean visible);
}

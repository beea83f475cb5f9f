// Stand-in for the cast companion library's empty video cast consumer: every callback does nothing,
// so callers override only the ones they need.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

public class VideoCastConsumerImpl implements VideoCastConsumer {

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
    }

    @Override
    public void onConnectivityRecovered() {
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {
    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
    }

    @Override
    public void onMediaQueueOperationResult(int operationId, int statusCode) {
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo route) {
    }

    @Override
    public void onUiVisibilityChanged(boolean visible) {
    }
}

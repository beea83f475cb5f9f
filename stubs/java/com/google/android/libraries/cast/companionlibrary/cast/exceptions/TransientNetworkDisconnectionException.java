// Stand-in for the cast companion library's "transient network disconnection" exception.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}

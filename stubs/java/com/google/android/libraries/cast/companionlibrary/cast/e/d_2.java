// Stand-in for the cast companion library's "transient network disconnection" exception (shrunk
// name d_2).
package com.google.android.libraries.cast.companionlibrary.cast.e;

public class d_2 extends Exception {
}

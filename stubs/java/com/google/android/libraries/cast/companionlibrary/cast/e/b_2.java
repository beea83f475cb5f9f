// Stand-in for the cast companion library's "no connection" exception (shrunk name b_2).
package com.google.android.libraries.cast.companionlibrary.cast.e;

public class b_2 extends Exception {

    public b_2(String message) {
        super(message);
    }
}

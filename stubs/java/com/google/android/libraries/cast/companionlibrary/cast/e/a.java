// Stand-in for the cast companion library's general cast exception (shrunk name a).
package com.google.android.libraries.cast.companionlibrary.cast.e;

public class a extends Exception {
}

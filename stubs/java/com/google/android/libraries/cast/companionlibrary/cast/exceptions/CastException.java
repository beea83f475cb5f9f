// Stand-in for the cast companion library's general cast exception.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception {
}

// Stand-in for the cast SDK's application metadata: the type of the first
// argument of the cast consumers' application-connected callback, which is never called here.
package com.google.android.gms.cast;

public class ApplicationMetadata {
}

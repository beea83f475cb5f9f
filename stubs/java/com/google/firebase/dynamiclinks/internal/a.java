// Stand-in for Firebase Dynamic Links' link data (shrunk name a), which PendingDynamicLinkData
// wraps: p() is the link, o() and i(long) read and set the click time.
package com.google.firebase.dynamiclinks.internal;

public class a {

    private final String link;
    private long clickTimestamp;

    public a(String link) {
        this.link = link;
    }

    public long o() {
        return clickTimestamp;
    }

    public void i(long clickTimestamp) {
        this.clickTimestamp = clickTimestamp;
    }

    public String p() {
        return link;
    }
}

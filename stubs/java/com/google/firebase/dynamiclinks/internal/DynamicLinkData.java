// Stand-in for Firebase Dynamic Links' link data, which PendingDynamicLinkData wraps: the deep
// link and its click time.
package com.google.firebase.dynamiclinks.internal;

public class DynamicLinkData {

    private final String link;
    private long clickTimestamp;

    public DynamicLinkData(String link) {
        this.link = link;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }

    public void setClickTimestamp(long clickTimestamp) {
        this.clickTimestamp = clickTimestamp;
    }

    public String getDeepLink() {
        return link;
    }
}

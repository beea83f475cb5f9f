// Stand-in for Firebase Dynamic Links' implementation, which the app registry (FirebaseApp) hands
// to FirebaseDynamicLinks: the link is the intent's data, and the task is complete at once with
// no link data when the intent carries none.
package com.google.firebase.dynamiclinks.internal;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class FirebaseDynamicLinksImpl extends FirebaseDynamicLinks {

    @Override
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(new DynamicLinkData(data.toString())));
    }
}

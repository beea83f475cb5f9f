// Stand-in for the Play services task service (GcmTaskService): the service whose onRunTask the
// scheduler calls for a scheduled task (see GcmNetworkManager.runTask).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

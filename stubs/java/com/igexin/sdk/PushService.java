// Stand-in for the GeTui push SDK (com.igexin.sdk): PushService, the SDK's push connection service. Nothing
// connects to a push server here, so it binds nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

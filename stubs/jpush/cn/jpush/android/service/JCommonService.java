// Stand-in for JPush: the service the app subclasses so the push core can run in its process.
// Without a push connection there is nothing to run; it binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

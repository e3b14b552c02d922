// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2): asks for runtime permissions
// as Observables. There is no system permission dialog here: each permission's answer is what the
// device state says when the request is subscribed to (under Robolectric: the shadow
// application's granted/denied permissions and the activity's rationale flags).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One {@code true} when every permission is granted, else one {@code false}. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /** One {@link Permission} per name, in order, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> answers = new ArrayList<>();
            for (String name : permissions) {
                if (isGranted(name)) {
                    answers.add(new Permission(name, true, false));
                } else {
                    answers.add(new Permission(name, false,
                            Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(name)));
                }
            }
            return Observable.fromIterable(answers);
        });
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

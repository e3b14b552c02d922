/*
 * Opens a screen that lists the hardware and system facts of this device as plain text. start()
 * builds the intent, onCreate inflates the layout and fills its one TextView, and deviceInfo()
 * reads the Build fields, the runtime, ActivityManager memory figures and the display metrics into
 * one string.
 */
package com.talvirio.classroom.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvirio.classroom.R;

/**
 * Device test: shows the facts of this device that matter for a live class (model, system, CPU,
 * memory, screen).
 */
public class DeviceInfoActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        // Starting an activity from a context that is not an Activity (for example the
        // application) needs FLAG_ACTIVITY_NEW_TASK, otherwise Android refuses the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_activity_device_info);
        TextView text = findViewById(R.id.classroom_device_info_text);
        text.setText(deviceInfo());
    }

    private String deviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("品牌：").append(Build.BRAND).append('\n');
        sb.append("型号：").append(Build.MODEL).append('\n');
        sb.append("系统版本：Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        // SUPPORTED_ABIS is in order of preference, so the first entry is the main ABI. An empty
        // array leaves the value blank instead of throwing.
        sb.append("CPU 架构：").append(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "").append('\n');
        sb.append("CPU 核数：").append(Runtime.getRuntime().availableProcessors()).append('\n');
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // If the service is unavailable, the memory line is left out and the other lines still
        // show.
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Byte counts are divided into whole megabytes, dropping any fraction. For example,
            // 3,221,225,472 bytes shows as 3072MB.
            sb.append("内存：").append(mi.totalMem / (1024 * 1024)).append("MB，可用 ")
                    .append(mi.availMem / (1024 * 1024)).append("MB\n");
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The pixel size is for the current orientation, so width and height swap when the device
        // is turned. This last line has no trailing newline.
        sb.append("屏幕：").append(dm.widthPixels).append('x').append(dm.heightPixels)
                .append("，").append(dm.densityDpi).append("dpi");
        return sb.toString();
    }
}

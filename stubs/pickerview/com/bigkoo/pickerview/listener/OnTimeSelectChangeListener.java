// Stand-in for Android-PickerView (com.bigkoo.pickerview): called whenever a wheel changes the
// chosen time.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}

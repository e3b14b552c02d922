/*
 * Checks that a PhotoView built from attributes applies android:src while it is constructed, so a
 * picture named in a layout is already set.
 */
package com.talvirio.classroom.view.photoview;

import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/** The zoomable picture of the picture preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void aLayoutMaySetThePicture() {
        // The attribute holds a drawable reference that Robolectric resolves against the app's
        // resources.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/basebusiness_class_plan_null").build();
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication(), attrs);
        assertNotNull(view.getDrawable());
    }
}

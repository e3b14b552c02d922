/*
 * Checks that ZipUtils.isExistPath answers false for a courseware address whose last segment has
 * no file extension, which is the check made before a download.
 */
package com.talvirio.classroom.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

/** Courseware zips: the check downZip makes before downloading. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Test
    public void anAddressWithoutExtensionIsNotUnzippedYet() {
        assertFalse(ZipUtils.isExistPath(RuntimeEnvironment.getApplication(), "https://static.example/course/301/quiz"));
    }
}

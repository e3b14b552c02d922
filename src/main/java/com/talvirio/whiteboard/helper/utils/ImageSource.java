/*
 * Serializable supplier of a screen-sized thumbnail and the original image.
 */
package com.talvirio.whiteboard.helper.utils;

import java.io.Serializable;

public interface ImageSource extends Serializable {
    ImageObject getThumb(int screenWidth, int screenHeight);

    ImageObject getOrigin();
}

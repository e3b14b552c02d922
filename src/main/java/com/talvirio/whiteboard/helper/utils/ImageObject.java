/*
 * Plain holder for an image's url string and pixel width and height.
 */
package com.talvirio.whiteboard.helper.utils;

public class ImageObject {
    public String url;
    public int width;
    public int height;
}

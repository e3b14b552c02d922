/*
 * Names the URL whose image download failed; it carries no cause.
 */
package com.talvirio.imageloader.base.event;

/**
 * url 对应的图片下载失败
 */
public class ErrorEvent {
    public final String url;

    public ErrorEvent(String url) {
        this.url = url;
    }
}

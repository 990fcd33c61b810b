package com.galdetor.mobile.worker.app.imagebrowser.event;

/**
 * Says that the picture at position (with its URL) was tapped in the image browser.
 */
public class ImageBrowserViewItemOnClickEvent {
    private final int position;
    private final String url;

    public ImageBrowserViewItemOnClickEvent(int position, String url) {
        this.position = position;
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ImageBrowserViewItemOnClickEvent{position=" + position + ", url=" + url + "}";
    }
}

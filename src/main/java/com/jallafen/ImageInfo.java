package com.jallafen;

/**
 * One web image search result: the full image url, its thumbnail url and the image size.
 */
public class ImageInfo {
    private String url;
    private String thumb_url;
    private int width;
    private int height;

    public ImageInfo(String url, String thumb_url, int width, int height) {
        this.url = url;
        this.thumb_url = thumb_url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

/*
 * Holds one wallpaper URL parsed from the links response.
 */
package com.hd.creativeillusion.sexygirls.model;

public class WallpaperLink {

    String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

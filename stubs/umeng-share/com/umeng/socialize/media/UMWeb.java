// Stand-in for Umeng share and third-party sign-in (com.umeng.socialize), not served: a web page to share.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String mTitle;
    private String mDescription;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}

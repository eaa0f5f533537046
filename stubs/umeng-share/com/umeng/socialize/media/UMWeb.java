// Stand-in for Umeng share and third-party sign-in (com.umeng.socialize), not served: a web page to share.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String pageTitle;
    private String pageDescription;
    private UMImage thumbImage;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getTitle() {
        return pageTitle;
    }

    public void setTitle(String title) {
        this.pageTitle = title;
    }

    public String getDescription() {
        return pageDescription;
    }

    public void setDescription(String description) {
        this.pageDescription = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumbImage = thumb;
    }
}

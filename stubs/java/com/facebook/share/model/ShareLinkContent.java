// Stand-in for the Facebook SDK (not rebuilt here): a link to share, with a quote and a hashtag.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private final String quote;
    private final Uri contentUrl;
    private final ShareHashtag hashtag;

    private ShareLinkContent(Builder b) {
        quote = b.quote;
        contentUrl = b.contentUrl;
        hashtag = b.hashtag;
    }

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public ShareHashtag getShareHashtag() {
        return hashtag;
    }

    public static class Builder {
        private String quote;
        private Uri contentUrl;
        private ShareHashtag hashtag;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}

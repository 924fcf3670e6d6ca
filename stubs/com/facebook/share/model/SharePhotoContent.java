/* Stand-in for the Facebook SDK's SharePhotoContent; the Facebook screen is not rebuilt, so no value is kept. */
package com.facebook.share.model;

public final class SharePhotoContent {
    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}

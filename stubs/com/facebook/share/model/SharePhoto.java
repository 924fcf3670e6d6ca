/* Stand-in for the Facebook SDK's SharePhoto; the Facebook screen is not rebuilt, so no value is kept. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    public static class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}

/*
 * Stand-in for the Facebook SDK's ShareDialog (see FacebookDialogBase): RESULT_OK gives the
 * "post_id" extra as the Sharer.Result. It takes any content (the real one takes ShareContent).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;

public class ShareDialog extends FacebookDialogBase<Object, Sharer.Result> {
    public ShareDialog(Activity activity) {
        this(activity, 0xface + 1);
    }

    ShareDialog(Activity activity, int requestCode) {
        super(activity, requestCode);
    }

    @Override
    protected Sharer.Result parseResult(Bundle extras) {
        return new Sharer.Result(extras.getString("post_id"));
    }
}

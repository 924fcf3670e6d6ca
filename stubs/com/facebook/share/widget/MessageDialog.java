/* Stand-in for the Facebook SDK's MessageDialog: a ShareDialog to Messenger, with a request code of its own. */
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity, 0xface + 2);
    }
}

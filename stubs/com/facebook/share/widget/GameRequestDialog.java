/*
 * Stand-in for the Facebook SDK's GameRequestDialog (see FacebookDialogBase): RESULT_OK gives the
 * "request" extra as the request id and the "to" string list extra as the recipients.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, 0xface + 4);
    }

    @Override
    protected Result parseResult(Bundle extras) {
        return new Result(extras.getString("request"), extras.getStringArrayList("to"));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}

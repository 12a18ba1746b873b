// Stand-in for the older Facebook SDK's web feed dialog (not rebuilt here): it shows what will be
// posted; Share completes with a post id, Cancel with FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final AlertDialog dialog;

    private WebDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Bundle params;
        private OnCompleteListener listener;

        /**
         * The session argument is ignored here, unlike the SDK's builder, which uses it for the
         * access token.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(params.getString("name"))
                    .setMessage(params.getString("description") + "\n" + params.getString("link"))
                    .setPositiveButton("Share", (d, w) -> {
                        Bundle values = new Bundle();
                        // Where the SDK returns the post id from the server, this stub derives one
                        // from the hash of the parameters, so equal parameters give the same id.
                        values.putString("post_id", "post-" + Math.abs(params.toString().hashCode()));
                        listener.onComplete(values, null);
                    })
                    .setNegativeButton("Cancel", (d, w) -> listener.onComplete(null, new FacebookOperationCanceledException("cancelled")))
                    .create();
            return new WebDialog(dialog);
        }
    }
}

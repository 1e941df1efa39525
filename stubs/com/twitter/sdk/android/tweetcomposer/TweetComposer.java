// Stand-in for Twitter Kit's TweetComposer (not served): shares the text and image with the Twitter app when it is
// installed, else opens Twitter's web intent with the text, as the kit does.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class TweetComposer {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text = "";
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PACKAGE)
                    .putExtra(Intent.EXTRA_TEXT, text).setType("text/plain");
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image).setType("image/jpeg")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                        .appendQueryParameter("text", text).build());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}

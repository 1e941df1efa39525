// Stand-in for the Facebook SDK's ShareDialog (sharing needs Facebook's app or servers): opens Facebook's web sharer
// for the link, the SDK's own fallback when the Facebook app is not installed.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private ShareDialog() {
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Uri.Builder sharer = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon();
        if (content.getContentUrl() != null) {
            sharer.appendQueryParameter("u", content.getContentUrl().toString());
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, sharer.build()));
    }
}

/*
 * Sends a site's link and text to Facebook, to Twitter, or to any other app that accepts
 * plain-text shares. getUrl picks the link. The three share methods hand it to the Facebook share
 * dialog, to the Twitter composer, or to a system chooser built by makeTargetedShareChooser. That
 * chooser leaves out the packages listed in InvalidHandlers.
 */
package se.teldelio.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;

public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();

    /**
     * Package names kept out of the generic chooser. Matching is a substring test on the
     * lowercased package name, so a package that contains one of these strings is dropped too.
     */
    private enum InvalidHandlers {
        BLUETOOTH("com.android.bluetooth"),
        FACEBOOK("com.facebook.katana"),
        TWITTER("com.twitter.android");

        private String mPackage;

        InvalidHandlers(String value) {
            mPackage = value;
        }
    }

    private ShareUtils() {
    }

    /**
     * A guide whose slug is grona-kilar gets a fixed outdoor-guide link ending in the site's slug.
     * A null guide, or any other guide, falls back to the site's own sharing URL.
     */
    public static String getUrl(ExtendedSite extendedSite, Guide guide) {
        if (guide != null && guide.getSlug().equals("grona-kilar")) {
            return "http://outdoor-guide.example/grona-kilar/" + extendedSite.getSlug();
        } else {
            return extendedSite.getSharingUrl();
        }
    }

    /**
     * Null arguments are left off the link content. The context is cast to Activity, so it must be
     * one, or a ClassCastException is thrown.
     */
    public static void shareViaFacebook(Context context, String title, String description, String url, String imagePreviewUrl) {
        // Create builder
        ShareLinkContent.Builder builderShareLinkContent = new ShareLinkContent.Builder();

        if (title != null) builderShareLinkContent.setContentTitle(title);
        if (description != null) builderShareLinkContent.setContentDescription(description);
        if (url != null) builderShareLinkContent.setContentUrl(Uri.parse(url));
        if (imagePreviewUrl != null) builderShareLinkContent.setImageUrl(Uri.parse(imagePreviewUrl));

        ShareLinkContent content = builderShareLinkContent.build();
        ShareDialog.show((Activity) context, content);
    }

    /**
     * The image is exposed through FileProvider with authority package name plus .fileprovider.
     * That provider must be declared and the file must lie under a path it shares, or
     * getUriForFile throws IllegalArgumentException.
     */
    public static void shareViaTwitter(Context context, String tweetText, File imageFile) {
        TweetComposer.Builder builderTweetComposer = new TweetComposer.Builder(context);

        if (tweetText != null) builderTweetComposer.text(tweetText);
        if (imageFile != null) {
            final Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
            builderTweetComposer.image(imageUri);
        }

        builderTweetComposer.show();
    }

    /**
     * Does nothing when no app is left to share with, because the chooser builder then returns
     * null.
     */
    public static void shareViaOther(Context context, String url, String description) {
        final Intent targetedIntent = makeTargetedShareChooser(context, description, url);
        if (targetedIntent != null) context.startActivity(targetedIntent);
    }

    /**
     * Create an intent chooser with all the resolvable applications, except the {@link InvalidHandlers}
     */
    @SuppressWarnings(value = "unchecked")
    private static Intent makeTargetedShareChooser(Context context, String description, String url) {
        // This probe intent only serves the PackageManager query; each app that survives the
        // filter gets its own copy below.
        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, description);
        sharingIntent.putExtra(Intent.EXTRA_TITLE, url);
        sharingIntent.putExtra("sms_body", url + "\n" + description);
        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sharingIntent, 0);
        boolean resolved;
        List<Intent> targetedIntents = new ArrayList<>();
        Intent chooserIntent = null;

        if (!resolvedInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                Log.d(TAG, "App: " + resolveInfo.activityInfo.packageName.toLowerCase());

                resolved = false;
                // For example, a package com.twitter.android.lite contains com.twitter.android and
                // is skipped.
                for (InvalidHandlers handler : InvalidHandlers.values()) {

                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains(handler.mPackage)) {
                        resolved = true;
                        break;
                    }
                }

                if (!resolved) {
                    // Pinned to one package with the same extras as the probe, and kept out of the
                    // recent-apps list.
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage(resolveInfo.activityInfo.packageName);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, description);
                    intent.putExtra(Intent.EXTRA_TITLE, url);
                    intent.putExtra("sms_body", url + "\n" + description);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    targetedIntents.add(intent);
                }
            }

            if (!targetedIntents.isEmpty()) {
                // The first kept intent becomes the chooser's main target and the rest go into
                // EXTRA_INITIAL_INTENTS, so all of them are offered. With three kept apps, one is
                // the target and two are initial intents. remove(0) keeps the target from being
                // offered a second time.
                chooserIntent = Intent.createChooser(targetedIntents.remove(0), context.getString(R.string.share_view_share_via));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[]{}));
            }
        }

        // Null when nothing resolved or every resolved app was excluded.
        return chooserIntent;
    }
}

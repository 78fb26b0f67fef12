package com.lorreZa.appstate.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends the card image with a message and a link to other apps. The activity that hands the
 * data hears the result when it is a ShareListener.
 */
public class ShareManager {

    public interface ShareListener {
        void onShareResult(boolean success, String message);
    }

    /**
     * Messaging apps tried in this order for SMS.
     */
    public String[]                 smsPackages     = { "com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging" };

    /**
     * A single shared instance: the share data set by one screen stays until the next
     * setShareData.
     */
    private static ShareManager     instance        = new ShareManager();

    Activity                        activity;
    Bitmap                          bitmap;
    String                          link;
    String                          message;
    String                          title;
    /**
     * Set when another app is launched; resume() turns it into exactly one success report.
     */
    boolean                         shareStarted;

    public static ShareManager getInstance() {
        return instance;
    }

    public void setShareData(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
    }

    /**
     * An empty list lets the user choose the app; otherwise the first installed package of the
     * list gets the share.
     */
    public void share(String[] packages) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null message or link shows up as the text "null".
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + link);
        File image = saveImage();
        // Without an image, the share still goes out with only the subject and the text.
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        }

        // An empty array shows the system chooser, titled with the share title.
        if (packages.length == 0) {
            // This is set before launching so that returning to the activity reports success.
            // Success means the other app opened, not that anything was sent.
            shareStarted = true;
            activity.startActivity(Intent.createChooser(intent, title));
            return;
        }
        // The order of the array is the priority, as in smsPackages; the first installed package
        // wins.
        for (String packageName : packages) {
            if (isInstalled(packageName)) {
                intent.setPackage(packageName);
                shareStarted = true;
                activity.startActivity(intent);
                return;
            }
        }
        // When none is installed, the failure is reported at once, naming every package that was
        // tried.
        notifyListener(false, "Not installed: " + TextUtils.join(", ", packages));
    }

    /**
     * Called when the sharing activity is back in front: reports the share that was started.
     */
    public void resume() {
        // Clearing the flag first makes each started share report once; later resumes stay silent.
        if (shareStarted) {
            shareStarted = false;
            notifyListener(true, title);
        }
    }

    boolean isInstalled(String packageName) {
        try {
            // Flag 0 asks for no extra details; only NameNotFoundException means the package is
            // not installed.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the image where the receiving app can read it; null when there is none or it fails.
     */
    File saveImage() {
        if (bitmap == null) {
            return null;
        }
        // The name is fixed, so each share overwrites the previous image.
        File file = new File(activity.getExternalCacheDir(), "share.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    void notifyListener(boolean success, String result) {
        // Only an activity that implements ShareListener hears results; any other gets nothing.
        if (activity instanceof ShareListener) {
            ((ShareListener) activity).onShareResult(success, result);
        }
    }
}

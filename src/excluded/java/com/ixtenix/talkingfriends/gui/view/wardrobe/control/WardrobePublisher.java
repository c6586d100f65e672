/*
 * Saves an outfit bitmap as a JPEG file and opens an image-sharing list for it. publish runs
 * writeBitmap and then send. send fills the shared ImageSharingListViewHelper with a subject, a
 * default body, the file URI and the JPEG MIME type, then shows it. It also installs a callback
 * that rewrites the subject and body for whichever app item is tapped. The helper is kept across
 * calls, so each send replaces the previous callback and content.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixtenix.funnetworks.grid.NativeGamesConfig;
import com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.sharinglist.ImageSharingListViewHelper;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingAppItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WardrobePublisher {

    private static final String TAG = WardrobePublisher.class.getName();

    private final Activity context;
    private final ImageSharingListViewHelper imageSharingListViewHelper;

    /**
     * JPEG quality on Android's 0–100 scale for Bitmap.compress; lower values give smaller files
     * with more artifacts.
     */
    private static final int COMPRESS_QUALITY = 80;

    public WardrobePublisher(final Activity context, final ImageSharingListViewHelper imageSharingListViewHelper) {
        this.context = context;
        this.imageSharingListViewHelper = imageSharingListViewHelper;
    }

    public void publish(final Bitmap imageBitmap, final String outfit) {
        final File imageFile;

        try {
            // write bitmap to a file
            imageFile = writeBitmap(imageBitmap);
        } catch (IOException e) {
            // writeBitmap has already logged the failure, so publish stops quietly and no sharing
            // list is shown.
            return;
        }

        send(imageFile, outfit);
    }

    public void send(final File imageFile, final String outfit) {

        Preconditions.checkNotNull(imageFile, "imageFile must not be null");

        // Runs when an app item's button is pressed. It recomputes the subject and uses the item's
        // group ID as the text key, so each target group can get its own body wording. The false
        // result is handed back to the helper.
        imageSharingListViewHelper.setOnPreButtonClicked((id, appItem) -> {

            final String title =
                    NativeGamesConfig.getPromoSharingText(context, "wardrobe", "MAILSUBJECT", outfit);
            final String text = NativeGamesConfig.getPromoSharingText(context, "wardrobe",
                    ((SharingAppItem) appItem).getGroupID(), outfit);

            imageSharingListViewHelper.setTitle(title);
            imageSharingListViewHelper.setText(text);

            return false;
        });

        final String title = NativeGamesConfig.getPromoSharingText(context, "wardrobe", "MAILSUBJECT", outfit);
        // The "default" key gives the body shown before any app item is picked; the callback above
        // overwrites it per group.
        final String text = NativeGamesConfig.getPromoSharingText(context, "wardrobe", "default", outfit);

        imageSharingListViewHelper.setTitle(title);
        imageSharingListViewHelper.setText(text);
        imageSharingListViewHelper.setFileUri(Uri.fromFile(imageFile));
        imageSharingListViewHelper.setMimeType("image/jpeg");
        imageSharingListViewHelper.show();
        // context must implement MainProxy or this cast throws ClassCastException. The banner
        // height is passed after the list is shown.
        imageSharingListViewHelper.onBannerHeightChange(((MainProxy) context).getBannerHeightInPx(context));
    }

    public File writeBitmap(final Bitmap imageBitmap) throws IOException {
        // The target file comes from the application, so each call replaces the image written by
        // the previous one.
        File saveFile = TalkingFriendsApplication.getSdCardJpgFile();

        // deleting possibly already existing file with the same name
        if (saveFile.exists()) {
            saveFile.delete();
        }

        // Creates any missing directories; the result is ignored, so a failure only shows up as an
        // IOException from FileOutputStream.
        saveFile.getParentFile().mkdirs();
        try (FileOutputStream fOutputStream = new FileOutputStream(saveFile);
             BufferedOutputStream bos = new BufferedOutputStream(fOutputStream)) {

            // save as JPEG
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, bos);

            bos.flush();
            bos.close();
            return saveFile;
        } catch (IOException e) {
            Logger.error(TAG, "Cannot write image to ", saveFile, e);
            // Rethrown after logging so the caller decides what to do; publish treats it as "do
            // not share".
            throw e;
        }
    }
}

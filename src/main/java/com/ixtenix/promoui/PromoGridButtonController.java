/*
 * Keeps a grid ImageView in step with the button image recommended for the current manual news
 * context. update asks the interaction for the upcoming button handler. Only when that handler
 * differs by reference from the cached one does it clear the view, or decode the handler's image
 * bytes and fall back to a bundled default bitmap if they are missing or cannot be decoded. clear
 * hides the view and drops the cached handler, image bytes and bitmap, so the next update that
 * finds a handler draws again.
 */
package com.ixtenix.promoui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.manual.ManualNewsButtonHandler;
import com.ixtenix.promo.news.manual.ManualNewsInteraction;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;

public class PromoGridButtonController {

    protected final String TAG = getClass().getSimpleName();

    private ImageView gridImageView;
    private Bitmap defaultBitmap;
    private Bitmap gridBitmap;
    private byte[] currentButtonImage;
    private ManualNewsButtonHandler currentButtonHandler;
    private ManualNewsInteraction newsInteraction;

    public PromoGridButtonController(Context context, ImageView imageView, ManualNewsInteraction newsInteraction) {
        this.gridImageView = imageView;
        this.newsInteraction = newsInteraction;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false, the default resource keeps its stored pixel size and is not scaled
        // to the screen density.
        options.inScaled = false;
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_grid_button, options);
    }

    public boolean isShown() {
        return gridImageView != null && gridImageView.isShown();
    }

    public void clear() {
        Logger.verbose(TAG, "clear");

        if (gridImageView != null) {
            gridImageView.setVisibility(View.GONE);
            gridImageView.setImageBitmap(null);
        }

        gridBitmap = null;
        currentButtonImage = null;
        currentButtonHandler = null;
    }

    protected void show(Bitmap bitmap) {
        Logger.debug(TAG, "width: "+bitmap.getWidth()+" --- height: "+bitmap.getHeight());
        // With a null view this only logs; the bitmap must be non-null, because its size is read
        // first.
        if (gridImageView != null) {
            gridImageView.setImageBitmap(bitmap);
            gridImageView.setVisibility(View.VISIBLE);
        }
    }

    public void update() {
        if(newsInteraction != null) {
            final NewsContext newsContext = newsInteraction.getNewsManager().getCurrentNewsContext();
            // When there is no current news context there is no handler, and the branch below then
            // clears the view.
            final ManualNewsButtonHandler newButtonHandler = (newsContext == null ? null : newsInteraction.getRecommendedUpcomingButtonHandler(newsContext));

            // Handlers are compared by reference, so repeated calls that return the same handler
            // leave the view untouched even if its image data changed.
            if (newButtonHandler != currentButtonHandler) {
                currentButtonHandler = newButtonHandler;
                Logger.verbose(TAG, "New button handler");

                if (currentButtonHandler == null) {
                    clear();
                } else {
                    Logger.verbose(TAG, "New non-null button handler");
                    final byte[] newButtonImage = currentButtonHandler.getButtonImageData();
                    // Image bytes are also compared by reference; a null array always passes, so
                    // the default bitmap is shown.
                    if (newButtonImage == null || newButtonImage != currentButtonImage) {
                        Logger.verbose(TAG, "New button image data");
                        currentButtonImage = newButtonImage;
                        if (currentButtonImage == null) {
                            Logger.verbose(TAG, "Bitmap error, setting default bitmap");
                            show(defaultBitmap);
                        } else {
                            Logger.verbose(TAG, "Setting bitmap");

                            // A null result counts as a decode failure: it is reported to the
                            // interaction with the current context and handler, and the default
                            // bitmap is shown instead.
                            gridBitmap = UnscaledBitmapLoader.decodeByteArray(currentButtonImage);

                            if (gridBitmap != null) {
                                show(gridBitmap);
                            } else {
                                newsInteraction.buttonTextureLoadFailed(newsContext, currentButtonHandler);
                                show(defaultBitmap);
                            }
                        }
                    }
                }
            }
        }
    }
}

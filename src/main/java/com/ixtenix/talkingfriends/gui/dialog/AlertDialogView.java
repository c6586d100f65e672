/*
 * Frame-layout alert dialog that serves the dialog contract with its own title, message, icon and
 * up to four buttons. onFinishInflate finds the child views, hides every button and clears the
 * title and message, or fills sample content under the layout editor. Callers set text, icon and
 * button listeners first and then call bind, which shows each button whose listener is set and
 * attaches a DialogTouchListener to it. dismiss drops the listeners and data and clears the shown
 * flag.
 */
package com.ixtenix.talkingfriends.gui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtenix.gingersbirthday.R;

import dialogs.AlertDialogContract;
import dialogs.DialogData;
import dialogs.DialogTouchListener;
import dialogs.OnCloseButtonListener;
import dialogs.OnNegativeButtonListener;
import dialogs.OnNeutralButtonListener;
import dialogs.OnPositiveButtonListener;

import bitmaps.BitmapHelper;

public class AlertDialogView extends FrameLayout implements AlertDialogContract {
    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public TextView buttonPositive;
    public TextView buttonNegative;
    public TextView buttonNeutral;
    public ImageView buttonClose;
    public OnPositiveButtonListener onPositiveButtonListener;
    public OnNegativeButtonListener onNegativeButtonListener;
    public OnNeutralButtonListener onNeutralButtonListener;
    public OnCloseButtonListener onCloseButtonListener;
    /**
     * Data from the last bind; dismiss sets it back to null.
     */
    public DialogData dialogData;
    public ConstraintLayout container;
    /**
     * True from bind until dismiss.
     */
    public boolean shown = false;

    public AlertDialogView(Context context,
                           AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The contract's view is this layout itself.
     */
    @Override
    public View getDialogView() { return this; }

    public TextView getMessageView() {
        return this.messageView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public TextView getButtonPositive() {
        return this.buttonPositive;
    }

    public TextView getButtonNegative() {
        return this.buttonNegative;
    }

    public TextView getButtonNeutral() {
        return this.buttonNeutral;
    }

    public ImageView getButtonClose() {
        return this.buttonClose;
    }

    public OnPositiveButtonListener getOnPositiveButtonListener() {
        return this.onPositiveButtonListener;
    }

    public OnNegativeButtonListener getOnNegativeButtonListener() {
        return this.onNegativeButtonListener;
    }

    public OnNeutralButtonListener getOnNeutralButtonListener() {
        return this.onNeutralButtonListener;
    }

    public OnCloseButtonListener getOnCloseButtonListener() {
        return this.onCloseButtonListener;
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
        // Clearing the compound drawables removes any drawable the layout put on the title, on
        // every call including null.
        this.titleView.setCompoundDrawables(null, null, null, null);
        if (title != null) {
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        this.messageView.setText(message);
        // A null message hides the view with GONE, freeing its space.
        if (message != null) {
            this.messageView.setVisibility(View.VISIBLE);
        } else {
            this.messageView.setVisibility(View.GONE);
        }
    }

    public void setDialogBackground(int resId) {
        this.container.setBackgroundResource(resId);
    }

    public void setTitleTypeface(Typeface tf) {
        this.titleView.setTypeface(tf);
    }

    /**
     * The size is taken in raw pixels, so sp or dp values must be converted before the call.
     */
    public void setMessageTextSize(float sizeInPixels) {
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixels);
    }

    /**
     * Same as showIcon, so 0 hides the icon.
     */
    public void setIcon(int resId) {
        showIcon(resId);
    }

    public void setOnPositiveButtonListener(OnPositiveButtonListener onPositiveButtonListener) {
        this.onPositiveButtonListener = onPositiveButtonListener;
    }

    public void setOnNegativeButtonListener(OnNegativeButtonListener onNegativeButtonListener) {
        this.onNegativeButtonListener = onNegativeButtonListener;
    }

    public void setOnNeutralButtonListener(OnNeutralButtonListener onNeutralButtonListener) {
        this.onNeutralButtonListener = onNeutralButtonListener;
    }

    public void setOnCloseButtonListener(OnCloseButtonListener onCloseButtonListener) {
        this.onCloseButtonListener = onCloseButtonListener;
    }

    public final void showIcon(int resId) {
        if (resId != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeResource fill only the size fields, without loading
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            // Padding is half the image height when density is above 1 and a quarter otherwise,
            // e.g. a 60-px-tall image gives 30 px top and bottom at density 2 and 15 at density 1.
            int padding = getResources().getDisplayMetrics().density > 1 ?
                    options.outHeight / 2 : options.outHeight / 4;

            this.iconView.setImageDrawable(getResources().getDrawable(resId));
            this.iconView.setPadding(0, padding, 0, padding);
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            // Resource id 0 means no icon, so the view is removed from the layout.
            this.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(R.id.alert_dialog_container);
        this.titleView = findViewById(R.id.alert_title);
        this.messageView = findViewById(R.id.alert_message);
        this.iconView = findViewById(R.id.alert_icon);
        this.buttonPositive = findViewById(R.id.alert_button_positive);
        this.buttonNeutral = findViewById(R.id.alert_button_neutral);
        this.buttonNegative = findViewById(R.id.alert_button_negative);
        this.buttonClose = findViewById(R.id.alert_button_close);
        // Every button starts GONE, and bind shows only those with a listener.
        this.buttonPositive.setVisibility(View.GONE);
        this.buttonNeutral.setVisibility(View.GONE);
        this.buttonNegative.setVisibility(View.GONE);
        this.buttonClose.setVisibility(View.GONE);

        Drawable icon = titleView.getCompoundDrawables()[2];

        if (isInEditMode()) {
            // Sample content for the layout editor preview
            setTitle("My test title");

            setMessage("My test message that spans over two rows at least!");

            this.buttonNeutral.setVisibility(View.VISIBLE);

            this.buttonClose.setVisibility(View.VISIBLE);
        } else {
            // In the app, title and message start hidden until a caller sets them.
            setTitle(null);
            setMessage(null);
        }
    }

    /**
     * Listeners must be set before bind, since it checks each one only at this moment; buttons
     * without a listener are not touched and keep their current visibility.
     */
    public final void bind(DialogData data) {
        this.dialogData = data;

        if (onPositiveButtonListener != null) {
            // The button's background is flattened into a bitmap drawable before the button is
            // shown, and the same happens for the neutral and negative buttons.
            Bitmap bmp = BitmapHelper.toBitmap(this.buttonPositive.getBackground());
            BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);

            this.buttonPositive.setBackground(bd);
            // Indexes 0, 1 and 2 tell positive, neutral and negative apart in DialogTouchListener;
            // the close button uses the one-argument form.
            this.buttonPositive.setOnTouchListener(new DialogTouchListener(this, 0));
            this.buttonPositive.setVisibility(View.VISIBLE);
        }

        if (onNeutralButtonListener != null) {
            Bitmap bmp = BitmapHelper.toBitmap(this.buttonNeutral.getBackground());
            BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);

            this.buttonNeutral.setBackground(bd);
            this.buttonNeutral.setOnTouchListener(new DialogTouchListener(this, 1));
            this.buttonNeutral.setVisibility(View.VISIBLE);
        }

        if (onNegativeButtonListener != null) {
            Bitmap bmp = BitmapHelper.toBitmap(this.buttonNegative.getBackground());
            BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);

            this.buttonNegative.setBackground(bd);
            this.buttonNegative.setOnTouchListener(new DialogTouchListener(this, 2));
            this.buttonNegative.setVisibility(View.VISIBLE);
        }

        if (onCloseButtonListener != null) {
            this.buttonClose.setOnTouchListener(new DialogTouchListener(this));
            this.buttonClose.setVisibility(View.VISIBLE);
        }

        this.shown = true;
    }

    public void setButtonNeutralText(String text) {
        // A null text leaves the button unchanged. Other text is upper-cased with the default
        // locale, and the button gets full-width, wrap-height LinearLayout params.
        if (text != null) {
            this.buttonNeutral.setText(text.toUpperCase());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.buttonNeutral.setLayoutParams(layoutParams);
        }
    }

    public void setButtonNeutralColor(String hexColor) {
        try {
            // Accepts the forms Color.parseColor reads, such as #RRGGBB and #AARRGGBB.
            this.buttonNeutral.setTextColor(Color.parseColor(hexColor));
        } catch (Exception e) {
            // Invalid colors are ignored
        }
    }

    /**
     * getText keeps any styling in the resource string, and the CharSequence overload then sets
     * visibility.
     */
    public void setMessage(int resId) {
        setMessage(getResources().getText(resId));
    }

    /**
     * Like setMessage(int), this resolves styled text from the id and applies the CharSequence
     * rules.
     */
    public void setTitle(int resId) {
        setTitle(getResources().getText(resId));
    }

    /**
     * Only state is cleared; the views, their visibility and the touch listeners attached in bind
     * stay as they are.
     */
    @Override
    public final void dismiss() {
        this.onPositiveButtonListener = null;
        this.onNeutralButtonListener = null;
        this.onNegativeButtonListener = null;
        this.onCloseButtonListener = null;
        this.dialogData = null;
        this.shown = false;
    }

    @Override
    public final void cancel() {

    }
}

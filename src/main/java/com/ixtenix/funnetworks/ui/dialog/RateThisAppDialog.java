package com.ixtenix.funnetworks.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.R;

/**
 * Asks the user to rate the app: "rate" opens the app's store page, "later" closes the dialog.
 * The message comes from the app's settings.
 */
public class RateThisAppDialog extends ListenedDialog {

    public RateThisAppDialog(final Context context, CharSequence message) {
        super(context);
        setSoftPause(false);
        setIntrusive(false);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        Button rate = new Button(context);
        rate.setText(R.string.rate_this_app_rate);
        rate.setOnClickListener(v -> {
            try {
                context.startActivity(storeIntent(context));
            } catch (ActivityNotFoundException e) {
                // no store on the device: nothing to open
            }
            dismiss();
        });
        Button later = new Button(context);
        later.setText(R.string.rate_this_app_later);
        later.setOnClickListener(v -> dismiss());
        column.addView(text);
        column.addView(rate);
        column.addView(later);
        setContentView(column);
    }

    static Intent storeIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

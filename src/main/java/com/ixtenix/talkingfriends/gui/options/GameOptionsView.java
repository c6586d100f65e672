/*
 * The constructor inflates the layout and keeps its pieces as fields; the back and close buttons
 * forward Back and Close actions to the UiStateManager and do nothing until one is set.
 * showOptions and showWebPage switch the content between a scrolling list of rows and a WebView.
 * showOptions sorts a copy of the options, builds one row per option and can scroll to a row,
 * while showWebPage hides the list, enables JavaScript and loads a url. Title, loading indicator,
 * back button and banner padding are set separately by the caller.
 */
package com.ixtenix.talkingfriends.gui.options;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.StringRes;

import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.gui.BannerLocation;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The options screen: a title bar with back and close buttons, and either a list of option rows
 * or a web page. The bar's buttons fire Back and Close through the state manager set on it.
 */
public class GameOptionsView extends FrameLayout {

    private final LinearLayout content;
    private final View backButton;
    private final TextView titleView;
    private final ScrollView optionsScroll;
    private final LinearLayout optionsList;
    private final WebView webView;
    private final View loadingView;

    private UiStateManager uiStateManager;

    public GameOptionsView(Context context) {
        super(context);
        // Attaching to this view means the find calls below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.game_options_view, this, true);

        content = findViewById(R.id.gameOptionsContent);
        backButton = findViewById(R.id.gameOptionsBack);
        titleView = findViewById(R.id.gameOptionsTitle);
        optionsScroll = findViewById(R.id.gameOptionsScroll);
        optionsList = findViewById(R.id.gameOptionsList);
        webView = findViewById(R.id.gameOptionsWebView);
        loadingView = findViewById(R.id.gameOptionsLoading);

        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        backButton.setOnClickListener(v -> {
            if (uiStateManager != null) {
                uiStateManager.fireAction(new GameOptionAction.Back());
            }
        });
        findViewById(R.id.gameOptionsClose).setOnClickListener(v -> {
            if (uiStateManager != null) {
                uiStateManager.fireAction(new GameOptionAction.Close());
            }
        });
        // The back button starts hidden; callers reveal it with setBackButtonVisible.
        backButton.setVisibility(View.GONE);
    }

    public void setUiStateManager(UiStateManager uiStateManager) {
        this.uiStateManager = uiStateManager;
    }

    /**
     * Keeps the content clear of the banner by padding the edge the banner is on.
     */
    public void onBannerHeightChange(int bannerHeightInPx, BannerLocation bannerLocation) {
        // Any location other than TOP, null included, pads the bottom; the other edge is reset to
        // zero, so a change of side moves the padding.
        if (bannerLocation == BannerLocation.TOP) {
            content.setPadding(0, bannerHeightInPx, 0, 0);
        } else {
            content.setPadding(0, 0, 0, bannerHeightInPx);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int titleResId) {
        titleView.setText(titleResId);
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Replaces the option rows by a web page. A null title leaves the current title.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showWebPage(String title, String url, boolean disableHardwareAcceleration) {
        if (title != null) {
            setTitle(title);
        }
        optionsScroll.setVisibility(View.GONE);
        // Software layering is used only on request; otherwise the layer type is reset to none, so
        // an earlier software request does not stick.
        webView.setLayerType(disableHardwareAcceleration ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_NONE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    public void showOptions(List<? extends GameOption> options) {
        showOptions(options, -1);
    }

    /**
     * Shows the rows ordered by their sorting order and scrolls the row at scrollToPosition (in
     * that order) into view; a negative position keeps the list at its top.
     */
    public void showOptions(List<? extends GameOption> options, int scrollToPosition) {
        webView.setVisibility(View.GONE);
        // Stopping the load keeps a hidden page from going on loading once the list is back.
        webView.stopLoading();
        optionsScroll.setVisibility(View.VISIBLE);
        optionsList.removeAllViews();

        // Sorting a copy leaves the caller's list in its own order.
        List<GameOption> sorted = new ArrayList<>(options);
        Collections.sort(sorted, new GameOptionsSortingComparator<GameOption>());
        for (GameOption option : sorted) {
            optionsList.addView(createRow(option), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        optionsScroll.scrollTo(0, 0);
        // Out-of-range positions are ignored: with five rows, 4 scrolls to the last row and 5
        // leaves the list at its top.
        if (scrollToPosition >= 0 && scrollToPosition < optionsList.getChildCount()) {
            final View row = optionsList.getChildAt(scrollToPosition);
            // Posted because the rows just added have no top until the next layout; scrolling now
            // would use zero.
            optionsScroll.post(() -> optionsScroll.scrollTo(0, row.getTop()));
        }
    }

    private View createRow(final GameOption option) {
        final TextView row;
        // Check boxes and radio buttons are TextViews too, so every kind of row shares the id,
        // title and click handling set below.
        if (option instanceof GameOption.Checkbox) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setChecked(((GameOption.Checkbox) option).isChecked());
            row = checkBox;
        } else if (option instanceof GameOption.Selectable) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setChecked(((GameOption.Selectable) option).isSelected());
            row = radioButton;
        } else {
            row = new TextView(getContext());
            if (option instanceof GameOption.StylizedButton) {
                // The icon goes at the start edge, which is the right side in right-to-left
                // layouts.
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ((GameOption.StylizedButton) option).getIcon(), 0, 0, 0);
            } else if (option instanceof GameOption.LinkButton) {
                row.setEnabled(((GameOption.LinkButton) option).isEnabled());
            }
        }
        row.setId(option.getId());
        row.setText(option.getTitle());
        // The row shows the value of the option it was built from; the listener asks the state to
        // change it, and the state redraws the list.
        row.setOnClickListener(v -> {
            // A CompoundButton flips its own check state before calling its click listener;
            // flipping it again puts it back to the option's value until the state redraws the
            // list.
            if (v instanceof CheckBox) {
                ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
            }
            option.getOnClickListener().invoke();
        });
        return row;
    }
}

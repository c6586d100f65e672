/*
 * Drives an on-screen news pager: it builds a looping ViewPager of news creatives taken from the
 * news manager's current context, a row of radio-button page indicators, and close and arrow
 * controls, then reports opened and closed events to NewsInteraction. The constructor either
 * detaches the layout at once when there are no creatives, or runs the three initializers in a
 * fixed order, because the indicator reads the adapter and the navigation setup uses the ViewPager
 * that initializeViewPager creates. Closing, from the close button or from onPause, removes the
 * layout from the activity's placeholder and notifies both the interaction and the optional
 * callback.
 */
package com.ixtenix.promoui;

import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.manual.ManualNewsManager;
import com.ixtenix.promo.news.ui.viewpager.NewsViewPager;
import com.ixtenix.promoui.viewpager.NewsViewPagerAdapter;

import java.util.HashMap;
import java.util.List;

public class NewsPagerController implements View.OnClickListener, View.OnTouchListener {
    private AppCompatActivity activity;
    private View newsPagerLayout;
    private OnNewsController callback;

    /**
     * Static map that is replaced with a fresh empty one each time a controller is constructed, so
     * entries left by an earlier controller are dropped.
     */
    public static HashMap<String, Boolean> creativeErrors;

    private NewsInteraction newsInteraction;
    private NewsContext newsContext;
    private List<NewsCreativeHandler> list;

    private NewsViewPagerAdapter newsViewPagerAdapter;
    private NewsViewPager viewPager;

    private ImageView imageClose;
    private ImageView imageArrowLeft;
    private ImageView imageArrowRight;
    private RadioButton[] arrayRadioButton;
    private Animation scaleOutAnimation;

    public NewsPagerController(AppCompatActivity activity, OnNewsController callback, View view, NewsInteraction newsInteraction) {
        this.activity = activity;
        this.newsPagerLayout = view;
        this.newsInteraction = newsInteraction;
        this.callback = callback;
        creativeErrors = new HashMap<>();

        newsContext = newsInteraction.getNewsManager().getCurrentNewsContext();
        list = newsContext.getPreparer().getCreativeHandlers();

        // With no creatives nothing is initialized and opened is never reported; the layout is
        // only detached.
        if (list == null || list.isEmpty()) {
            removeView();
        } else {
            initializeViewPager(newsPagerLayout);
            initializeViewPagerIndicator(newsPagerLayout);
            initializeNavigationControls(newsPagerLayout);
            newsInteraction.opened(newsContext); // Only called when promo news pager is displayed
        }
    }

    private void initializeViewPager(View view) {
        boolean swipingEnabled = newsContext.getData().isSwipingEnabled();
        newsViewPagerAdapter = new NewsViewPagerAdapter(activity,
                newsInteraction, newsContext, list, callback);

        viewPager = (NewsViewPager) view.findViewById(R.id.view_pager_news);
        viewPager.setAdapter(newsViewPagerAdapter);
        // Posted so the initial jump runs after the pager has been laid out. The start index is
        // the middle of the looped range plus the position of the upcoming creative, e.g. with 3
        // items and the upcoming one at index 2 it is 3 * LOOPS_COUNT / 2 + 2. If no item matches,
        // or the offset would reach the adapter's count, the middle is used as is.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int itemsCount = (newsViewPagerAdapter.getItems().size() * NewsViewPagerAdapter.LOOPS_COUNT) / 2;
                NewsCreativeHandler creativeHandler = newsInteraction.getUpcomingCreativeHandler(newsContext);
                List<NewsCreativeHandler> listAdapter = newsViewPagerAdapter.getItems();
                for (int i = 0; i < listAdapter.size(); i++) {
                    if (listAdapter.get(i).equals(creativeHandler) && (itemsCount + i) < newsViewPagerAdapter.getCount()) {
                        itemsCount += i;
                        break;
                    }
                }

                // The adapter's static flag is raised before the jump, so it is already true while
                // setCurrentItem runs.
                NewsViewPagerAdapter.IS_INITIALIZED = true;
                viewPager.setCurrentItem(itemsCount, false);
            }
        });
        // initializeNavigationControls can override this swipe setting later when there is at most
        // one creative.
        viewPager.setViewPagerSwipable(swipingEnabled);
        viewPager.setScrollDurationFactor(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Looped positions are mapped back to a creative index. The bounds check guards
                // the indicator array, which is built after this listener is added.
                int index = newsViewPagerAdapter.getRealPosition(position);
                if (index < arrayRadioButton.length) {
                    arrayRadioButton[index].setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void initializeViewPagerIndicator(View view) {
        int nrOfItems = newsViewPagerAdapter.getItems().size();
        arrayRadioButton = new RadioButton[nrOfItems];
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < arrayRadioButton.length; i++) {
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setClickable(false);
            radioButton.setButtonDrawable(R.drawable.indicator_selector);
            arrayRadioButton[i] = radioButton;
            radioGroup.addView(radioButton);

            // Setup margins if not last radio button
            if (i < arrayRadioButton.length - 1) {
                // The right margin is 16 dp for five or more items and 24 dp otherwise, converted
                // to pixels by density, e.g. 6 items at density 2.0 gives 32 px. The last button
                // gets no margin, so the row has no trailing gap.
                int margin = nrOfItems >= 5 ? 16 : 24;
                float scale = activity.getResources().getDisplayMetrics().density;
                // The layout params are read only after addView, because RadioGroup supplies them
                // when the child is added and a detached view has none.
                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
                params.rightMargin = (int)(margin * scale);
                radioButton.setLayoutParams(params);
            }
        }
        // Index 0 always exists here, because the constructor only reaches this point with a
        // non-empty list.
        arrayRadioButton[0].setChecked(true);

        LinearLayout layoutIndicator = (LinearLayout) view.findViewById(R.id.view_pager_indicator);
        layoutIndicator.addView(radioGroup);
    }

    private void initializeNavigationControls(View view) {
        scaleOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.navigation_scale_in);

        imageClose = (ImageView) view.findViewById(R.id.image_close);
        // Each control gets both listeners: onTouch plays the press animation and returns false,
        // so the click still reaches onClick.
        imageClose.setOnTouchListener(this);
        imageClose.setOnClickListener(this);

        imageArrowLeft = (ImageView) view.findViewById(R.id.image_arrow_left);
        imageArrowLeft.setOnTouchListener(this);
        imageArrowLeft.setOnClickListener(this);

        imageArrowRight = (ImageView) view.findViewById(R.id.image_arrow_right);
        imageArrowRight.setOnTouchListener(this);
        imageArrowRight.setOnClickListener(this);

        // delay close button drawable
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageClose.setVisibility(View.VISIBLE);
            }
        }, 1000);

        // A single creative hides both arrows and the indicator and turns swiping off, overriding
        // the setting from the news data.
        if (list.size() <= 1) {
            imageArrowLeft.setVisibility(View.GONE);
            imageArrowRight.setVisibility(View.GONE);
            view.findViewById(R.id.view_pager_indicator).setVisibility(View.GONE);
            viewPager.setViewPagerSwipable(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_close) {
            closeNewsPager();
        } else if (view.getId() == R.id.image_arrow_left) {
            temporaryDisableNavigationControls();
            // The arrows step one position in the looped range with a smooth scroll, after both
            // arrows have been briefly disabled.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (view.getId() == R.id.image_arrow_right) {
            temporaryDisableNavigationControls();
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Disables both arrows for 300 ms, so rapid taps cannot queue several page changes while a
     * scroll is still running.
     */
    private void temporaryDisableNavigationControls() {
        imageArrowLeft.setEnabled(false);
        imageArrowRight.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageArrowLeft.setEnabled(true);
                imageArrowRight.setEnabled(true);
            }
        }, 300);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        View v = null;
        // Maps the touched view to its own field; touches on any other view get no animation.
        if (view.getId() == R.id.image_close) {
            v = imageClose;
        } else if (view.getId() == R.id.image_arrow_left) {
            v = imageArrowLeft;
        } else if (view.getId() == R.id.image_arrow_right) {
            v = imageArrowRight;
        }

        if (v != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                v.startAnimation(scaleOutAnimation);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL|| motionEvent.getAction() == MotionEvent.ACTION_UP) {
                v.clearAnimation();
            }
        }
        // Returning false leaves the event unconsumed, so normal click handling still fires.
        return false;
    }

    /**
     * Steps run in this order: the layout is detached, the interaction is told the pager closed,
     * and then the callback learns whether the news came from a ManualNewsManager.
     */
    public void closeNewsPager() {
        removeView();
        newsInteraction.closed(newsContext); // Promo news pager is closed
        if (callback != null) {
            boolean isManualNews = newsInteraction.getNewsManager() instanceof ManualNewsManager;
            callback.onNewsClosed(isManualNews);
        }
    }

    private void removeView() {
        // The layout is removed from the activity's placeholder group; if that placeholder is not
        // in the activity, nothing is removed.
        ViewGroup viewToRemove = (ViewGroup) activity.findViewById(R.id.softViewPlaceholder);
        if (viewToRemove != null) {
            viewToRemove.removeView(newsPagerLayout);
        }
    }

    public void onPause() {
        // Closes only when the interaction asks for it in this news context; otherwise the pager
        // stays open through a pause.
        if (newsInteraction != null && newsInteraction.shouldCloseOnPause(newsContext)) {
            closeNewsPager();
        }
    }
}

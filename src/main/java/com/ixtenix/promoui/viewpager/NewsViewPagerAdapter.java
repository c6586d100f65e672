package com.ixtenix.promoui.viewpager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.ui.NewsPageFragment;

import java.util.List;

/**
 * Pages of the news pager, one per creative, repeated LOOPS_COUNT times so the user can keep
 * paging either way. A page counts as shown once it becomes the pager's current page, but only
 * after the controller has moved the pager to its starting page (IS_INITIALIZED).
 */
public class NewsViewPagerAdapter extends PagerAdapter {

    public static final int LOOPS_COUNT = 100;

    /** Raised by the pager's controller just before it moves to the starting page. */
    public static boolean IS_INITIALIZED = false;

    private final Activity activity;
    private final NewsInteraction newsInteraction;
    private final NewsContext newsContext;
    private final List<NewsCreativeHandler> items;
    private final OnNewsController callback;

    private NewsPageFragment primaryPage;

    public NewsViewPagerAdapter(Activity activity, NewsInteraction newsInteraction, NewsContext newsContext,
                                List<NewsCreativeHandler> items, OnNewsController callback) {
        this.activity = activity;
        this.newsInteraction = newsInteraction;
        this.newsContext = newsContext;
        this.items = items;
        this.callback = callback;
        // A new pager starts uninitialised until its controller has positioned it.
        IS_INITIALIZED = false;
    }

    public List<NewsCreativeHandler> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size() * LOOPS_COUNT;
    }

    /** The creative index of a pager position. */
    public int getRealPosition(int position) {
        return items.isEmpty() ? 0 : position % items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NewsPageFragment page = new NewsPageFragment(activity, newsInteraction, newsContext,
                items.get(getRealPosition(position)), callback);
        // createView adds the page's view to the container.
        page.createView(LayoutInflater.from(activity), container);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        NewsPageFragment page = (NewsPageFragment) object;
        page.invalidatePanoramic();
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (page.isViewFromObject(child)) {
                container.removeView(child);
            }
        }
        if (primaryPage == page) {
            primaryPage = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((NewsPageFragment) object).isViewFromObject(view);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        NewsPageFragment page = (NewsPageFragment) object;
        if (IS_INITIALIZED && page != primaryPage) {
            if (primaryPage != null) {
                primaryPage.invalidatePanoramic();
            }
            primaryPage = page;
            page.setUserVisibleHint(true);
        }
    }
}

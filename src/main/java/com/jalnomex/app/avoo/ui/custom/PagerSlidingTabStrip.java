/*
 * Builds one tab view per adapter page inside a LinearLayout that fills a horizontal scroll view,
 * and paints an indicator bar under the pager's tab. setViewPager has to be called after the pager
 * has its adapter: it installs the strip's own page listener, rebuilds the tabs and sizes them.
 * That listener stores the current position and scroll offset and invalidates, so onDraw moves the
 * bar. It then forwards each callback to the listener given through setOnPageChangeListener.
 */
package com.jalnomex.app.avoo.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of tabs over a ViewPager: one tab a page (its icon when the adapter is an
 * IconTabProvider, else its title); a tap shows the page, and a bar under the tabs follows the
 * pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that shows an icon on each tab instead of the page's title. */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private final LinearLayout _tabs;
    private final Paint _indicatorPaint = new Paint();
    private ViewPager _pager;
    private ViewPager.OnPageChangeListener _delegate;
    private int _currentPosition;
    private float _currentOffset;
    private boolean _shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width, which expanded tabs need in order to share
        // it.
        setFillViewport(true);
        setWillNotDraw(false);
        _tabs = new LinearLayout(context);
        addView(_tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _indicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        _pager = pager;
        _currentPosition = pager.getCurrentItem();
        // Replaces any listener already on the pager, so other code has to register through
        // setOnPageChangeListener to keep getting page events.
        pager.setOnPageChangeListener(new PageListener());
        // Clearing first lets this be called again, e.g. after the adapter's page count changed.
        _tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
                icon.setScaleType(ImageView.ScaleType.CENTER);
                tab = icon;
            } else {
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.WHITE);
                tab = title;
            }
            // Copied into a final local so that each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _pager.setCurrentItem(position);
                }
            });
            _tabs.addView(tab);
        }
        // Widths are applied after all tabs are added, by the same method setShouldExpand calls
        // later.
        updateTabWidths();
    }

    /** True: the tabs share the strip's width; false: each is as wide as its content. */
    public void setShouldExpand(boolean shouldExpand) {
        _shouldExpand = shouldExpand;
        updateTabWidths();
    }

    /** Gets the pager's page changes after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        _delegate = listener;
    }

    /** The page the pager shows (while it scrolls, the one on the left). */
    public int getCurrentPosition() {
        return _currentPosition;
    }

    private void updateTabWidths() {
        for (int i = 0; i < _tabs.getChildCount(); i++) {
            // Expanded tabs get width 0 with weight 1, so three tabs on a 900 px strip get 300 px
            // each; otherwise each tab wraps its content.
            _tabs.getChildAt(i).setLayoutParams(_shouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager, or with no pages, there is no child at the position and nothing is
        // drawn.
        View tab = _tabs.getChildAt(_currentPosition);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = _tabs.getChildAt(_currentPosition + 1);
        // While the pager scrolls, the bar slides from the current tab toward the next by the
        // offset. Tabs spanning 0 to 300 and 300 to 500, at offset 0.5, give a bar from 150 to
        // 400.
        if (next != null && _currentOffset > 0f) {
            left += (next.getLeft() - left) * _currentOffset;
            right += (next.getRight() - right) * _currentOffset;
        }
        // The bar is three density-independent pixels high, e.g. 6 px at density 2, and runs along
        // the strip's bottom edge.
        float bar = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - bar, right, getHeight(), _indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen, and positionOffset is its fraction
            // from 0 to 1 toward the next page.
            _currentPosition = position;
            _currentOffset = positionOffset;
            invalidate();
            if (_delegate != null) _delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            if (_delegate != null) _delegate.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At rest the pager's own current item is taken and the offset reset to 0, so the bar
            // settles on a whole tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                _currentPosition = _pager.getCurrentItem();
                _currentOffset = 0f;
                invalidate();
            }
            if (_delegate != null) _delegate.onPageScrollStateChanged(state);
        }
    }
}

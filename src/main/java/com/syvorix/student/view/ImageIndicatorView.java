/*
 * A carousel view. An inner ViewFlipper subclass holds one ImageView per item, loaded by Universal
 * Image Loader from the item's "image" value. A bottom-centred row of square dots marks the page
 * shown. Items are handed in with setupLayoutByDrawable and take effect only when show() rebuilds
 * the pages and dots. Paging goes through ViewPager.setCurrentItem, which a horizontal fling calls
 * with wrap-around and which recolours the dots. Image clicks report the item index to the
 * listener.
 */
package com.syvorix.student.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片轮播: 每项 "image" 为图片地址 ("url" 可选), 左右滑动翻页, 底部圆点指示当前页
 */
public class ImageIndicatorView extends RelativeLayout {

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * Created in the constructor and used by the inner class, which recolours indicatorLayout's
     * children on each page change.
     */
    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private OnItemClickListener onItemClickListener;
    // show() 之前为 0
    private int totalCount;

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = dp(6);
        addView(indicatorLayout, params);
    }

    public void setupLayoutByDrawable(List<Map<String, String>> items) {
        // The list is kept by reference, and nothing is rebuilt until show() is called.
        this.items = items;
    }

    public void show() {
        // Clearing first lets show() be called again with new items without leaving old pages or
        // dots.
        viewPager.removeAllViews();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Captured per item, so each click reports its own index rather than the loop's final
            // value.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(items.get(i).get("image"), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(v, position);
                    }
                }
            });
            viewPager.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.setMargins(dp(3), 0, dp(3), 0);
            // Dots start with no colour. setCurrentItem(0) below paints the first white and the
            // rest gray; with no items it returns early and there is no dot to paint.
            indicatorLayout.addView(new View(getContext()), dotParams);
        }
        totalCount = items.size();
        viewPager.setCurrentItem(0, false);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentIndex() {
        // The index of the child shown, which equals the item index because pages were added in
        // item order.
        return viewPager.getDisplayedChild();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int dp(int dip) {
        // Same rounding as the other dip helpers; for example, 8 dip at density 1.5 gives (int)
        // 12.5 = 12.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 翻页: 滑动或 setCurrentItem 显示一页, 圆点随之变化
     */
    public class ViewPager extends ViewFlipper {
        private final GestureDetector gestureDetector;

        public ViewPager(Context context) {
            super(context);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    int count = getChildCount();
                    // A fling with negative velocityX moves to the next page, and any other fling
                    // that qualifies moves to the previous one, wrapping around. With 3 pages,
                    // next from 2 is (2+1)%3 = 0 and previous from 0 is (0+2)%3 = 2. Flings that
                    // are more vertical than horizontal, or that happen with fewer than two pages,
                    // are left unhandled.
                    if (count > 1 && Math.abs(velocityX) > Math.abs(velocityY)) {
                        setCurrentItem((getDisplayedChild() + (velocityX < 0 ? 1 : count - 1)) % count, true);
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // 翻页的滑动不算点击
            if (gestureDetector.onTouchEvent(event)) {
                // Only a handled fling makes onTouchEvent return true here. Rewriting that event
                // to ACTION_CANCEL stops the touched ImageView from turning it into a click.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            return super.dispatchTouchEvent(event);
        }

        public void setCurrentItem(int item, boolean smoothScroll) {
            // Out-of-range indexes are ignored, so the call does nothing while there are no pages.
            if (item < 0 || item >= getChildCount()) {
                return;
            }
            setDisplayedChild(item);
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                // Every dot is repainted, so only the dot at item is white whenever dots and pages
                // match in count.
                indicatorLayout.getChildAt(i).setBackgroundColor(i == item ? Color.WHITE : Color.GRAY);
            }
        }
    }
}

/*
 * Stacks a hidden header text above a scrolling view made by the subclass, and watches drags to
 * start a refresh. Once a drag at an end the mode allows passes three touch slops, it calls the
 * two-callback listener, or the single one if that is unset. onRefreshComplete hides the header
 * and lets the next drag start another refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Android-PullToRefresh (handmark), which no registry serves: a view that wraps a
 * scrolling view and calls its listener when the user drags past the start or the end of it.
 * The layout attribute ptrMode (disabled, pullFromStart, pullFromEnd, both) sets the mode;
 * the default is pullFromStart.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean start() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean end() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final Labels startLabels = new Labels();
    private final Labels endLabels = new Labels();
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ptrMode".equals(attrs.getAttributeName(i))) {
                int value = attrs.getAttributeIntValue(i, 1);
                mode = value == 0 ? Mode.DISABLED : value == 2 ? Mode.PULL_FROM_END : value == 3 ? Mode.BOTH : Mode.PULL_FROM_START;
            }
        }
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first item from the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last item to the end. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean start, boolean end) {
        return start && end ? new Both() : start ? startLabels : endLabels;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3;
            // Refresh starts as soon as the drag passes the threshold, before the finger lifts,
            // unlike the library, which waits for release; a pull from the end shows no footer
            // here.
            if (dy > slop && mode.start() && isReadyForPullStart()) {
                refresh(true);
                return true;
            }
            if (-dy > slop && mode.end() && isReadyForPullEnd()) {
                refresh(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return refreshing || super.onTouchEvent(event);
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        Labels labels = fromStart ? startLabels : endLabels;
        header.setText(labels.refreshing);
        header.setTypeface(labels.typeface);
        header.setVisibility(fromStart ? VISIBLE : GONE);
        if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        } else if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private static class Labels implements ILoadingLayout {
        /**
         * In this stub only the refreshing label and the typeface ever reach the header; the pull
         * and release labels are stored but never shown, unlike the library, which shows them
         * during a drag.
         */
        CharSequence pull = "下拉刷新", refreshing = "正在刷新...", release = "松开刷新";
        Typeface typeface = Typeface.DEFAULT;

        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }

        public void setReleaseLabel(CharSequence label) {
            release = label;
        }

        public void setTextTypeface(Typeface typeface) {
            this.typeface = typeface;
        }
    }

    private class Both implements ILoadingLayout {
        public void setPullLabel(CharSequence label) {
            startLabels.setPullLabel(label);
            endLabels.setPullLabel(label);
        }

        public void setRefreshingLabel(CharSequence label) {
            startLabels.setRefreshingLabel(label);
            endLabels.setRefreshingLabel(label);
        }

        public void setReleaseLabel(CharSequence label) {
            startLabels.setReleaseLabel(label);
            endLabels.setReleaseLabel(label);
        }

        public void setTextTypeface(Typeface typeface) {
            startLabels.setTextTypeface(typeface);
            endLabels.setTextTypeface(typeface);
        }
    }
}

/*
 * Lays out radio buttons left to right, breaking to a new row whenever the next child would pass
 * the available width, and keeps at most one button checked. Each RadioButton added as a child
 * gets this group as its check listener, and checking one clears the others. onMeasure and
 * onLayout walk the children with the same break rule, so the rows are placed within the height
 * that was measured for them.
 */
package com.syvorix.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group that wraps its buttons onto as many rows as they need. A button that becomes
 * checked unchecks the others; unchecking one leaves the rest as they are.
 */
public class RadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are hooked up as they are added, so buttons inflated from XML and buttons added
     * later both report here; other child views are laid out but never listened to.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The loop runs only for a check. Each setChecked(false) it makes calls back here with
        // isChecked false, and that call exits at once instead of sweeping the group again.
        for (int i = 0; isChecked && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != button && child instanceof RadioButton) {
                ((RadioButton) child).setChecked(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width every child fits on one row; otherwise a row may be as wide as
        // the given size less the horizontal padding.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast holds because LinearLayout's layout params extend MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The x > 0 test puts a child wider than the row on its own row instead of leaving an
            // empty row above it. With a 300 px row and children 120 px wide, the third starts at
            // 240; 240 + 120 = 360 > 300, so it moves to x 0 on the next row, and width stays 240.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // The height is every finished row plus the row still open in rowHeight, plus vertical
        // padding. resolveSize then fits both sizes to the parent's specs.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Breaks are taken against the width actually given here rather than the measure spec, so
        // rows match onMeasure only when the two widths agree.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // Each child sits at the running x and y, shifted by the padding and its own leading
            // margins. Its trailing margins go into x and rowHeight after it is placed.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }
}

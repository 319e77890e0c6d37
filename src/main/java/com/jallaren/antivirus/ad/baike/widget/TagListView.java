/*
 * Tags become TextView chips: setTags builds one per Tag, and removeTag finds a chip by the Tag
 * object stored as its view tag. onMeasure and onLayout apply the same wrapping rule, so the
 * measured height matches the rows that get placed. One spacing value separates chips and rows.
 * Chips that are GONE take no room.
 */
package com.jallaren.antivirus.ad.baike.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows tags as text chips laid out left to right, wrapping to a new row when a chip does not fit.
 */
public class TagListView extends ViewGroup {

    /**
     * The same spacing serves as the gap between chips, the gap between rows and the chip padding
     * (full width at the sides, half at top and bottom).
     */
    private static final int SPACING_DP = 6;

    private final int spacing;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels and truncates the result, so at density 2.0 the spacing is 12 px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACING_DP,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Replaces every shown tag with the given ones, in list order.
     */
    public void setTags(List<Tag> tags) {
        removeAllViews();
        // A null list leaves the view empty.
        if (tags == null) {
            return;
        }
        for (Tag tag : tags) {
            addView(createTagView(tag));
        }
    }

    public void removeTag(Tag tag) {
        // findViewWithTag compares tags with equals, which Tag does not override, so only the same
        // Tag object given to setTags matches.
        View view = findViewWithTag(tag);
        if (view != null) {
            removeView(view);
        }
    }

    private TextView createTagView(Tag tag) {
        TextView view = new TextView(getContext());
        view.setTag(tag);
        view.setText(tag.getTitle());
        // The checked state is read once here; changing the Tag later does not restyle the chip.
        view.setSelected(tag.isChecked());
        view.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing ever wraps, and all chips share one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // A chip that does not fit after others starts a new row.
            if (rowWidth > 0 && rowWidth + spacing + childWidth > maxWidth) {
                // With maxWidth 100, spacing 6 and two 50 px chips, 50+6+50=106 is more than 100,
                // so the second chip wraps. The first chip of a row never wraps, so an over-wide
                // chip sits alone.
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // Adds the last row's height; with no visible chips the height is just the padding.
        height += rowHeight;
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x is paddingLeft plus the row width plus one spacing, so this test matches the test
            // in onMeasure.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}

/*
 * getItemOffsets reserves space for each divider and onDraw paints the divider in that space, so
 * both must agree on which rows get one; hasTop and hasBottom decide that for both. Every row
 * except the last gets a divider below it, which forms the line between rows.
 */
package com.norledor.base.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider line between the rows of a vertical list. showFirst adds one above the first
 * row and showLast one below the last row. A null divider means the theme's listDivider.
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirst;
    private final boolean showLast;

    public ItemDividerDecoration(Context context) {
        this(context, null, false, false);
    }

    public ItemDividerDecoration(Context context, Drawable divider, boolean showFirst, boolean showLast) {
        if (divider == null) {
            // Resolves listDivider from the context's theme.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
        }
        this.divider = divider;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that are being removed or are not yet bound have no adapter position and get no
        // space.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int height = divider.getIntrinsicHeight();
        // Example with three rows, both flags off and a 2 px divider: rows 0 and 1 get a 2 px
        // bottom offset and row 2 gets none.
        outRect.set(0, hasTop(position) ? height : 0, 0, hasBottom(position, state.getItemCount()) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation keeps the line attached to its row while the row animates.
            int shift = Math.round(child.getTranslationY());
            if (hasTop(position)) {
                // The line ends at the top edge of the row's margin, so it fills the top offset.
                int bottom = child.getTop() - params.topMargin + shift;
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(c);
            }
            if (hasBottom(position, state.getItemCount())) {
                int top = child.getBottom() + params.bottomMargin + shift;
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }

    private boolean hasTop(int position) {
        return showFirst && position == 0;
    }

    private boolean hasBottom(int position, int itemCount) {
        // Position 4 of 5 items is the last row, so it gets a divider only when showLast is set.
        return position < itemCount - 1 || showLast;
    }
}

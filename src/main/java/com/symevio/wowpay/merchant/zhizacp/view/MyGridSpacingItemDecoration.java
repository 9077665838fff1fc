package com.symevio.wowpay.merchant.zhizacp.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid ItemDecoration: splits the horizontal spacing evenly across the columns
 * and adds a fixed bottom spacing to every item.
 */
public class MyGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int       spanCount;
    private int       spacing_start_end; //左右边距
    private int       spacing_top_bottom; //上下边距
    private boolean   includeEdge;

    public MyGridSpacingItemDecoration(int spanCount, int spacing_start_end, int spacing_top_bottom, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing_start_end = spacing_start_end;
        this.spacing_top_bottom = spacing_top_bottom;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes every item spans exactly one column; spanCount must be positive, or the modulo
        // throws.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // outer edges get the full spacing, inner gaps are shared between neighbouring columns
            outRect.left = spacing_start_end - column * spacing_start_end / spanCount;
            outRect.right = (column + 1) * spacing_start_end / spanCount;
            outRect.bottom = spacing_top_bottom;

        } else {
            // no spacing on the outer edges, only between columns
            outRect.left = column * spacing_start_end / spanCount;
            outRect.right = spacing_start_end - (column + 1) * spacing_start_end / spanCount;
            // item bottom
            outRect.bottom = spacing_top_bottom;
        }
    }

}

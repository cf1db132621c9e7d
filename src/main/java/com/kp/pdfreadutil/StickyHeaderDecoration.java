/*
 * Draws section headers over a RecyclerView with one inflated header view that is painted onto the
 * canvas rather than added as a child. getItemOffsets reserves space above each position the
 * SectionCallback marks as a header. onDraw fills that space by setting the shared view's title
 * for each child and drawing it wherever the section title changes. The header view is inflated,
 * measured and laid out on the first onDraw, once the parent has a width.
 */
package com.kp.pdfreadutil;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final boolean floating;// true: the header is never drawn above the top edge of the list.

    private View headerView;
    private TextView headerTitleView;

    private final int headerHeight;
    private final SectionCallback callback;


    public StickyHeaderDecoration(int height, boolean floating, SectionCallback callback) {
        headerHeight = height;
        this.floating = floating;
        this.callback = callback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);

        // Only header positions get the gap. It is headerHeight pixels and does not depend on the
        // measured header view height that drawHeader uses.
        if (callback.isHeaderPosition(pos)) {
            outRect.top = headerHeight;
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (headerView == null) {
            headerView = createHeaderView(parent);
            headerTitleView = headerView.findViewById(R.id.tvDirectoryName);
            measureAndLayoutHeader(headerView, parent);
        }

        // Starts empty, so the first visible child with a non-empty title always draws. This keeps
        // the current section's header showing even after its first row scrolls away.
        CharSequence previousHeaderTitle = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            CharSequence headerTitle = callback.getHeaderTitle(position);
            // The title is set before the draw decision because the single header view is reused
            // for every header drawn in this pass.
            headerTitleView.setText(headerTitle);
            if (!previousHeaderTitle.equals(headerTitle) || callback.isHeaderPosition(position)) {
                drawHeader(c, child, headerView);
                previousHeaderTitle = headerTitle;
            }
        }
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        // Example: a child at top 30 with a 48 pixel header translates by 0 when floating, pinning
        // the header at the top, but by -18 otherwise, which cuts the header off.
        if (floating) {
            // Draws above the child, but never higher than the top edge.
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            // Always draws directly above the child.
            c.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }

    private View createHeaderView(RecyclerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_section_header, parent, false);
    }

    private void measureAndLayoutHeader(View headerView, ViewGroup parent) {

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                headerView.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                headerView.getLayoutParams().height);

        headerView.measure(childWidth, childHeight);
        // Laid out at the origin; drawHeader places it by translating the canvas instead.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    public interface SectionCallback {
        boolean isHeaderPosition(int position);

        CharSequence getHeaderTitle(int position);
    }
}

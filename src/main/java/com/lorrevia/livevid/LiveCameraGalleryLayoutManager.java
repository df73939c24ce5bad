package com.lorrevia.livevid;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gallery-style list: the item nearest the centre snaps to it, padding lets the first and last
 * items reach it, and an optional transformer restyles the children after every layout and scroll.
 */
public class LiveCameraGalleryLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    /** Position asked for through scrollToPosition and not yet laid out. */
    private int pendingPosition = RecyclerView.NO_POSITION;

    public LiveCameraGalleryLayoutManager(int orientation) {
        // LinearLayoutManager never uses the context.
        super(null, orientation, false);
    }

    /**
     * Makes this the list's layout manager, centres the list on position and keeps the nearest
     * item snapped to the centre.
     */
    public void attach(RecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        recyclerView.setClipToPadding(false);
        snapHelper.attachToRecyclerView(recyclerView);
        scrollToPosition(position);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
        transformItems();
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (!state.isPreLayout() && recyclerView != null && getChildCount() > 0) {
            // Half the free space on each side puts an item laid out at the start on the centre.
            OrientationHelper helper = OrientationHelper.createOrientationHelper(this, getOrientation());
            int padding = Math.max(0, (helper.getEnd() - helper.getDecoratedMeasurement(getChildAt(0))) / 2);
            boolean horizontal = getOrientation() == HORIZONTAL;
            if (horizontal ? recyclerView.getPaddingLeft() != padding || recyclerView.getPaddingRight() != padding
                    : recyclerView.getPaddingTop() != padding || recyclerView.getPaddingBottom() != padding) {
                View centre = snapHelper.findSnapView(this);
                int position = pendingPosition != RecyclerView.NO_POSITION ? pendingPosition
                        : centre != null ? getPosition(centre) : 0;
                if (horizontal) {
                    recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
                } else {
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), padding);
                }
                // The list is inside its own layout pass, so the new padding is used right away.
                scrollToPositionWithOffset(Math.min(position, state.getItemCount() - 1), 0);
                super.onLayoutChildren(recycler, state);
            }
        }
        transformItems();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        pendingPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformItems();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformItems();
        return scrolled;
    }

    /** Scrolls until the item sits on the centre rather than just inside the list. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /** Passes each child its signed distance from the centre, in child widths (heights if vertical). */
    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = horizontal ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = horizontal ? child.getWidth() : child.getHeight();
            float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f
                    : (child.getTop() + child.getBottom()) / 2f;
            itemTransformer.transformItem(this, child, size == 0 ? 0f : (childCentre - centre) / size);
        }
    }

    public interface ItemTransformer {
        void transformItem(LiveCameraGalleryLayoutManager layoutManager, View item, float fraction);
    }
}

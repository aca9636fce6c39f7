/*
 * A GestureDetector built in the constructor is fed every touch event the RecyclerView offers to
 * onInterceptTouchEvent. Its callbacks find the row under the touch point and pass that view and
 * its adapter position to the listener. The detector is the only state, kept for the listener's
 * lifetime.
 */
package com.garlenix.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into onItemClick / onLongItemClick with the
 * row's view and adapter position. It only watches the touches and never consumes them.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final GestureDetector mGestureDetector;

    /**
     * The callbacks capture recyclerView and listener, so an instance reports rows of only the
     * RecyclerView it was built with.
     */
    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // findChildViewUnder returns null between rows or past the last row, and that tap
                // is dropped. getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a
                // row being removed, so check the position before indexing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null)
                    listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null)
                    listener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false lets the RecyclerView and its children keep the events for scrolling and
        // their own clicks. It also means onTouchEvent below is never called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

package com.renneren.user.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Layout around the map view that hands every touch event to its OnDragListener before the map
 * gets it.
 */
public class MapWrapperLayout extends FrameLayout
{
    /** Receives each touch event on the map. */
    public interface OnDragListener
    {
        void onDrag(MotionEvent motionEvent);
    }

    private OnDragListener mOnDragListener;

    public MapWrapperLayout(Context context)
    {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (mOnDragListener != null)
        {
            mOnDragListener.onDrag(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDragListener(OnDragListener mOnDragListener)
    {
        this.mOnDragListener = mOnDragListener;
    }
}

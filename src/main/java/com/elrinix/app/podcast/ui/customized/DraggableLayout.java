/*
 * Lets the user swipe this layout's first child sideways with a ViewDragHelper and reports when
 * the child reaches a given screen width. Touch events pass through onInterceptTouchEvent and
 * onTouchEvent into the helper, whose callback captures only that child. On release the child
 * either flies past screenWidth or snaps back to the spot recorded in onLayout. computeScroll
 * drives that settle animation frame by frame. configure should supply the width and the fling
 * threshold before the first drag, since both start at 0.
 */
package com.elrinix.app.podcast.ui.customized;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

public class DraggableLayout extends LinearLayout {
  private ViewDragHelper dragHelper;
  private View dragTarget;
  private Point dragOrigin = new Point();
  private float screenWidth;
  private float dragThreshold;
  private DragListener dragListener;

  public DraggableLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
      @Override
      public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
        return left;
      }

      @Override
      public void onEdgeDragStarted(int edgeFlags, int pointerId) {
      }

      @Override
      public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
        // This fires on every position change at or beyond the edge, so a settle that ends at
        // screenWidth + 2 can notify the listener on more than one frame.
        if (left >= screenWidth && dragListener != null) {
          dragListener.onDragged();
        }
      }

      @Override
      public void onViewReleased(View releasedChild, float xVel, float yVel) {
        // Velocity is in pixels per second. For example, with dragThreshold 1000 a release at 1200
        // sends the child to left = screenWidth + 2, which passes the screenWidth test above,
        // while a release at 400 returns it to dragOrigin.
        if (xVel >= dragThreshold) {

          System.out.println("slide over threshhold : scrW = " + screenWidth + ", " + dragOrigin.y);
          dragHelper.settleCapturedViewAt((int) screenWidth + 2, dragOrigin.y);
        } else {
          if (releasedChild != dragTarget) {
            return;
          }
          dragHelper.settleCapturedViewAt(dragOrigin.x, dragOrigin.y);
        }
        // Starts the redraws that make computeScroll run the settle animation.
        invalidate();
      }

      @Override
      public boolean tryCaptureView(@NonNull View child, int pointerId) {
        return child == dragTarget;
      }
    });
    dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
  }

  @Override
  public void computeScroll() {
    // Advances the settle by one step and keeps asking for frames until it finishes.
    if (dragHelper.continueSettling(true)) {
      invalidate();
    }
  }

  public void configure(DragListener dragListener, float screenWidth, float dragDistance, float dragThreshold) {
    this.dragListener = dragListener;
    this.screenWidth = screenWidth;
    this.dragThreshold = dragThreshold;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The layout needs at least one child, because onLayout reads this view's position.
    dragTarget = getChildAt(0);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return dragHelper.shouldInterceptTouchEvent(ev);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    System.out.println("======");
    // The position is recorded on every layout pass, so a short release snaps back to the current
    // resting spot.
    dragOrigin.x = dragTarget.getLeft();
    dragOrigin.y = dragTarget.getTop();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    dragHelper.processTouchEvent(event);
    // Returning true keeps the rest of the gesture coming to this layout, so the helper sees the
    // move and up events.
    return true;
  }

  public void setListener(DragListener dragListener) {
    this.dragListener = dragListener;
  }

  public interface DragListener {
    void onDragged();
  }
}

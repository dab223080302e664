/*
 * Installs a touch listener, replacing any the TextView already had, that turns a finger lift on
 * its left or right compound drawable into a listener call. Indexes 0 and 2 follow the left, top,
 * right, bottom order of getCompoundDrawables.
 */
package com.calmeto.fronussolar.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DrawableUtil {

    private static final int LEFT = 0;
    private static final int RIGHT = 2;

    public DrawableUtil(final TextView textView, final OnDrawableListener listener) {
        textView.setOnTouchListener((v, event) -> {
            // Other actions and a null listener return false, so the view's own touch handling
            // still runs.
            if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
                return false;
            }
            Drawable[] drawables = textView.getCompoundDrawables();
            Drawable right = drawables[RIGHT];
            // The right hit zone is the drawable's width inside the right padding: a width of 300,
            // padding of 10 and a 24-wide icon give x ≥ 266. It is tested first, so it wins
            // wherever the two zones overlap.
            if (right != null && event.getX() >= textView.getWidth() - textView.getPaddingRight() - right.getBounds().width()) {
                listener.onRight(v, right);
                return true;
            }
            Drawable left = drawables[LEFT];
            if (left != null && event.getX() <= textView.getPaddingLeft() + left.getBounds().width()) {
                listener.onLeft(v, left);
                return true;
            }
            return false;
        });
    }

    public interface OnDrawableListener {
        void onLeft(View v, Drawable left);

        void onRight(View v, Drawable right);
    }
}

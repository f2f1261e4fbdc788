// Stand-in for PhotoView 2.x's PhotoView (not served here): an ImageView that reports a single
// tap to its OnPhotoTapListener. It does not zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PhotoView extends AppCompatImageView {
    private OnPhotoTapListener photoTapListener;
    private final GestureDetector tapDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    if (photoTapListener == null) {
                        return false;
                    }
                    // Divides by the view's size and fires on tap-up, while PhotoView measures
                    // against the shown image, skips taps outside it, and waits out a double tap.
                    photoTapListener.onPhotoTap(PhotoView.this, event.getX() / getWidth(), event.getY() / getHeight());
                    return true;
                }
            });

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}

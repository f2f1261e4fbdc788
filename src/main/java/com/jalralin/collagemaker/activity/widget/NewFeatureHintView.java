/*
 * A text view placed at a given y that shows a hint under a key. Tapping it saves that key as true
 * in AppPreferences and hides it. showHint brings back a hint only after show has set a key, and
 * hide only changes visibility.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * A one-line hint about a new feature. It shows until the user taps it, which stores its key as
 * true in AppPreferences; hide() only takes it off screen for now.
 */
public class NewFeatureHintView extends AppCompatTextView implements View.OnClickListener {
    private String key;

    public NewFeatureHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a tap anywhere on it records the key and hides
        // it.
        setOnClickListener(this);
    }

    /**
     * y is the hint's top, in the parent's coordinates.
     */
    public final void show(String key, String text, int y) {
        this.key = key;
        setText(text);
        // setY moves the drawn position only; layout parameters are left unchanged.
        setY(y);
        setVisibility(VISIBLE);
    }

    /**
     * The text stays from the last show call; before any show, key is null and nothing appears.
     */
    public final void showHint() {
        if (key != null) {
            setVisibility(VISIBLE);
        }
    }

    public final void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (key != null) {
            // apply writes in the background; the preference is saved whether or not anything
            // reads it.
            AppPreferences.getPreferences(getContext()).edit().putBoolean(key, true).apply();
        }
        hide();
    }
}

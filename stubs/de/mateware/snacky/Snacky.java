/*
 * Stand-in for Snacky, which no registry serves: its builder shows the text on the activity's content
 * at the foot of the screen, coloured by kind, for the duration.
 */
package de.mateware.snacky;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private Activity activity;
        private CharSequence text;
        private int duration;
        private int color;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder error() {
            return kind(0xFFC62828);
        }

        public Builder success() {
            return kind(0xFF2E7D32);
        }

        public Builder info() {
            return kind(0xFF1565C0);
        }

        public Builder warning() {
            return kind(0xFFEF6C00);
        }

        private Builder kind(int color) {
            this.color = color;
            return this;
        }

        /** Shows the bar on the activity's UI thread, as a page's calls come on another one. */
        public void show() {
            activity.runOnUiThread(() -> {
                ViewGroup content = activity.findViewById(android.R.id.content);
                TextView bar = new TextView(activity);
                bar.setText(text);
                bar.setTextColor(Color.WHITE);
                bar.setBackgroundColor(color);
                bar.setPadding(32, 24, 32, 24);
                content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                bar.postDelayed(() -> content.removeView(bar),
                        duration == Snackbar.LENGTH_SHORT ? 1500 : duration > 0 ? duration : 2750);
            });
        }
    }
}

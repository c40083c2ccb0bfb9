/*
 * Switches a list screen's status box between three states: spinner shown, message shown where the
 * spinner was, or the whole box hidden.
 */
package com.obdara.lagulirikinuldaratista.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

/** The loading box of a list screen: the indicator while loading, the text after a failure. */
public class LoadingView {

    private final RelativeLayout box;
    private final AVLoadingIndicatorView indicator;
    private final TextView text;

    public LoadingView(Context context, RelativeLayout box, AVLoadingIndicatorView indicator, TextView text) {
        this.box = box;
        this.indicator = indicator;
        this.text = text;
    }

    public void showLoading() {
        box.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        // Hides any message left by an earlier showError while the spinner runs again.
        text.setVisibility(View.GONE);
    }

    public void showError(String message) {
        box.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.GONE);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only the box is hidden; the indicator and text keep their states until the next
        // showLoading or showError sets them.
        box.setVisibility(View.GONE);
    }
}

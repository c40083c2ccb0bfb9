/*
 * Keeps a list screen's status box in one of three states: spinner shown, error text shown where
 * the spinner was, or the whole box hidden. Callers switch between them as their load goes on.
 */
package com.obdara.lagulirikiyethbustami.loading;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * The status box of a list screen: the loading indicator, or the error text in its place.
 */
public class LoadingController {

    private RelativeLayout box;
    private AVLoadingIndicatorView indicator;
    private TextView text;

    public LoadingController(Context context, RelativeLayout box, AVLoadingIndicatorView indicator, TextView text) {
        this.box = box;
        this.indicator = indicator;
        this.text = text;
    }

    public void show() {
        box.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        // Hides any earlier error text while loading runs again.
        text.setVisibility(View.GONE);
    }

    public void hide() {
        // Only the box is hidden; the next show or showError sets the inner views again.
        box.setVisibility(View.GONE);
    }

    public void showError(String message) {
        box.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.GONE);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }
}

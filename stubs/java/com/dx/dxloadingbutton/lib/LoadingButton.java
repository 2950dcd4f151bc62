// Stand-in for DxLoadingButton (not the library itself).
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button that shows its loading state in its text and stays disabled until reset. */
public class LoadingButton extends Button {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;
    private static final long FAILED_RESET_DELAY_MS = 1000;

    private CharSequence idleText;
    private int currentState = STATE_IDLE;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        if (currentState == STATE_IDLE) {
            idleText = getText();
        }
        show(STATE_LOADING, "\u2026");
    }

    public void loadingSuccessful() {
        if (currentState == STATE_LOADING) {
            show(STATE_SUCCESS, "\u2714");
        }
    }

    /** Shows the failure mark, then returns to idle a moment later (the library's reset-after-failed default). */
    public void loadingFailed() {
        if (currentState != STATE_LOADING) {
            return;
        }
        show(STATE_FAILED, "\u2716");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentState == STATE_FAILED) {
                    reset();
                }
            }
        }, FAILED_RESET_DELAY_MS);
    }

    public void reset() {
        if (currentState != STATE_IDLE) {
            setText(idleText);
            setEnabled(true);
            currentState = STATE_IDLE;
        }
    }

    private void show(int state, CharSequence text) {
        currentState = state;
        setEnabled(false);
        setText(text);
    }
}

/*
 * Shows an image view as a floating overlay window above other apps for as long as the service
 * runs, and lets the user drag it. On press, the touch listener records the window position and
 * the raw touch point; on each move, it shifts the window by the finger's offset. onDestroy
 * removes the view, and the service does not support binding.
 */
package com.bellatia;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

public class ChatHeadService extends Service {
    private WindowManager windowManager;
    private ImageView chatHead; // Represents the chat head UI

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Create the chat head view
        chatHead = new ImageView(this);

        // A TYPE_PHONE overlay with FLAG_NOT_FOCUSABLE, so key input keeps going to the apps
        // beneath it. The window starts at the top-left corner, 100 pixels down.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE, // Allows interaction with other apps
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 100;

        windowManager.addView(chatHead, layoutParams);

        // Make the chat head draggable
        chatHead.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float touchX;
            private float touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Uses raw screen coordinates because the view itself moves under the
                        // finger. For example, a press at (50,300) with the window at (0,100),
                        // followed by a move to (80,340), puts the window at (30,140).
                        layoutParams.x = initialX + (int) (event.getRawX() - touchX);
                        layoutParams.y = initialY + (int) (event.getRawY() - touchY);
                        windowManager.updateViewLayout(chatHead, layoutParams);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatHead != null) {
            windowManager.removeView(chatHead);
        }
    }
}

/*
 * Lets a listener observe key events before the input method handles them, without consuming any.
 */
package com.zalnonia.apps.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that passes key events received before the IME to a listener.
 */
public class ListenerEditText extends AppCompatEditText {

    private KeyImeChangeListener imeListener;

    public ListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (imeListener != null) {
            imeListener.onImeKeyEvent(keyCode, event);
        }
        // Returning false leaves the event unconsumed, so the input method and normal handling
        // still receive it; the listener only observes.
        return false;
    }

    public void setKeyImeChangeListener(KeyImeChangeListener listener) {
        this.imeListener = listener;
    }

    public interface KeyImeChangeListener {
        void onImeKeyEvent(int keyCode, KeyEvent event);
    }
}

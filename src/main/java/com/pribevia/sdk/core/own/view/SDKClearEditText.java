/*
 * An EditText that shows a clear icon at its end while it holds text and empties itself when that
 * area is tapped. It also keeps input on one line by stripping newlines and hiding the keyboard.
 * setupView, called by each constructor, loads the icon, attaches a watcher that refreshes the
 * icon on every change, and sets the starting icon state.
 */
package com.pribevia.sdk.core.own.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pribevia.sdk.framework.common.ResUtil;

public class SDKClearEditText extends EditText {
    private Context context;
    private Drawable clearIcon;

    public SDKClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupView();
    }

    public SDKClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    public SDKClearEditText(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    /* Override Methods */
    @Override protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Enter is handled when the key is released: the soft keyboard is hidden and the event is
        // consumed, so the input method never receives it.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is a band at the right edge as wide as the icon, and the +20 moves it 20 px
        // left. With a visible width of 300 and a 48 px icon, x from 232 to 279 clears the text.
        // The touch still goes to super afterwards.
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            Rect rect = new Rect();
            getLocalVisibleRect(rect);
            rect.left = rect.right - clearIcon.getIntrinsicWidth();
            if (rect.contains(eventX + 20, eventY)) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
    /* Override Methods (End) */

    /* Private Methods */
    private void updateClearIcon() {
        // The icon shows only while there is text; passing resource ids of 0 removes every
        // compound drawable.
        if (length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void setupView() {
        clearIcon = ResUtil.getDrawable("fw_clear_button", context);
        //编辑监听
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Newlines from a paste or the Enter key are removed. setText fires this watcher
                // again, but the new text has no newline, so it does not recurse further. The
                // cursor is moved to the end and the keyboard hidden.
                if (charSequence.toString().contains("\n")) {
                    String str = charSequence.toString().replace("\n", "");
                    setText(str);
                    setSelection(str.length());
                    InputMethodManager im = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }
    /* Private Methods (End) */
}

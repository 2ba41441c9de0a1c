/*
 * Holds the animation and dim settings that a subclass's chain sets, and applies them at fixed
 * points. Dimming is applied when the window is created, the show animation in onStart and the
 * dismiss animation in dismiss. The self type T lets each setter return the concrete subclass, so
 * a chain keeps that subclass's methods in reach.
 */
package com.pribevia.sdk.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pribevia.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * Base of the SDK's dialogs. A subclass builds its content in {@link #onCreateView()} and binds
 * it in {@link #setUiBeforeShow()}; callers configure it with the chainable
 * {@code showAnim(..).dismissAnim(..).dimEnabled(..)} and end with {@code show()}.
 * <p>
 * Lifecycle: the first {@code show()} creates the dialog ({@code onCreate}: no title, content from
 * {@code onCreateView()}, transparent window background, dim). Every {@code show()} then runs
 * {@code onStart()}, which calls {@code setUiBeforeShow()} and plays the show animation.
 * {@code dismiss()} starts the dismiss animation and dismisses at once, so subclasses can clean
 * up right after {@code super.dismiss()} returns.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    /**
     * Kept for subclasses to build their views with.
     */
    protected Context mContext;
    /**
     * Either animation may stay null; then nothing plays.
     */
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    /**
     * Read only in onCreate, so changing it after the first show has no effect on that dialog.
     */
    private boolean dimEnabled = true;
    private View contentView;

    /**
     * @param isPopupStyle only {@code false} is passed; it changes nothing
     */
    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        mContext = context;
    }

    /** Builds the content view. Called once, when the dialog is created. */
    public abstract View onCreateView();

    /** Binds the content. Called each time the dialog is shown, after the content exists. */
    public abstract void setUiBeforeShow();

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        // The unchecked cast holds because subclasses pass their own type as T, as ConfirmDialog
        // and TipsDialog do.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return (T) this;
    }

    /** Whether the window behind the dialog is dimmed. */
    @SuppressWarnings("unchecked")
    public T dimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the window rejects feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = onCreateView();
        setContentView(contentView);
        Window window = getWindow();
        // A transparent window background leaves only the panel's own colour visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (dimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate has built the content, so fields that subclasses set in onCreateView
        // are ready here.
        setUiBeforeShow();
        if (showAnim != null) {
            showAnim.playOn(contentView);
        }
    }

    @Override
    public void dismiss() {
        // The exit animation is started but not awaited: the window goes at once.
        if (dismissAnim != null && contentView != null && isShowing()) {
            // contentView is null before the first show, and isShowing is false after a dismiss,
            // so a repeated dismiss plays nothing.
            dismissAnim.playOn(contentView);
        }
        super.dismiss();
    }
}

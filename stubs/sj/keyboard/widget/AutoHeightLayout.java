/*
 * Stand-in for XhsEmoticonsKeyboard's AutoHeightLayout (sj.keyboard, not served by the registry): a layout that
 * watches the window's visible frame and reports the soft keyboard's opening (with its height) and closing.
 * Holds only the members the app calls.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public abstract class AutoHeightLayout extends RelativeLayout {

    private boolean softKeyboardPop;
    private int softKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);
                int height = getRootView().getHeight() - frame.bottom;
                if (height > 0 && !softKeyboardPop) {
                    OnSoftPop(height);
                } else if (height <= 0 && softKeyboardPop) {
                    OnSoftClose();
                }
            }
        });
    }

    public void OnSoftPop(int height) {
        softKeyboardPop = true;
        if (height != softKeyboardHeight) {
            softKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    public void OnSoftClose() {
        softKeyboardPop = false;
    }

    public boolean isSoftKeyboardPop() {
        return softKeyboardPop;
    }

    public abstract void onSoftKeyboardHeightChanged(int height);
}

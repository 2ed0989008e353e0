/*
 * Stand-in for XhsEmoticonsKeyboard's EmoticonsEditText (sj.keyboard, not served by the registry): an EditText that
 * tells its listener of the back key before the input method takes it. Holds only the members the app calls.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EmoticonsEditText extends AppCompatEditText {

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    private OnBackKeyClickListener onBackKeyClickListener;

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        this.onBackKeyClickListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}

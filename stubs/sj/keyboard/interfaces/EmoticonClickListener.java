/*
 * Stand-in for XhsEmoticonsKeyboard's EmoticonClickListener (sj.keyboard, not served by the registry): told when an
 * emoticon cell is tapped. Holds only the members the app calls.
 */
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}

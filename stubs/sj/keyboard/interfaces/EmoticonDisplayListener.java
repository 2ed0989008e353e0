/*
 * Stand-in for XhsEmoticonsKeyboard's EmoticonDisplayListener (sj.keyboard, not served by the registry): binds one
 * emoticon cell. Holds only the members the app calls.
 */
package sj.keyboard.interfaces;

import android.view.ViewGroup;

import sj.keyboard.adpater.EmoticonsAdapter;

public interface EmoticonDisplayListener<T> {
    void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T t, boolean isDelBtn);
}

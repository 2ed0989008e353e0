/*
 * Stand-in for XhsEmoticonsKeyboard's EmoticonsAdapter (sj.keyboard, not served by the registry): the grid adapter of
 * one emoticon page, which binds each cell through the page's EmoticonDisplayListener. Holds only the members the
 * app calls.
 */
package sj.keyboard.adpater;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import sj.keyboard.interfaces.EmoticonDisplayListener;

public class EmoticonsAdapter<T> extends BaseAdapter {

    public static class ViewHolder {
        public View rootView;
        public LinearLayout ly_root;
        public ImageView iv_emoticon;
    }

    private final List<T> items;
    private final int firstPosition;
    private final int itemHeight;
    private EmoticonDisplayListener<T> onDisplayListener;

    /** The page's items, the position of its first item in the whole set, and each cell's height. */
    public EmoticonsAdapter(List<T> items, int firstPosition, int itemHeight) {
        this.items = items;
        this.firstPosition = firstPosition;
        this.itemHeight = itemHeight;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener<T> listener) {
        this.onDisplayListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.ly_root = new LinearLayout(parent.getContext());
            holder.ly_root.setGravity(Gravity.CENTER);
            holder.ly_root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            holder.iv_emoticon = new ImageView(parent.getContext());
            holder.ly_root.addView(holder.iv_emoticon);
            holder.rootView = holder.ly_root;
            holder.rootView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (onDisplayListener != null) {
            onDisplayListener.onBindView(firstPosition + position, parent, holder, getItem(position), false);
        }
        return holder.rootView;
    }
}

package com.belnerix.bomtoon.lib.renewal.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.renewal.history.data.HistoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * One history tab (charges here; coin use and mileage are the same list): a row per entry with its title, date and
 * amount, or a line saying there is none. The list may come before the page is built.
 */
public class ChargeFragment extends Fragment {

    private final List<HistoryData.HistoryItem> items = new ArrayList<>();
    private LinearLayout listLayout;

    public static ChargeFragment newInstance() {
        return new ChargeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        listLayout = new LinearLayout(inflater.getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        showItems();
        return scrollView;
    }

    /** clear: the list replaces the rows shown; else it is added below them. */
    public void setHistoryList(List<HistoryData.HistoryItem> list, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        showItems();
    }

    private void showItems() {
        if (listLayout == null) {
            return;
        }
        listLayout.removeAllViews();
        if (items.isEmpty()) {
            TextView empty = new TextView(listLayout.getContext());
            empty.setText(StringRes.history_empty);
            listLayout.addView(empty);
            return;
        }
        for (HistoryData.HistoryItem item : items) {
            TextView row = new TextView(listLayout.getContext());
            row.setPadding(24, 16, 24, 16);
            row.setText(item.getDate() + "  " + item.getTitle() + "  " + item.getAmount());
            listLayout.addView(row);
        }
    }
}

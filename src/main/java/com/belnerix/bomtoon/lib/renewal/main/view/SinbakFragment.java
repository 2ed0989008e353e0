/*
 * Builds one horizontal row per page, with one equal-width cell per comic showing its name, author
 * and thumbnail. A tap on a cell opens that comic's episode list, tagged with the page's area. The
 * comics, host activity and area are passed in through newInstance as plain fields, not arguments.
 * A fragment the system recreates through its default constructor therefore starts with an empty
 * list and no area, and draws an empty row.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page of the new-comics (sinbak) pager of the older home pages: its comics side by side; a tap opens
 * the comic's episode list.
 */
public class SinbakFragment extends Fragment {

    private ArrayList<ComicItemVO> comics = new ArrayList<>();
    private Activity activity;
    private String area;

    public static Fragment newInstance(ArrayList<ComicItemVO> comics, Activity activity, String area) {
        SinbakFragment fragment = new SinbakFragment();
        // A null list becomes an empty one, so onCreateView can always iterate it. A non-null list
        // is stored as given, not copied.
        fragment.comics = comics == null ? new ArrayList<ComicItemVO>() : comics;
        fragment.activity = activity;
        fragment.area = area;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setId(R.id.main_sinbak_row);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (final ComicItemVO comic : comics) {
            View item = inflater.inflate(R.layout.main_horizontal_comic_list_item_renewal_type, row, false);
            // Zero width with weight 1 splits the row evenly; three comics get a third of the
            // width each.
            item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ((TextView) item.findViewById(R.id.main_item_title)).setText(comic.getComicName());
            ((TextView) item.findViewById(R.id.main_item_subtitle)).setText(comic.getComicAuthor());
            Glide.with(inflater.getContext()).load(comic.getThumbnail()).placeholder(R.drawable.noimg)
                    .into((ImageView) item.findViewById(R.id.main_item_thumbnail));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity passed at creation is used first, then the fragment's own
                    // activity. A tap while neither is available does nothing.
                    Activity host = activity != null ? activity : getActivity();
                    if (host != null) {
                        RenewalEpisodeListActivity.startEpisodeList(host, comic.getComicId(), area);
                    }
                }
            });
            row.addView(item);
        }
        return row;
    }
}

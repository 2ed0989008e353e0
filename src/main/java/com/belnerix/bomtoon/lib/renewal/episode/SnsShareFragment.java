/*
 * Builds a bottom panel over a dim backdrop, with a share row and a cancel row. Share sends a
 * plain-text ACTION_SEND through the system chooser and then removes this fragment, while cancel
 * only removes it. Arguments are required, since requireArguments throws without them, and the
 * host activity starts the chooser when one was set.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.StringRes;

/**
 * The share panel of a comic home (and of a free series): shares the comic's name, author and link through the
 * system's share sheet, or closes. Arguments: comic_id, comic_author, comic_name, comic_thumbnail,
 * comic_share_thumbnail, is_fs_comic.
 */
public class SnsShareFragment extends Fragment {

    private Activity hostActivity;

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.BOTTOM);
        panel.setBackgroundColor(0x80000000);
        // Clickable so taps on the dim backdrop are consumed instead of reaching views underneath;
        // such taps do not close the panel.
        panel.setClickable(true);
        TextView share = new TextView(inflater.getContext());
        share.setText(StringRes.share_comic);
        share.setBackgroundColor(0xFFFFFFFF);
        share.setPadding(48, 32, 48, 32);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_fs_comic picks the link path; when the argument is absent it reads false,
                // which gives the comic path.
                String path = args.getBoolean("is_fs_comic") ? "/freeseries/ep_list/" : "/comic/ep_list/";
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, (String) args.getSerializable("comic_name"));
                // For example, name A, author B and id 12 give "A - B", then a new line, then the
                // web URL followed by /comic/ep_list/12; a missing argument appears as the text
                // null.
                send.putExtra(Intent.EXTRA_TEXT, args.getSerializable("comic_name") + " - "
                        + args.getSerializable("comic_author") + "\n" + Globals.webUrl() + path + args.getSerializable("comic_id"));
                Activity activity = hostActivity != null ? hostActivity : requireActivity();
                activity.startActivity(Intent.createChooser(send, getString(StringRes.share_comic)));
                // The panel removes itself right after starting the chooser, not after the share
                // finishes.
                close();
            }
        });
        TextView cancel = new TextView(inflater.getContext());
        cancel.setText(StringRes.cancel);
        cancel.setBackgroundColor(0xFFFFFFFF);
        cancel.setPadding(48, 32, 48, 32);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        panel.addView(share);
        panel.addView(cancel);
        return panel;
    }

    private void close() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw; the removal may then be lost when the screen is
        // restored.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

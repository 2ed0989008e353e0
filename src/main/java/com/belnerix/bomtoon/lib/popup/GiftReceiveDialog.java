/*
 * Builds, in code, a dialog listing a comic's gifts and sends one request for each gift the user
 * taps. The screen supplies everything through setters before showing it: the activity, whether
 * rent gifts are shown, the two gift lists, the comic name, and a LoginCallback used as the result
 * channel. onCreateDialog reads those fields once; receive() runs on a button tap and reports back
 * through that callback.
 */
package com.belnerix.bomtoon.lib.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.data.MyPresentComic;
import com.belnerix.bomtoon.lib.newcommon.data.PresentItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.api.CommentApi;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The gifts of a comic (own or rent tickets, as the screen asks): one line per gift with its count and a button
 * that receives it. A received gift tells the screen (onFailure) to load the list again; a refused one
 * (onSuccess) to try later.
 */
public class GiftReceiveDialog extends DialogFragment {

    private Activity activity;
    private boolean rentGift;
    private BaseActivity.LoginCallback authListener;
    /**
     * Both lists start empty and their setters turn null into an empty list, so the loops in
     * onCreateDialog never see null.
     */
    private ArrayList<PresentItemVO> presents = new ArrayList<>();
    private ArrayList<MyPresentComic> myPresentComics = new ArrayList<>();
    private String comicName = "";

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRentGift(boolean rentGift) {
        this.rentGift = rentGift;
    }

    public void setAuthListener(BaseActivity.LoginCallback authListener) {
        this.authListener = authListener;
    }

    public void setPresents(ArrayList<PresentItemVO> presents) {
        this.presents = presents != null ? presents : new ArrayList<PresentItemVO>();
    }

    public void setMyPresentComics(ArrayList<MyPresentComic> myPresentComics) {
        this.myPresentComics = myPresentComics != null ? myPresentComics : new ArrayList<MyPresentComic>();
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The given activity is preferred as the dialog's context; without one the fragment's own
        // context is used.
        Dialog dialog = new Dialog(activity != null ? activity : requireContext());
        LinearLayout layout = new LinearLayout(dialog.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(dialog.getContext());
        title.setText(comicName);
        layout.addView(title);
        // A waiting line is added for each of the user's gift entries of the shown kind whose
        // integer wait count is above 0; the text uses getWaitCount, the count as the entry
        // returns it.
        for (MyPresentComic mine : myPresentComics) {
            if (mine.isRentGift() == rentGift && mine.getIntWaitCount() > 0) {
                TextView waiting = new TextView(dialog.getContext());
                waiting.setText(getString(StringRes.gift_waiting_format, mine.getWaitCount()));
                layout.addView(waiting);
            }
        }
        // Set once any gift row is added; if none is, a single "no gifts" line takes their place.
        boolean any = false;
        for (final PresentItemVO present : presents) {
            // Only the rent view filters: with rentGift true, presents that are not rent gifts are
            // skipped, while with rentGift false the condition is never true and every present
            // gets a row.
            if (present.isRentGift() != rentGift && rentGift) {
                continue;
            }
            any = true;
            TextView line = new TextView(dialog.getContext());
            line.setText(present.getTitle() + " x" + present.getCount());
            layout.addView(line);
            Button receive = new Button(dialog.getContext());
            receive.setText(StringRes.gift_receive);
            receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button captures its own final loop variable, so a tap requests that
                    // row's comic index.
                    receive(present);
                }
            });
            layout.addView(receive);
        }
        if (!any) {
            TextView none = new TextView(dialog.getContext());
            none.setText(StringRes.gift_none);
            layout.addView(none);
        }
        dialog.setContentView(layout);
        return dialog;
    }

    private void receive(PresentItemVO present) {
        new CommentApi().requestGift(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject json) {
                // The answer can arrive after the dialog was closed; without this check
                // requireContext would throw on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                // Success needs a non-null body whose "result" reads true; a null body or a
                // missing key count as refusal, and the status code is not looked at.
                boolean ok = json != null && json.optBoolean("result");
                if (ok) {
                    Toast.makeText(requireContext(), StringRes.gift_received, Toast.LENGTH_SHORT).show();
                    // On success the dialog closes itself; on refusal it stays open.
                    dismiss();
                    if (authListener != null) {
                        authListener.onFailure("");
                    }
                } else if (authListener != null) {
                    authListener.onSuccess("");
                }
            }
        }, present.getComicIdx());
    }
}

/*
 * Shared list page of the quick menu: subclasses say how to fetch comics from an offset, and this
 * class parses the answers, keeps the comics and draws them. Every offset-0 request starts a new
 * generation, and its answer replaces the list. A non-zero offset appends, and its answer is
 * dropped if a newer first-page request began in the meantime. Scrolling to the end asks for the
 * next offset, pulling down asks for offset 0 again, and tapping a row goes to openItem.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseFragment;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.FormRequest;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page of the quick menu (QuickMenuActivity): the comics that the page's request answers
 * ({data:{comics[], total_comcis_count}}), the next page asked for with the offset when the list is scrolled to
 * its end, a comic opening its episode list. getPageData is null until the first page came; loadData asks for the
 * first page, refreshPage asks for it again over what is shown, reloadPage starts the page over.
 */
public abstract class QuickPageFragment extends BaseFragment {

    /**
     * This class never reads it itself. QuickAdultFragment passes it when opening a clip, so it is
     * set before a row there is tapped.
     */
    protected QuickMenuActivity quickMenuActivity;

    /**
     * The whole JSON of the last first-page answer, kept as returned. It is null when no first
     * page has arrived since creation or since the last reloadPage.
     */
    private JSONObject pageData;
    private final ArrayList<ComicItemVO> comics = new ArrayList<>();
    /**
     * The total the server reports. The scroll listener asks for more only while comics.size() is
     * below it.
     */
    private int totalCount;
    /**
     * Stops a second append while one is pending. First-page requests ignore it.
     */
    private boolean requesting;
    /**
     * Grows with each offset-0 request, and an answer carrying an older value is dropped. Example:
     * an append with generation 3 is pending, a refresh makes it 4, and the append's answer sees 3
     * != 4 and returns without adding rows.
     */
    private int requestGeneration;
    private ComicAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /** Asks for the comics from the offset on (0 for the first page). */
    protected abstract void requestPage(ApiRequest.JsonResponseListener listener, int offset);

    /** The name of the episode list's source for the comics of this page. */
    protected abstract String categoryName();

    /** Posts a page request to the URL with the adult flags and the view key that the tab models send. */
    protected void postPageRequest(String url, ApiRequest.JsonResponseListener listener, int offset) {
        // A new ApiRequest per page gives each request its own listener.
        ApiRequest request = new ApiRequest();
        request.setListner(listener);
        Map<String, String> params = new HashMap<>();
        // "adult" is "1" only for an adult user. "hide_adult" is the inverse of the adult_enable
        // preference, which counts as on when unset, so by default it is "0".
        params.put("adult", AppController.getUserData().isAdultUser() ? "1" : "0");
        params.put("hide_adult", AppPreferences.getInstance().getBoolean("adult_enable", true) ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("offset", Integer.toString(offset));
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params, request, request));
    }

    public void setQuickMenuActivity(QuickMenuActivity quickMenuActivity) {
        this.quickMenuActivity = quickMenuActivity;
    }

    public JSONObject getPageData() {
        return pageData;
    }

    /**
     * Both loadData and refreshPage ask for offset 0 and keep the rows shown until the answer
     * replaces them.
     */
    public void loadData() {
        request(0);
    }

    public void refreshPage() {
        request(0);
    }

    public void reloadPage() {
        // Clearing first leaves the list empty while the first page is fetched, and it lets a
        // later onViewCreated see null and fetch again.
        pageData = null;
        comics.clear();
        totalCount = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        request(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_quick_page, container, false);
        refreshLayout = view.findViewById(IdRes.quick_swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPage();
            }
        });
        RecyclerView list = view.findViewById(IdRes.quick_page_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        list.setLayoutManager(layoutManager);
        adapter = new ComicAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on each scroll step. Example: 20 of 50 comics held and row 19 visible, so
                // it requests offset 20. Repeated calls while that append is pending are stopped
                // inside request by the requesting flag.
                if (layoutManager.findLastVisibleItemPosition() >= comics.size() - 1 && comics.size() < totalCount) {
                    request(comics.size());
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A rebuilt view skips the fetch when a first page is already held.
        if (pageData == null) {
            loadData();
        }
    }

    private void request(final int offset) {
        // Only appends are blocked while a request is pending. An offset-0 request always goes
        // out, and its new generation voids older answers.
        if (requesting && offset != 0) {
            return;
        }
        requesting = true;
        // Appends reuse the current generation, so a refresh started after them makes their
        // answers stale.
        final int generation = offset == 0 ? ++requestGeneration : requestGeneration;
        requestPage(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject json) {
                // A stale answer returns before requesting is cleared, leaving that to the newer
                // request's own answer.
                if (generation != requestGeneration) {
                    return;
                }
                // The flag and the spinner are reset before the null check, so an answer without
                // JSON still stops the spinner and allows the next scroll to ask again.
                requesting = false;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Skips drawing when the fragment left its activity while the request was pending.
                if (json == null || !isAdded()) {
                    return;
                }
                try {
                    showPage(json, offset);
                } catch (JSONException e) {
                    // If a row is not an object, the rows parsed before it stay added, but
                    // totalCount and the adapter are not updated for this answer.
                    e.printStackTrace();
                }
            }
        }, offset);
    }

    private void showPage(JSONObject json, int offset) throws JSONException {
        JSONObject data = json.optJSONObject("data");
        // Comics are looked for under "data" first, and at the top level when there is no data
        // object.
        JSONObject holder = data != null ? data : json;
        JSONArray array = holder.optJSONArray("comics");
        // For offset 0 the whole answer becomes pageData and the old rows are dropped. For any
        // other offset the rows are appended.
        if (offset == 0) {
            pageData = json;
            comics.clear();
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each row is serialised again and parsed into ComicItemVO. A null result is
                // skipped, so fewer comics can be kept than the array holds.
                ComicItemVO item = JsonParser.fromJson(array.getJSONObject(i).toString(), ComicItemVO.class);
                if (item != null) {
                    comics.add(item);
                }
            }
        }
        // Reads total_comcis_count first, then total_comics_count, and falls back to the count now
        // held. Example: with no count key and 20 rows held the total is 20, so comics.size() <
        // totalCount is false and scrolling stops asking.
        totalCount = holder.optInt("total_comcis_count", holder.optInt("total_comics_count", comics.size()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Opens the comic of a row: its episode list. */
    protected void openItem(int position) {
        // Subclasses may override this. The default opens the episode list with the row's comic id
        // and the page's categoryName as its source.
        RenewalEpisodeListActivity.startEpisodeList(getActivity(), comics.get(position).getComicId(), categoryName());
    }

    /**
     * Reads comics directly, so each change to that list is followed by notifyDataSetChanged, as
     * reloadPage and showPage do.
     */
    private class ComicAdapter extends RecyclerView.Adapter<ComicHolder> {
        @NonNull
        @Override
        public ComicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ComicHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_quick_comic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ComicHolder holder, final int position) {
            ComicItemVO item = comics.get(position);
            holder.title.setText(item.getComicName());
            holder.author.setText(item.getComicAuthor());
            if (item.getThumbnail() != null && !item.getThumbnail().isEmpty()) {
                Glide.with(holder.thumbnail.getContext()).load(item.getThumbnail()).into(holder.thumbnail);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return comics.size();
        }
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    private static class ComicHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView author;

        ComicHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.quick_comic_thumbnail);
            title = itemView.findViewById(IdRes.quick_comic_title);
            author = itemView.findViewById(IdRes.quick_comic_author);
        }
    }
}

/*
 * Shows one episode's comments and lets the user change their order, load more by scrolling, like,
 * report or delete a comment, and post a new one with text and an optional emoticon. onCreate
 * wires the views, starts the first load and requests the emoticon sets. When the sets arrive,
 * setupEmoticons builds the keyboard pages and the send button. Each comment reply is parsed into
 * the static latestResponse, which updateCommentView renders through CommentAdapter. A successful
 * like, report or delete sets hasChanged, which onBackPressed returns to the caller as RESULT_OK.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonPageSetEntity;
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonsAdapter;
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonsKeyBoard;
import com.belnerix.bomtoon.lib.newcommon.emoticon.EmoticonViewHolderFactory;
import com.belnerix.bomtoon.lib.newcommon.emoticon.api.EmoticonApi;
import com.belnerix.bomtoon.lib.newcommon.emoticon.data.EmoticonImageVO;
import com.belnerix.bomtoon.lib.newcommon.emoticon.data.EmoticonSetResponse;
import com.belnerix.bomtoon.lib.renewal.episode.adapter.CommentAdapter;
import com.belnerix.bomtoon.lib.renewal.episode.api.CommentApi;
import com.belnerix.bomtoon.lib.renewal.episode.data.CommentResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EndlessScrollListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;

public class EpisodeCommentActivity extends BaseActivity {
    private RecyclerView commentRecycler;
    /**
     * Built in onCreate on the list's final layout manager; its onLoadMore is the only caller of
     * loadPage.
     */
    private EndlessScrollListener scrollListener;
    private CommentAdapter commentAdapter;

    private RadioButton recentRadio, goodRadio;
    private RelativeLayout backLayout;
    private TextView emptyText;

    /**
     * All four come from the starting intent; commentType is passed unchanged to every comment
     * request and to the adapter.
     */
    private String comicId, episodeId, comicName, commentType;

    private RequestManager glideManager;

    private Activity activity = this;

    /**
     * Static, so every instance of this screen shares it. loadComments, loadPage and submitComment
     * overwrite it with each parsed reply, and updateCommentView only reads it.
     */
    private static CommentResponseVO latestResponse;
    /**
     * Each load or write replaces this with a new CommentApi. Like, report and delete reuse
     * whichever instance is current, which exists because onCreate always calls loadComments
     * first.
     */
    private CommentApi commentApi;
    /**
     * Nothing here changes it, so loadComments always sends offset 0 and fetches the first page.
     */
    private int page = 0;
    /**
     * Set by a successful like, report or delete, and read only when the screen closes.
     */
    private boolean hasChanged = false;

    /**
     * Stays null until the loadEmoticons reply is parsed; setupEmoticons reads it and runs only
     * after that.
     */
    private EmoticonSetResponse emoticonSets = null;

    private CustomEmoticonsKeyBoard emoticonKeyboard;
    /**
     * Blocks a second send while a write request is in flight. It is cleared as soon as any
     * reply arrives, whatever its status or content.
     */
    private boolean sendingInProgress = false;

    //콜백 주입을 위한 private 변수
    private EmoticonClickListener<Object> emoticonClickListener = new EmoticonClickListener<Object>() {

        @Override
        public void onEmoticonClick(Object emoticonBean, int actionType, boolean isDelBtn) {
            // Without the keyboard or its edit field there is nowhere to show a preview, so the
            // click is ignored.
            if (emoticonKeyboard != null && emoticonKeyboard.getEtChat() != null) {
                emoticonKeyboard.getEtChat().getSelectionStart();
                emoticonKeyboard.getEtChat().getText();

                String path = "";
                String code = "";



                // Only an EmoticonImageVO supplies an image; any other object leaves path and code
                // empty.
                if(emoticonBean instanceof EmoticonImageVO){
                    EmoticonImageVO bean = (EmoticonImageVO) emoticonBean;
                    path = bean.getFullUrl();
                    // The code joins the set index and the image index, so set 3 and image 17 give
                    // "3_17".
                    code = "" + bean.getEmoticonIdx() + "_" + bean.getIdx();
                }

                 // The preview attaches the choice to the keyboard, and submitComment later reads
                 // it back as the root view's tag.
                 emoticonKeyboard.showEmoticonPreview(emoticonKeyboard.getRootView(), path, code);
            }
        }
    };

    /*
    댓글 파싱
     */

    private CommentResponseVO parseCommentResponse(String json) {
        // A new mapper is built for each call and configured before it reads anything.
        ObjectMapper mapper = new ObjectMapper();
        CommentResponseVO productApiResponseVO = null;
        try {
            // Ignoring unknown fields lets the server add fields without breaking parsing, and an
            // empty array where an object is expected becomes null.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
            productApiResponseVO = mapper.readValue(json, new TypeReference<CommentResponseVO>() {});

        } catch (IOException e) {
            // Bad JSON is only printed, and the method returns null. Every caller checks for null
            // and stops.
            e.printStackTrace();
        }

        return productApiResponseVO;
    }

    /*
    Activity 시작
     */

    public static void start(Activity activity, String comicId, String episodeId, String comicName, String type) {
        // These extra keys must match the ones onCreate reads.
        Intent intent = new Intent(activity, EpisodeCommentActivity.class);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("type", type);
        // The caller receives request code 1103 with the result that onBackPressed sets.
        activity.startActivityForResult(intent, 1103);
    }


    /**
     * 키보드 셋업
     */
    private void setupEmoticons(){
        // Runs from the loadEmoticons reply, so emoticonSets is already assigned here.
        emoticonKeyboard = findViewById(R.id.emoticon_keyboard);
        emoticonKeyboard.setActivity(this);
        CustomEmoticonsAdapter pageSetAdapter = new CustomEmoticonsAdapter();
        List<EmoticonSetResponse.EmoticonSet> emoticonSetList = new ArrayList<>();

        // Primary sets come before secondary sets, which fixes the tab order. A null list is
        // skipped.
        if(emoticonSets.getPrimarySets() != null) {
            emoticonSetList.addAll(emoticonSets.getPrimarySets());
        }

        if(emoticonSets.getSecondarySets() != null) {
            emoticonSetList.addAll(emoticonSets.getSecondarySets());
        }

        // Each emoticon set becomes one paged tab of the keyboard.
        for(EmoticonSetResponse.EmoticonSet emoticonSet : emoticonSetList){
            CustomEmoticonPageSetEntity.Builder setBeanBuilder = new CustomEmoticonPageSetEntity.Builder<>();
            // 2 rows by 4 columns gives 8 emoticons per page, so a set of 20 fills 3 pages.
            setBeanBuilder.setRow(2);//row
            setBeanBuilder.setColumn(4);//col
            setBeanBuilder.setEmoticonList(emoticonSet.getEmoticons());
            setBeanBuilder.setPageViewListener(EmoticonViewHolderFactory
                .create(new EmoticonDisplayListener<Object>() {
                    @Override
                    public void onBindView(int globalPosition, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, final Object object, final boolean isDelBtn) {
                        // The display listener is generic, so each cell's object is cast back to
                        // the emoticon image type.
                        final EmoticonImageVO image = (EmoticonImageVO) object;
                        if (null != image) {
                            // A cell with an image URL is loaded through Picasso with a
                            // placeholder and made clickable.
                            if (image.getFullUrl() != null && !"".equals(image.getFullUrl())) {
                                // emoticon bg color
                                viewHolder.ly_root.setBackgroundResource(R.drawable.emoticon_bg_normal);

                                // emoticon image
                                RequestCreator requestCreator = Picasso.with(activity).load(image.getFullUrl());
                                requestCreator.placeholder(R.drawable.image_small_placeholder);
                                requestCreator.into(viewHolder.iv_emoticon);

                                // A tap sends the bound image to emoticonClickListener with action
                                // 0, which opens the preview.
                                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (emoticonClickListener != null) {
                                            emoticonClickListener.onEmoticonClick(image, 0, isDelBtn);
                                        }
                                    }
                                });
                            }else {
                                // A cell without a URL is loaded through Glide with no disk
                                // caching and is not clickable.
                                RequestBuilder<Bitmap> a = glideManager.asBitmap().load("");
                                a.diskCacheStrategy(DiskCacheStrategy.NONE);
                                a.format(DecodeFormat.PREFER_ARGB_8888);
                                a.into(viewHolder.iv_emoticon);
                                viewHolder.iv_emoticon.setClickable(false);
                            }

                        }

                    }

                }));

            // Each tab gets a highlighted icon and a normal icon from the set's tab icon.
            setBeanBuilder.setOnIconUrl(emoticonSet.getTabIcon().getOnFullUrl()); // tab_highlight
            setBeanBuilder.setOffIconUrl(emoticonSet.getTabIcon().getOffFullUrl());//tab_normal
            pageSetAdapter.addPageSet(setBeanBuilder.build());
        }

        // The adapter is set only after every page set has been added.
        emoticonKeyboard.setAdapter(pageSetAdapter);

        // The send listener is attached only here, so sending is not possible until the emoticon
        // reply has arrived.
        emoticonKeyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button btn = (Button) view;
                // A button with no tag counts as disabled, and the click does nothing.
                if(btn.getTag() == null){
                    //버튼 비활성화 상태
                    return;
                }

                // The tag holds a colour int; the button counts as enabled only when that int
                // equals icon_enable_red.
                if(activity.getResources().getColor(R.color.icon_enable_red) ==  (Integer) btn.getTag()){
                    //버튼 활성화 상태
                    if (AppController.getUserData().isLogin()) {
                        submitComment(view);
                    } else {
                        showLoginFragment(new LoginCallback() {
                            @Override
                            public void onSuccess(String info) {}

                            @Override
                            public void onFailure(String error) {}
                        });
                    }


                }


            }
        });



    }

    /*
    다음 페이지 댓글 로드
    */
    private void loadPage(int page, String type) {
        // Requests comments at offset page * 50 in the current sort order, so page 2 asks from
        // offset 100.
        commentApi = new CommentApi();
        commentApi.getComments(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int i, JSONObject jsonObject) {
                // A null reply only hides the overlay, and the list is left as it is.
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }

                try {
                    // The status is compared to the string "200" with equals, so any other value,
                    // or a non-string value, skips the update.
                    if (jsonObject.get("status").equals("200")) {
                        String dataJson = jsonObject.get("data").toString();
                        Log.i("json", dataJson);
                        // The shared response is replaced even when only appending, so it ends up
                        // holding just this page.
                        latestResponse = parseCommentResponse(dataJson);

                        if (latestResponse == null) {
                            return;
                        }

                        // Appends rather than replaces. Unlike loadComments, this does not refresh
                        // the title or the empty state.
                        commentAdapter.addComments(latestResponse.getComments());
                        commentAdapter.setImageServerUrl(latestResponse.getImageServerUrl());
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideOverlay();
                }

            }
        }, comicId, episodeId, getSortType(), page * 50, type);
    }

    /**
     * Static setter that submitComment uses to store the reply of a new comment.
     */
    public static void setLatestResponse(CommentResponseVO latestResponse) {
        EpisodeCommentActivity.latestResponse = latestResponse;
    }

    /*
    Sort Type
     */

    public String getSortType() {
        // Derived only from recentRadio: checked gives "recent", anything else gives "good".
        String sortType = "";

        if (recentRadio.isChecked()) {
            sortType = "recent";
        } else {
            sortType = "good";
        }

        return sortType;
    }

    /**
     * Read by onBackPressed to choose the result code.
     */
    public boolean getHasChanged() {
        return this.hasChanged;
    }

    /*
    에피소드 댓글 로드
     */
    public void loadComments(String sort, String type) {
        // Loads the first page in the given order and replaces the whole list through
        // updateCommentView.
        commentApi = new CommentApi();
        commentApi.getComments(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int i, JSONObject jsonObject) {
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }

                try {
                    if (jsonObject.get("status").equals("200")) {
                        String dataJson = jsonObject.get("data").toString();

                        Log.i("json", dataJson);

                        latestResponse = parseCommentResponse(dataJson);

                        if (latestResponse == null) {
                            return;
                        }

                        // The adapter keeps its episode names when the reply carries none.
                        if (latestResponse.getEpisodeNames() != null) {
                            commentAdapter.setEpisodeNames(latestResponse.getEpisodeNames());
                        }

                        // Skipped on a parse failure, so the old list stays on screen.
                        updateCommentView();
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideOverlay();
                }
            }
        }, comicId, episodeId, sort, page, type);
    }

    /**
     * Called only after a server reply reports success.
     */
    public void setHasChanged(boolean changed) {
        this.hasChanged = changed;
    }

    public void updateCommentView() {
        // Nothing changes on screen until a reply has been parsed.
        if (latestResponse == null) {
            return;
        }

        // A positive total shows the count in the title and the list. A zero or negative total
        // shows "댓글" and the empty text instead.
        if (latestResponse.getIntTotalCommentsCount() > 0) {
            // The count string returned by the reply is inserted into the
            // fragment_episode_comment_info format.
            String title = String.format(activity.getResources().getString(R.string.fragment_episode_comment_info), latestResponse.getStringTotalCommentsCount());

            TextView countTextView = (TextView)activity.findViewById(R.id.comment_title);
            countTextView.setText(title);
            emptyText.setVisibility(View.GONE);
            commentRecycler.setVisibility(View.VISIBLE);
        } else {
            TextView countTextView = (TextView)activity.findViewById(R.id.comment_title);
            countTextView.setText("댓글");
            emptyText.setVisibility(View.VISIBLE);
            commentRecycler.setVisibility(View.GONE);
        }

        // Replaces the adapter's list entirely, which drops any pages added by loadPage.
        commentAdapter.setComments(latestResponse.getComments());
        commentAdapter.setImageServerUrl(latestResponse.getImageServerUrl());
    }

    /*
    onBack
     */
    @Override
    public void onBackPressed() {
        // An open emoticon panel is closed first, so the first back press only hides it.
        if( emoticonKeyboard != null && emoticonKeyboard.isFuncLayoutShown()){
            emoticonKeyboard.hideFuncLayout();
        }else{
            // RESULT_OK tells the caller that comments changed; otherwise the caller receives
            // RESULT_FIRST_USER.
            setResult(getHasChanged() ? RESULT_OK : RESULT_FIRST_USER);
            super.onBackPressed();
        }

    }

    /*
    activity 생명주기 onCreate
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode_comment);

        // The title starts as "댓글" until updateCommentView sets a count.
        TextView countTextView = (TextView)activity.findViewById(R.id.comment_title);
        countTextView.setText("댓글");

        recentRadio = (RadioButton)findViewById(R.id.radio_recent);
        goodRadio = (RadioButton)findViewById(R.id.radio_good);
        backLayout = (RelativeLayout)findViewById(R.id.back_layout);
        emptyText = (TextView)findViewById(R.id.empty_text);

        // Any missing extra is read as null and passed on to the requests as it is.
        comicId = getIntent().getStringExtra("comic_id");
        episodeId = getIntent().getStringExtra("episode_id");
        comicName = getIntent().getStringExtra("comic_name");
        commentType = getIntent().getStringExtra("type");


        // Used only for image cells that have no URL.
        this.glideManager = Glide.with(this);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // Each radio click reloads the first page in that order and replaces the list.
        recentRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadComments("recent", commentType);
            }
        });

        goodRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadComments("good", commentType);
            }
        });

        commentRecycler = findViewById(R.id.comment_recycler);
        ArrayList<CommentResponseVO.CommentVO> commentList = new ArrayList<CommentResponseVO.CommentVO>();

        // The request is sent before the adapter exists, and its reply handler uses
        // commentAdapter, which is assigned a few lines below.
        loadComments("good", commentType);
        // Checking "good" keeps getSortType, and so loadPage, in step with this first load.
        goodRadio.setChecked(true);

        // The adapter starts with an empty list that the first reply fills.
        commentAdapter = new CommentAdapter(this, commentList, commentType);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        commentRecycler.setLayoutManager(horizontalLayoutManager);
        commentRecycler.setAdapter(commentAdapter);
        commentAdapter.setComicName(comicName);
        commentAdapter.setOnCommentClickListener(commentActionListener);



        // This second manager replaces the vertical one set above; the scroll listener is built on
        // it so the positions it reads match the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        commentRecycler.setLayoutManager(linearLayoutManager);
        commentRecycler.setNestedScrollingEnabled(false);
        // Each onLoadMore appends the next page in the current order.
        scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadPage(page, commentType);
            }
        };

        commentRecycler.addOnScrollListener(scrollListener);

        // Fetches the emoticon sets, whose reply builds the keyboard and the send button.
        loadEmoticons();

    }

    /**
     * Routes taps on a comment's like, report or delete view to the matching request. Each success
     * marks the screen changed and reloads the first page in the current order.
     */
    private CommentAdapter.OnCommentClickListener commentActionListener = new CommentAdapter.OnCommentClickListener() {
        @Override
        public void onCommentClick(View view, int position) {
            // Only liking needs a logged-in user here; report and delete are sent without that
            // check.
            if (view.getId() == R.id.comment_like) {
                if (AppController.getUserData().isLogin()) {
                    // Sends "on" when the like view is selected and "off" otherwise, for the
                    // comment at the tapped adapter position.
                    commentApi.likeComment(new ApiRequest.JsonResponseListener() {
                        @Override
                        public void onResponse(int i, JSONObject jsonObject) {
                            if (jsonObject == null) {
                                hideOverlay();
                                return;
                            }

                            try {
                                if (jsonObject.get("status").equals("200")) {
                                    // A missing "result" key throws JSONException, which is logged
                                    // and hides the overlay.
                                    boolean result = (boolean)jsonObject.get("result");
                                    Log.i("json", jsonObject.toString());

                                    if (result) {
                                        setHasChanged(true);
                                        Toast.makeText(getApplicationContext(), "정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();

                                        // The reload uses the checked radio, so the list keeps its
                                        // current order.
                                        String sort = "good";
                                        if (recentRadio.isChecked()) {
                                            sort = "recent";
                                        }

                                        loadComments(sort, commentType);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "관리자에게 문의하세요.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("JSONException :: ", e.getMessage());
                                hideOverlay();
                            }
                        }
                    }, commentAdapter.getItem(position).getIdx(), view.isSelected() ? "on" : "off");
                } else {
                    Toast.makeText(getApplicationContext(), "로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == R.id.comment_report) {
                // Handled the same way as a like: success reloads the list, and a false result
                // shows the contact-an-admin toast.
                commentApi.reportComment(new ApiRequest.JsonResponseListener() {
                    @Override
                    public void onResponse(int i, JSONObject jsonObject) {
                        if (jsonObject == null) {
                            hideOverlay();
                            return;
                        }

                        try {
                            if (jsonObject.get("status").equals("200")) {
                                boolean result = (boolean)jsonObject.get("result");
                                Log.i("json", jsonObject.toString());

                                if (result) {
                                    setHasChanged(true);
                                    Toast.makeText(getApplicationContext(), "정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();

                                    String sort = "good";
                                    if (recentRadio.isChecked()) {
                                        sort = "recent";
                                    }

                                    loadComments(sort, commentType);
                                } else {
                                    Toast.makeText(getApplicationContext(), "관리자에게 문의하세요.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                            hideOverlay();
                        }
                    }
                }, commentAdapter.getItem(position).getIdx());
            } else if (view.getId() == R.id.comment_delete) {
                // On success the toast is shown before the flag is set; the reload follows in the
                // same way as the other actions.
                commentApi.deleteComment(new ApiRequest.JsonResponseListener() {
                    @Override
                    public void onResponse(int i, JSONObject jsonObject) {
                        if (jsonObject == null) {
                            hideOverlay();
                            return;
                        }

                        try {
                            if (jsonObject.get("status").equals("200")) {
                                boolean result = (boolean)jsonObject.get("result");
                                Log.i("json", jsonObject.toString());

                                if (result) {
                                    Toast.makeText(getApplicationContext(), "정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
                                    setHasChanged(true);

                                    String sort = "good";
                                    if (recentRadio.isChecked()) {
                                        sort = "recent";
                                    }

                                    loadComments(sort, commentType);

                                } else {
                                    Toast.makeText(getApplicationContext(), "관리자에게 문의하세요.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                            hideOverlay();
                        }
                    }
                }, commentAdapter.getItem(position).getIdx());
            }
        }
    };

    @Override
    protected void onResume() {
        // Nothing is refreshed on resume; data reloads only through the listeners above.
        super.onResume();

    }

    /*
    키보드>>>
     */

    /**
     * 이모티콘 목록 로드
     */
    private void loadEmoticons(){
        // A null reply leaves the keyboard without pages and without a send listener.
        EmoticonApi api = new EmoticonApi();
        api.requestEmoticons(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int i, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }

                String sets = jsonObject.toString();
                // The whole reply body is parsed as the set list; setupEmoticons then builds the
                // keyboard from it.
                emoticonSets = JsonParser.fromJson(sets, EmoticonSetResponse.class);
                setupEmoticons();
            }
        });


    }



    /**
     * 댓글 등록 버튼
     * @param view
     */
    private void submitComment(View view){
        // Returns early when there is no keyboard or when both text and image are empty, so no
        // request is sent.
        if(activity == null){
            return ;
        }



        if(emoticonKeyboard == null){
            return;
        }

        // The attached emoticon code is read from the root view's tag and is empty when no
        // emoticon is attached.
        String image = emoticonKeyboard.getRootView().getTag() != null ? emoticonKeyboard.getRootView().getTag().toString() : "";
        String content = emoticonKeyboard.getEtChat().getText().toString();

        if( "".equals(content) && "".equals(image)){
           return ;
        }

        // A second tap while a write is in flight is dropped.
        if(sendingInProgress){
            return ;
        }

        // Set before the request and cleared as soon as any reply arrives.
        sendingInProgress = true;

        commentApi = new CommentApi();
        commentApi.writeComment(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int i, JSONObject jsonObject) {
                // A null reply clears the flag so that the user can try again.
                if (jsonObject == null) {
                    sendingInProgress = false;
                    hideOverlay();
                    return;
                }

                sendingInProgress = false;

                try {
                    // A non-"200" status leaves the text and the attachment in place.
                    if (jsonObject.get("status").equals("200")) {
                        Boolean result = (Boolean)jsonObject.get("result");
                        Log.i("json", jsonObject.toString());

                        // On success the input and the attached emoticon are cleared so the next
                        // comment starts empty.
                        if (result) {
                            sendingInProgress = false;

                            // Refreshes the send button's state after a successful post.
                            emoticonKeyboard.updateSendButton();

                            emoticonKeyboard.getEtChat().setText("");
                            emoticonKeyboard.getRootView().setTag(null);//remove attached image

                            Toast.makeText(getApplicationContext(), getString(R.string.comment_toast_submitted), Toast.LENGTH_SHORT).show();
                            // The reply's data holds the refreshed list, which replaces the shared
                            // response and is rendered at once.
                            EpisodeCommentActivity.setLatestResponse(
                                    parseCommentResponse(jsonObject.get("data").toString())
                            );

                            updateCommentView();
                            // The list scrolls to the top after rendering.
                            commentRecycler.scrollToPosition(0);
                        } else {
                            sendingInProgress = false;
                            // A refused post shows the server's own message, and the input is kept
                            // for editing.
                            Toast.makeText(getApplicationContext(), jsonObject.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideOverlay();
                }

            }
        }, comicId, episodeId, content, image);
    }

}

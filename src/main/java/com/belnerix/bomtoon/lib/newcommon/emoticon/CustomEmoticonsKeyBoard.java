/*
 * A chat input bar that combines an EmoticonsEditText with a FuncLayout panel holding an emoticon
 * pager, its page indicator and a page-set toolbar. The constructor inflates the layout, binds the
 * child views, then adds the emoticon panel under key -1 and wires the listeners, in that order,
 * because each step looks up views the previous one created. Soft-keyboard callbacks from
 * AutoHeightLayout size and show the panel. The back key is handled through the ignoreBackKey
 * flag, shared by onBackKeyClick and dispatchKeyEvent. The send button's color and tag follow
 * whether there is text or a previewed emoticon, and most of that logic waits until setActivity
 * has been called.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;

import java.util.ArrayList;

import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class CustomEmoticonsKeyBoard extends AutoHeightLayout implements View.OnClickListener, CustomEmoticonsFuncView.IndicatorListener, CustomEmoticonsToolBarView.ToolBarListener, EmoticonsEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener {
    protected LayoutInflater inflater;
    protected EmoticonsEditText etChat;
    protected ImageView ivEmoticon;
    protected RelativeLayout layoutEmoticons;
    protected Button btnSend;
    protected RelativeLayout layoutPreviewEmoticon;
    protected ImageView ivPreview;
    protected View viewPreview;
    protected ImageView ivSend;
    protected FuncLayout funcLayout;
    protected CustomEmoticonsFuncView emoticonsFuncView;
    protected CustomEmoticonsIndicatorView emoticonsIndicatorView;
    protected CustomEmoticonsToolBarView emoticonsToolBarView;
    /**
     * Set when the edit text reports a back press while the panel is shown, so that
     * dispatchKeyEvent swallows exactly one following back event instead of acting on it a second
     * time.
     */
    protected boolean ignoreBackKey = false;
    /**
     * Stays null until setActivity is called; onClick, updateSendButton, showEmoticonPreview and
     * afterTextChanged all do nothing while it is null.
     */
    private Activity activity = null;
    /**
     * The last keyboard height that was at least 20% of the decor view height; 0 means no such
     * height has been seen yet.
     */
    private int lastKeyboardHeight = 0;
    private RequestManager glideManager;

    public CustomEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null context nothing is inflated, and every view field stays null.
        if (context == null) {
            return;
        }

        this.glideManager = Glide.with(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before initViews, because findViewById only finds children that are
        // already attached; initComponents needs funcLayout and etChat bound first.
        inflateLayout();

        initViews();
        initComponents();
    }

    protected void initViews() {
        this.etChat = (EmoticonsEditText) this.findViewById(IdRes.et_chat);
        this.ivEmoticon = (ImageView) this.findViewById(IdRes.iv_emoticon);
        this.layoutEmoticons = (RelativeLayout) this.findViewById(IdRes.layout_emoticons);
        this.btnSend = (Button) this.findViewById(IdRes.btn_send);
        this.funcLayout = (FuncLayout) this.findViewById(IdRes.func_layout);
        this.layoutPreviewEmoticon = (RelativeLayout) this.findViewById(IdRes.layout_preview_emoticon);
        this.ivSend = (ImageView) this.findViewById(IdRes.iv_send);
        this.ivPreview = (ImageView) this.findViewById(IdRes.iv_preview);

        // Clicks on the emoticon icon and the send icon are routed to onClick.
        this.ivEmoticon.setOnClickListener(this);
        this.etChat.setOnBackKeyClickListener(this);
        this.ivSend.setOnClickListener(this);
    }

    /**
     * Returns false while the panel is not bound yet as well as when it is hidden.
     */
    public boolean isFuncLayoutShown() {
        if (null == funcLayout)
            return false;
        return funcLayout.isShown();
    }

    /**
     * Closes the soft keyboard, hides every function view and returns the emoticon icon to its
     * normal image.
     */
    public void hideFuncLayout() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.hideAllFuncView();
        ivEmoticon.setImageResource(DrawableRes.ic_emoticon_normal);
    }

    /**
     * Hides the emoticon preview and sets the button tag to the send_inactive or send_active color
     * int, depending on whether the input is empty.
     */
    public void updateSendButton() {
        if (getContext() == null || activity == null) {
            return;
        }
        layoutPreviewEmoticon.setVisibility(View.GONE);
        if (etChat.getText().toString() == null || "".equals(etChat.getText().toString())) {
            btnSend.setBackgroundColor(activity.getResources().getColor(ColorRes.send_inactive));
            btnSend.setTag(activity.getResources().getColor(ColorRes.send_inactive));
        } else {
            btnSend.setTag(activity.getResources().getColor(ColorRes.send_active));
            // Clearing the root view's tag means that once the text is emptied again,
            // afterTextChanged will turn the button inactive.
            getRootView().setTag(null);
        }
    }


    /**
     * 显示表情布局
     */
    protected void showEmoticonLayout() {
        layoutEmoticons.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏功能布局
     */
    protected void hideEmoticonLayout() {
        layoutEmoticons.setVisibility(View.GONE);
        hideFuncLayout();
    }

    /**
     * 底部布局显示或隐藏
     *
     * @param funcKey 底部布局的key
     */
    protected void showFuncLayout(int funcKey) {
        // The emoticon container is made visible before toggling, and toggleFuncView receives the
        // keyboard state and the edit text so that it can switch between the keyboard and the
        // panel.
        showEmoticonLayout();
        funcLayout.toggleFuncView(funcKey, isSoftKeyboardPop(), etChat);
    }

    /**
     * 功能布局现在状态的改变方法
     */
    protected void onFuncStateChanged() {
    }

    /**
     * 重置功能布局的高度
     */
    protected void setFuncViewHeight(int height) {
        // The cast assumes funcLayout sits in a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }

    @Override
    public void onFuncChange(int funckey) {
        // Key -1 is the emoticon panel registered in initFuncViews, so the icon shows as selected
        // only while that panel is current; OnSoftPop passes Integer.MIN_VALUE, which resets it to
        // normal.
        if (-1 == funckey) {
            ivEmoticon.setImageResource(DrawableRes.ic_emoticon_selected);
        } else {
            ivEmoticon.setImageResource(DrawableRes.ic_emoticon_normal);
        }
        onFuncStateChanged();
    }

    @Override
    public void onPageSelected(int position, CustomPageSetEntity pageSetEntity) {
        emoticonsIndicatorView.selectPage(position, pageSetEntity);
    }

    @Override
    public void onPageChanged(int position, int oldPosition, CustomPageSetEntity pageSetEntity) {
        emoticonsIndicatorView.updateSelection(oldPosition, position, pageSetEntity);
    }

    /**
     * 切换表情PageSet回调方法
     *
     * @param pageSetEntity 表情PageSet实体
     */
    @Override
    public void onPageSetChanged(CustomPageSetEntity pageSetEntity) {
        // Keeps the toolbar highlight in step with the pager when paging crosses into another page
        // set, matching by uuid.
        emoticonsToolBarView.setToolBtnSelect(pageSetEntity.getUuid());
    }

    /**
     * 工具栏项的点击回调方法
     *
     * @param pageSetEntity 表情PageSet实体
     */
    @Override
    public void onToolBarItemClick(CustomPageSetEntity pageSetEntity) {
        // The reverse direction: a toolbar tap moves the pager to that page set.
        emoticonsFuncView.setCurrentPageSet(pageSetEntity);
    }

    /**
     * 显示表情预览
     *
     * @param emoticonUrl 表情的url
     * @param emoticonTag 表情的tag
     */
    public void showEmoticonPreview(final View view, final String emoticonUrl, String emoticonTag) {
        // Requires an activity and a non-null tag. It shows the preview, marks the send button
        // active and stores the tag on the passed view. The image load is posted to the view's
        // message queue, so it runs after the current frame; Glide decodes ARGB_8888, center-crops
        // and shows the placeholder until the bitmap arrives.
        if (activity == null) {
            return;
        }

        if (emoticonTag == null) {
            return;
        }

        layoutPreviewEmoticon.isShown();
        layoutPreviewEmoticon.setVisibility(View.VISIBLE);
        btnSend.setBackgroundColor(activity.getResources().getColor(ColorRes.send_active));
        btnSend.setTag(activity.getResources().getColor(ColorRes.send_active));
        view.setTag(emoticonTag);

        view.post(new Runnable() {
            @Override
            public void run() {
                if (glideManager != null) {
                    glideManager.asBitmap().load(emoticonUrl).centerCrop()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .placeholder(DrawableRes.emoticon_placeholder)
                            .into(ivPreview);
                }
            }
        });
    }

    public View inflatePreviewView() {
        // Inflated with a null parent, so the XML root's layout params are not applied; the view
        // is kept in viewPreview and also returned.
        viewPreview = inflater.inflate(LayoutRes.view_emoticons_func, null);
        return viewPreview;
    }

    protected void inflateLayout() {
        // Attaches the keyboard layout directly as children of this view.
        inflater.inflate(LayoutRes.view_emoticons_keyboard, this);
    }

    /**
     * 设置EditText的触摸和文本变化监听
     */
    protected void initEditTextListeners() {
        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focusability is enabled on the first touch; returning false lets the edit text
                // still handle the touch itself, for cursor placement and the keyboard.
                if (!etChat.isFocused()) {
                    etChat.setFocusable(true);
                    etChat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (activity == null) {
                    return;
                }

                // Three cases. Non-empty text makes the button active. Empty text with no
                // root-view tag makes it inactive. Empty text while the root view still carries a
                // tag keeps it active. For example, typing "a" makes it active, and deleting it
                // makes it inactive unless a tag is set on the root view.
                if (!TextUtils.isEmpty(s)) {
                    btnSend.setBackgroundColor(activity.getResources().getColor(ColorRes.send_active));
                    btnSend.setTag(activity.getResources().getColor(ColorRes.send_active));
                } else if (getRootView().getTag() == null) {
                    btnSend.setBackgroundColor(activity.getResources().getColor(ColorRes.send_inactive));
                    btnSend.setTag(activity.getResources().getColor(ColorRes.send_inactive));
                } else {
                    btnSend.setBackgroundColor(activity.getResources().getColor(ColorRes.send_active));
                    btnSend.setTag(activity.getResources().getColor(ColorRes.send_active));
                }
            }
        });
    }

    /**
     * 初始化相关view
     */
    protected void initFuncViews() {
        View previewView = inflatePreviewView();
        // Key -1 ties together the iv_emoticon click in onClick, showFuncLayout(-1) and the check
        // in onFuncChange.
        funcLayout.addFuncView(-1, previewView);
        // These lookups run after addFuncView, so views inside the newly added preview layout are
        // already among this layout's descendants.
        emoticonsFuncView = (CustomEmoticonsFuncView) findViewById(IdRes.emoticons_func_view);
        emoticonsIndicatorView = (CustomEmoticonsIndicatorView) findViewById(IdRes.emoticons_indicator_view);
        emoticonsToolBarView = (CustomEmoticonsToolBarView) findViewById(IdRes.emoticons_tool_bar_view);
        emoticonsFuncView.setOnIndicatorListener(this);
        emoticonsToolBarView.setOnToolBarItemClickListener(this);
        funcLayout.setOnFuncChangeListener(this);
    }

    /**
     * 初始化组件
     */
    protected void initComponents() {
        initFuncViews();
        initEditTextListeners();
    }

    @Override
    public void onSoftKeyboardHeightChanged(int keyBoardHeight) {
        // Passes the new keyboard height on, so the panel occupies the same space the keyboard
        // did.
        funcLayout.updateHeight(keyBoardHeight);
    }

    @Override
    public void OnSoftPop(int keyBoardHeight) {
        // Heights under 20% of the decor view are treated as unreliable and replaced by the last
        // good height. With a 2000px decor view the threshold is 400: a report of 150 after an
        // earlier 800 becomes 800, while a report of 900 is stored. Before any good height has
        // been seen, a small value passes through unchanged.
        if (keyBoardHeight < (int) (((Activity) getContext()).getWindow().getDecorView().getHeight() * 0.2f)) {
            if (lastKeyboardHeight != 0) {
                keyBoardHeight = lastKeyboardHeight;
            }
        } else {
            lastKeyboardHeight = keyBoardHeight;
        }
        super.OnSoftPop(keyBoardHeight);

        // The panel is made visible after the layout resizes, and Integer.MIN_VALUE matches no
        // panel key, so the emoticon icon shows as normal while the keyboard is up.
        funcLayout.setVisibility(true);
        onFuncChange(Integer.MIN_VALUE);
    }

    @Override
    public void onBackKeyClick() {
        // Acts only while the panel is shown; the flag makes dispatchKeyEvent consume the back
        // event that follows, so one press does not close the panel twice.
        if (funcLayout.isShown()) {
            ignoreBackKey = true;
            hideFuncLayout();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public RelativeLayout getLayoutPreviewEmoticon() {
        return layoutPreviewEmoticon;
    }

    public CustomEmoticonsFuncView getEmoticonsFuncView() {
        return emoticonsFuncView;
    }

    public CustomEmoticonsIndicatorView getEmoticonsIndicatorView() {
        return emoticonsIndicatorView;
    }

    public CustomEmoticonsToolBarView getEmoticonsToolBarView() {
        return emoticonsToolBarView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press first consumes a pending ignoreBackKey, otherwise it hides a visible panel;
        // when neither applies it falls through to default with no break and reaches the
        // superclass.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (ignoreBackKey) {
                    ignoreBackKey = false;
                    return true;
                }
                if (funcLayout.isShown()) {
                    hideFuncLayout();
                    return true;
                }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setActivity has been called.
        if (activity == null) {
            return;
        }
        if (v.getId() == IdRes.btn_voice_or_text) {
            if (layoutEmoticons.isShown()) {
                hideEmoticonLayout();
            } else {
                showEmoticonLayout();
                EmoticonsKeyboardUtils.openSoftKeyboard(etChat);
            }

        } else if (v.getId() == IdRes.iv_emoticon) {
            // -1 opens the emoticon panel and -2 the multimedia key.
            showFuncLayout(-1);
        } else if (v.getId() == IdRes.btn_multimedia) {
            showFuncLayout(-2);
        } else if (v.getId() == IdRes.iv_send) {
            updateSendButton();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The toolbar gets one item per page set, in list order, before the pager receives the
     * adapter; the pager is given the adapter even when it is null.
     */
    public void setAdapter(CustomEmoticonsAdapter adapter) {
        if (adapter != null) {
            ArrayList<CustomPageSetEntity> pageSetEntities = adapter.getPageSetEntityList();
            if (pageSetEntities != null) {
                for (CustomPageSetEntity pageSetEntity : pageSetEntities) {
                    emoticonsToolBarView.addToolItem(pageSetEntity);
                }
            }
        }
        emoticonsFuncView.setAdapter(adapter);
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        if (funcLayout.isOnlyShowSoftKeyboard()) {
            hideFuncLayout();
        } else {
            onFuncChange(funcLayout.getCurrentFuncKey());
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // When the host activity is full screen, child focus requests are dropped; the
        // context must be an Activity.
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The same full-screen rule applies here; returning false reports that no focus was taken.
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

}

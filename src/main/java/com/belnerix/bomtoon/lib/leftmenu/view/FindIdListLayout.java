/*
 * Popup that shows found ids. The constructor inflates the layout and caches the list, the paging
 * buttons and the notice. Callers then wire prev and next to a PageClickListener and hand over the
 * id list, which a FindIdListAdapter shows in a vertical RecyclerView.
 */
package com.belnerix.bomtoon.lib.leftmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.data.IdListResponseVO;

import java.util.List;

/**
*@desc 아이디 찾기 성공 팝업
*/
public class FindIdListLayout extends LinearLayout {

    private RecyclerView    recyclerView;
    private TextView        prevPageText, nextPageText, moreNoticeText;

    public FindIdListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Must run before setClickPage or setIdListAdapter, since both use the views cached here.
     */
    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(LayoutRes.findIdList, this);

        recyclerView = v.findViewById(IdRes.idListRecycler);
        prevPageText = v.findViewById(IdRes.prevPageButton);
        nextPageText = v.findViewById(IdRes.nextPageButton);
        moreNoticeText = v.findViewById(IdRes.moreNoticeText);
    }

    /**
     * Each button forwards to the matching listener method, and calling this again replaces both
     * handlers.
     */
    public void setClickPage(final PageClickListener listener) {
        prevPageText.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View view) {
            listener.onPrevClick();
           }
        });
        nextPageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNextClick();
            }
        });
    }

    public void setIdListAdapter(List<IdListResponseVO.IdVO> items) {
        // more than 20 results: show the notice that not all ids are listed
        if(items != null && items.size() > 0) {
            // For example, 21 items show the notice and 20 hide it. A null or empty list skips
            // this block and leaves the notice as it was.
            if(items.size() > 20) {
                moreNoticeText.setVisibility(VISIBLE);
            } else {
                moreNoticeText.setVisibility(GONE);
            }
        }

        // Each call sets a new adapter and layout manager, replacing any earlier list. The adapter
        // is built even for null or empty items.
        FindIdListAdapter adapter = new FindIdListAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public interface PageClickListener {
        void onPrevClick();
        void onNextClick();
    }
}

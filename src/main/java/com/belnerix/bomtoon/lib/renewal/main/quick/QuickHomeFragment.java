/*
 * Gives QuickPageFragment the weekly list of all days. Both the first and the later pages take the
 * week type from the All entry of the model's enum.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonWeeklyModel;

/**
 * The quick menu's home page: this week's comics of every day (weekly, week "all").
 */
public class QuickHomeFragment extends QuickPageFragment {

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        WebtoonWeeklyModel model = new WebtoonWeeklyModel();
        // Offset 0 goes to model.a without an offset, and any other offset goes to model.b with
        // it.
        if (offset == 0) {
            model.a(listener, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.All.getType());
        } else {
            model.b(listener, WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.All.getType(), offset);
        }
    }

    @Override
    protected String categoryName() {
        return "퀵메뉴";
    }
}

package com.belnerix.bomtoon.lib.renewal.main.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import java.util.Map;

/**
 * The older lists of comics: a list by its url and index ({result, data:{comics, date, title}}), the PD picks
 * by url ({result, data:{theme}}), the hot clip details of an action type, and the wait-free list of a
 * category (main/wait_free_comics_list).
 */
public class ComicListRequest extends ApiRequest {

    public void requestComicList(JsonResponseListener listener, String url, String idx) {
        setListner(listener);
        Map<String, String> params = ApiCall.commonParams();
        params.put("idx", idx == null ? "" : idx);
        ApiCall.post(this, url, params);
    }

    public void requestPdsPickList(JsonResponseListener listener, String url) {
        setListner(listener);
        ApiCall.post(this, url, ApiCall.commonParams());
    }

    public void requestHotClipDetail(JsonResponseListener listener, String type) {
        setListner(listener);
        ApiCall.post(this, Globals.getInstance().hotclipDetailsUrl(type == null ? "" : type), ApiCall.commonParams());
    }

    public void request(JsonResponseListener listener, String url, String category) {
        setListner(listener);
        Map<String, String> params = ApiCall.commonParams();
        params.put("category", category == null ? "" : category);
        ApiCall.post(this, url, params);
    }
}

package com.belnerix.bomtoon.lib.leftmenu.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import java.util.Map;

/**
 * The user's gift box.
 */
public class GiftApi {

    /** present: the user's gifts (GiftResponseVO). */
    public void getGifts(ApiRequest.JsonResponseListener listener) {
        LeftMenuRequest.post(Globals.getInstance().presentUrl(), LeftMenuRequest.params(), listener);
    }

    /** present/recvPresentComic: takes the gift giftIdx of the user's ticket myTicketIdx (CommonResponseVO). */
    public void sendGift(String myTicketIdx, String giftIdx, ApiRequest.JsonResponseListener listener) {
        Map<String, String> params = LeftMenuRequest.params();
        params.put("idx", myTicketIdx);
        params.put("present_idx", giftIdx);
        LeftMenuRequest.post(Globals.getInstance().recvPresentComicUrl(), params, listener);
    }
}

/*
 * Asks the server for the left menu's banners in a form POST that carries the user's auth key, and
 * passes the answer to the caller's listener.
 */
package com.belnerix.bomtoon.lib.leftmenu.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

/**
 * The left menu's two banners.
 */
public class BannerApi {

    /** etc/get_left_banners: LogoutBannerVO. */
    public void request(ApiRequest.JsonResponseListener listener) {
        LeftMenuRequest.post(Globals.getInstance().getLeftBanners(), LeftMenuRequest.params(), listener);
    }
}

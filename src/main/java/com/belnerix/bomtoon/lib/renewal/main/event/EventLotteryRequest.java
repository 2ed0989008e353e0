package com.belnerix.bomtoon.lib.renewal.main.event;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.ApiCall;

import java.util.Map;

/**
 * The event lottery: which lottery a screen offers (event/checkLottery with the screen's event code:
 * EventLotteryVO {result, image, url}), and the draw at the lottery's url (EventLotteryResultVO).
 */
public class EventLotteryRequest extends ApiRequest {

    /** The event codes of the screens that offer a lottery. */
    public static final String LOTTERY_EVENT_CODE = "new_comics";
    public static final String DEFAULT = "author";
    public static final String EVENT_LOTTERY_ID = "free_publish";
    public static final String EPISODE_LIST = "episode_list";
    public static final String LIBRARY = "library";

    public void request(JsonResponseListener listener, String eventCode) {
        setListner(listener);
        Map<String, String> params = ApiCall.commonParams();
        params.put("event_code", eventCode == null ? "" : eventCode);
        ApiCall.post(this, Globals.getInstance().checkLotteryUrl(), params);
    }

    public void requestResult(JsonResponseListener listener, String url) {
        setListner(listener);
        ApiCall.post(this, url, ApiCall.commonParams());
    }
}

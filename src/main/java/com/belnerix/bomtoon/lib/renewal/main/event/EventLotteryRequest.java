package com.belnerix.bomtoon.lib.renewal.main.event;

import com.belnerix.bomtoon.lib.network.request.ApiRequest;

/**
 * The event lottery's request: the event codes of the screens that offer a lottery, which the screens pass to
 * BaseActivity.requestEventLottery (event/checkLottery with "event_code", answered as EventLotteryVO).
 */
public class EventLotteryRequest extends ApiRequest {

    public static final String LOTTERY_EVENT_CODE = "new_comics";
    public static final String DEFAULT = "author";
    public static final String EVENT_LOTTERY_ID = "free_publish";
    public static final String EPISODE_LIST = "episode_list";
    public static final String LIBRARY = "library";
}

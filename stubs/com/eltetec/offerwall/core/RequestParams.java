/*
 * Stand-in for the Eltetec offerwall SDK's RequestParams (the SDK is not served by Maven Central): the ticket
 * page's info and the form parameters of its requests. Written from TicketViewModel's calls.
 */
package com.eltetec.offerwall.core;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private final TicketPageInfo pageInfo = new TicketPageInfo();

    public TicketPageInfo getPageInfo() {
        return pageInfo;
    }

    public Map<String, String> getCommonParams() {
        return new HashMap<>();
    }

    public Map<String, String> getParams(int cpNo) {
        Map<String, String> params = getCommonParams();
        params.put("cp_no", String.valueOf(cpNo));
        return params;
    }
}

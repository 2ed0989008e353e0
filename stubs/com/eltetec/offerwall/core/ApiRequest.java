/*
 * Stand-in for the Eltetec offerwall SDK's ApiRequest (the SDK is not served by Maven Central): a request to the
 * ad server with its method, URL, listeners and form parameters. Written from TicketViewModel's calls.
 */
package com.eltetec.offerwall.core;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    private final ErrorListener errorListener;

    public interface Listener {
        void onResponse(String response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    public ApiRequest(int method, String url, Listener listener, ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    protected Map<String, String> getParams() {
        return new HashMap<>();
    }

    void deliverError(Exception error) {
        errorListener.onErrorResponse(error);
    }
}

/*
 * Fetches offerwall ticket data from the reward server and publishes the results through LiveData
 * for the UI to observe. Each request method sets loading to true and adds an ApiRequest to the
 * shared queue. In its callbacks, each one clears loading and then either passes the body to the
 * matching parse method or posts error 1001. Every parse method reads the code field: zero fills
 * model objects and posts them, any other value posts 1008 with the server's msg, and any
 * JSONException posts 1002. The error, loading, totalPoint and ticketCoupons streams are written
 * by several calls, so an observer sees whichever finished last.
 */
package com.eltetec.offerwall.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eltetec.offerwall.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketViewModel extends BaseViewModel2{

    /**
     * Obtained once from RequestQueueProvider in the constructor; every request method adds to it,
     * and onCleared calls cancelAll on it.
     */
    private final RequestQueue requestQueue;

    /**
     * Written by both parseTicketHistory and parseTicketPage, so it holds the total from whichever
     * of those responses was parsed last.
     */
    private final MutableLiveData<Integer> totalPoint = new MutableLiveData<>();
    /**
     * Shared by parseTicketCoupons and parseTicketPage; the page variant puts its caller-supplied
     * coupon first and caps server items at five, while the plain list keeps every item.
     */
    private final MutableLiveData<List<TicketCoupon>> ticketCoupons = new MutableLiveData<>();
    private final MutableLiveData<TicketCoupon> ticketCouponDetail = new MutableLiveData<>();
    private final MutableLiveData<TicketHistory> ticketHistory = new MutableLiveData<>();

    /**
     * Only ever posted true; a failed send or a bad response arrives on error instead, so
     * observers must watch both streams.
     */
    private final MutableLiveData<Boolean> smsSendResult = new MutableLiveData<>();

    /**
     * Like smsSendResult, set only to true after a zero code from the auth response; every failure
     * goes to error.
     */
    private final MutableLiveData<Boolean> smsAuthResult = new MutableLiveData<>();

    
    /**
     * Filled by parseCouponBox with every item of item_list, including the kt_shop text and URL
     * fields.
     */
    private final MutableLiveData<List<CouponItem>> couponBox = new MutableLiveData<>();

    /**
     * Holds the coupon from a successful exchange; parseCouponExchange does not set the two
     * kt_shop fields that coupon box items carry.
     */
    private final MutableLiveData<CouponItem> coupnExchange = new MutableLiveData<>();


    public LiveData<List<CouponItem>> getCouponBox() {return couponBox;}

    public LiveData<TicketCoupon> getTicketCouponDetail() {return ticketCouponDetail;}

    public LiveData<CouponItem> getCouponExchange() {return coupnExchange;}

    
    /**
     * Changed with setValue, which LiveData allows only on the main thread, while results use
     * postValue; a posted result is therefore delivered after loading has already gone false.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * One stream for every request and parse failure: 1001 comes from request error callbacks,
     * 1002 from JSON parse failures, and 1008 from a non-zero code, carrying the server's msg
     * text.
     */
    private final MutableLiveData<ApiError> error = new MutableLiveData<>();


    public LiveData<ApiError> getError() {
        return error;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<List<TicketCoupon>> getTicketCoupons() {
        return ticketCoupons;
    }

    public LiveData<TicketHistory> getTicketHistory() {
        return ticketHistory;
    }

    public LiveData<Integer> getTotalPoint() {
        return totalPoint;
    }

    public LiveData<Boolean> getSmsAuthResult() {
        return smsAuthResult;
    }

    public LiveData<Boolean> getSmsSendResult() {
        return smsSendResult;
    }

    /**
     * The context is used only to get the queue and is not stored, so each request and parse
     * method takes its own context for strings and errors.
     */
    public TicketViewModel(Context context) {
        requestQueue = RequestQueueProvider.get(context);
    }
    /**
     * Reads one product from top-level fields rather than from item_list. With code 0 every field
     * is required: a missing p_desc, for example, throws and posts 1002 instead of a partial
     * coupon.
     */
    public void parseTicketCouponDetail(Context context, String response) {
        try{
            Logger.debug("parseTicketCouponDetail", response);
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                TicketCoupon ticketCoupon = new TicketCoupon();
                ticketCoupon.setCpNo(jsonObject.getInt("cp_no"));
                ticketCoupon.setBrand(jsonObject.getString("p_brand"));
                ticketCoupon.setName(jsonObject.getString("p_name"));
                ticketCoupon.setImg(jsonObject.getString("p_img"));
                ticketCoupon.setMinusPoint(jsonObject.getInt("minus_point"));
                ticketCoupon.setDesc(jsonObject.getString("p_desc"));
                ticketCouponDetail.postValue(ticketCoupon);
            } else {
                // msg is required on this path too; if it is absent, getString throws and the
                // outer catch reports 1002 instead of 1008.
                String errorMsg = jsonObject.getString("msg");
                error.postValue(new ApiError(1008, errorMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.postValue(new ApiError(context, 1002));
        }
    }
    /**
     * Builds a TicketHistory from the period dates and item_list, then posts it and the
     * total_point value, but only when every item parses. An empty item_list yields a history with
     * an empty items list and still posts the total.
     */
    public void parseTicketHistory(Context context, String response) {
        try{
            Logger.debug("parseTicketHistory", response);
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                TicketHistory ticketHistory = new TicketHistory();
                ArrayList<TicketHistoryItem> items = new ArrayList<>();
                // This local shadows the totalPoint field; the field is updated through
                // this.totalPoint once parsing has succeeded, and the same holds for the
                // ticketHistory local.
                int totalPoint = 0;
                // Fields are filled in order. A failure partway is rethrown and reported as 1002,
                // so no history or total is posted.
                try {
                    ticketHistory.setStartDate(jsonObject.getString("start_date"));
                    ticketHistory.setEndDate(jsonObject.getString("end_date"));
                    totalPoint = jsonObject.getInt("total_point");
                    JSONArray jsonArray = jsonObject.getJSONArray("item_list");
                    // Each item needs all five keys, with point as an int; one bad item stops the
                    // loop and discards the items already built.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        TicketHistoryItem contract = new TicketHistoryItem();
                        contract.setRegDate(item.getString("reg_date"));
                        contract.setExpireDate(item.getString("expire_date"));
                        contract.setTitle(item.getString("title"));
                        contract.setStatus(item.getString("status"));
                        contract.setPoint(item.getInt("point"));
                        items.add(contract);
                    }
                    ticketHistory.setItems(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw e;
                }
                this.ticketHistory.postValue(ticketHistory);
                this.totalPoint.postValue(totalPoint);
            } else {
                String errorMsg = jsonObject.getString("msg");
                error.postValue(new ApiError(1008, errorMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.postValue(new ApiError(context, 1002));
        }
    }
    /**
     * On success only code is read; no other field of the response is used, and smsAuthResult
     * receives true.
     */
    public void parseTicketSmsAuth(Context context, String response) {
        try{
            Logger.debug("parseTicketSmsAuth", response);
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                smsAuthResult.postValue(true);
            } else {
                String errorMsg = jsonObject.getString("msg");
                error.postValue(new ApiError(1008, errorMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.postValue(new ApiError(context, 1002));
        }
    }
    /**
     * Same shape as parseTicketSmsAuth, for the send step: code 0 posts true to smsSendResult, and
     * anything else goes to error.
     */
    public void parseTicketSmsSend(Context context, String response) {
        try{
            Logger.debug("parseTicketSmsSend", response);
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                smsSendResult.postValue(true);
            } else {
                String errorMsg = jsonObject.getString("msg");
                error.postValue(new ApiError(1008, errorMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.postValue(new ApiError(context, 1002));
        }
    }

    /**
     * Turns item_list into CouponItem objects whose nine fields are all required. An absent
     * item_list also throws and posts 1002 rather than an empty box, while an empty array posts an
     * empty list.
     */
    public void parseCouponBox(Context context, String response) {
        try{
            Logger.debug("parseCouponBox", response);
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                ArrayList<CouponItem> couponItemList = new ArrayList<>();
                // A bad item stops the loop and is reported as 1002, and no box is posted.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("item_list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        CouponItem couponItem = new CouponItem();
                        couponItem.setPinNo(item.getString("pin_no"));
                        couponItem.setPayDate(item.getString("pay_date"));
                        couponItem.setExpireDate(item.getString("expire_date"));
                        couponItem.setBrand(item.getString("p_brand"));
                        couponItem.setName(item.getString("p_name"));
                        couponItem.setImg(item.getString("p_img"));
                        couponItem.setMinusPoint(item.getInt("minus_point"));
                        couponItem.setKtShopText(item.getString("kt_shop_text"));
                        couponItem.setKtShopUrl(item.getString("kt_shop_url"));
                        couponItemList.add(couponItem);
                    }  
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw e;
                }
                couponBox.postValue(couponItemList);
            } else {
                String errorMsg = jsonObject.getString("msg");
                error.postValue(new ApiError(1008, errorMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.postValue(new ApiError(context, 1002));
        }
    }

    /**
     * Reads the exchanged coupon from the top level of the response, using the coupon box item
     * keys without the two kt_shop fields.
     */
    public void parseCouponExchange(Context context, String response) {
        try{
            Logger.debug("parseCouponExchange", response);
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                CouponItem couponItem = new CouponItem();
                couponItem.setPinNo(jsonObject.getString("pin_no"));
                couponItem.setPayDate(jsonObject.getString("pay_date"));
                couponItem.setExpireDate(jsonObject.getString("expire_date"));
                couponItem.setBrand(jsonObject.getString("p_brand"));
                couponItem.setName(jsonObject.getString("p_name"));
                couponItem.setImg(jsonObject.getString("p_img"));
                couponItem.setMinusPoint(jsonObject.getInt("minus_point"));
                coupnExchange.postValue(couponItem);
            } else {
                String errorMsg = jsonObject.getString("msg");
                error.postValue(new ApiError(1008, errorMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.postValue(new ApiError(context, 1002));
        }
    }
    /**
     * Unlike parseTicketPage, keeps every entry of item_list with no cap and no leading coupon,
     * and leaves totalPoint untouched.
     */
    public void parseTicketCoupons(Context context, String response) {
        try{
            Logger.debug("parseTicketCoupon", response);
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                ArrayList<TicketCoupon> ticketCouponList = new ArrayList<>();
                // Same as the coupon box: a parse failure mid-list is reported as 1002 and no list
                // is posted.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("item_list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        TicketCoupon ticketCoupon = new TicketCoupon();
                        ticketCoupon.setCpNo(item.getInt("cp_no"));
                        ticketCoupon.setBrand(item.getString("p_brand"));
                        ticketCoupon.setName(item.getString("p_name"));
                        ticketCoupon.setImg(item.getString("p_img"));
                        ticketCoupon.setMinusPoint(item.getInt("minus_point"));
                        ticketCouponList.add(ticketCoupon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw e;
                }
                ticketCoupons.postValue(ticketCouponList);
            } else {
                String errorMsg = jsonObject.getString("msg");
                error.postValue(new ApiError(1008, errorMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.postValue(new ApiError(context, 1002));
        }
    }

    /**
     * Fills the caller's page info (title, color flag, point unit) and builds a list that starts
     * with the supplied ticketCoupon, followed by at most five server items. With eight items in
     * item_list, length is min(8, 5) = 5, and the posted list has 6 entries; with none, it holds
     * only the supplied coupon. Page info setters that already ran stay applied even when a later
     * step throws.
     */
    public void parseTicketPage(Context context, String response, RequestParams requestParams, TicketCoupon ticketCoupon) {
        try{
            Logger.debug("parseTicket", response);
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                ArrayList<TicketCoupon> ticketCouponList = new ArrayList<>();
                // The supplied coupon is added first, so it sits at index 0 of the posted list
                // even though it did not come from this response.
                ticketCouponList.add(ticketCoupon);
                int totalPoint = 0;
                // A JSONException inside this block is rethrown and reported as 1002, and no list
                // or total is posted.
                try {
                    TicketPageInfo pageInfo = requestParams.getPageInfo();

                    // A title already set on pageInfo wins over the server's top_title. If
                    // top_title is absent, getString throws and the page is reported as 1002
                    // instead of falling back to the string resource.
                    if (TextUtils.isEmpty(pageInfo.getTitle())) {
                        if (TextUtils.isEmpty(jsonObject.getString("top_title"))) {
                            pageInfo.setTitle(context.getString(R.string.eltetec_offerwall_title));
                        } else {
                            pageInfo.setTitle(jsonObject.getString("top_title"));
                        }
                    }

                    // The color flag is overwritten only for colorType 0 or TICKET_COLOR_TYPE; any
                    // other type keeps its current flag, and color_flag is not read, so its
                    // absence causes no error then.
                    if (pageInfo.getColorType() == 0 || pageInfo.getColorType() == Constants.TICKET_COLOR_TYPE) {
                        pageInfo.setColorFlag(jsonObject.getString("color_flag"));
                    }

                    // point_unit is required: if it is missing, the page fails with 1002 even
                    // though the title and color were already set.
                    pageInfo.setPointUnit(jsonObject.getString("point_unit"));


                    // total_point is read before item_list; a bad item fails the whole page.
                    totalPoint = jsonObject.getInt("total_point");
                    // 상품은 최대 5개까지만 추가
                    JSONArray jsonArray = jsonObject.getJSONArray("item_list");
                    int length = Math.min(jsonArray.length(), 5);
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        TicketCoupon listedCoupon = new TicketCoupon();
                        listedCoupon.setCpNo(item.getInt("cp_no"));
                        listedCoupon.setBrand(item.getString("p_brand"));
                        listedCoupon.setName(item.getString("p_name"));
                        listedCoupon.setImg(item.getString("p_img"));
                        listedCoupon.setMinusPoint(item.getInt("minus_point"));
                        ticketCouponList.add(listedCoupon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw e;
                }
                ticketCoupons.postValue(ticketCouponList);
                this.totalPoint.postValue(totalPoint);
            } else {
                String errorMsg = jsonObject.getString("msg");
                error.postValue(new ApiError(1008, errorMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.postValue(new ApiError(context, 1002));
        }
    }
    /**
     * Sends the common params plus point_type and period_type as decimal strings. getParams is not
     * run inside this method, so requestParams is read whenever the request asks for its params,
     * not at this call.
     */
    public void requestTicketHistory(Context context, RequestParams requestParams, int periodType, int pointType) {
        String url = "https://rewards.example/new/offer_history.pin";
        // loading goes true before the request is queued; both callbacks set it false first, so it
        // returns to false on success and failure alike.
        loading.setValue(true);
        ApiRequest request = new ApiRequest(1, url,
                response -> {
                    loading.setValue(false);
                    parseTicketHistory(context, response);
                },
                error -> {
                    loading.setValue(false);
                    // The failure object is not inspected; the lambda parameter shadows the error
                    // field, which is why the field is reached through this.error.
                    this.error.postValue(new ApiError(context, 1001));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = requestParams.getCommonParams();
                params.put("point_type", String.valueOf(pointType));
                params.put("period_type", String.valueOf(periodType));
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Builds a TicketCoupon locally without any request, with -1 for cpNo and minusPoint, an empty
     * image, and brand and name from string resources; it posts nothing.
     */
    public TicketCoupon createTicketCouponItem(Context context) {
        TicketCoupon ticketCoupon = new TicketCoupon();
        ticketCoupon.setCpNo(-1);
        ticketCoupon.setBrand(context.getString(R.string.eltetec_offerwall_title));
        ticketCoupon.setName(context.getString(R.string.eltetec_offerwall_ticket_coupon_item_title));
        ticketCoupon.setImg("");
        ticketCoupon.setMinusPoint(-1);
        return ticketCoupon;
    }

    /**
     * Requests one product using requestParams.getParams(cpNo) and passes the body to
     * parseTicketCouponDetail, which publishes on ticketCouponDetail.
     */
    public void requestProductView(Context context, RequestParams requestParams, int cpNo) {
        String url = "https://rewards.example/new/api/product/prod_view.pin";
        loading.setValue(true);
        ApiRequest request = new ApiRequest(1, url,
                response -> {
                    loading.setValue(false);
                    parseTicketCouponDetail(context, response);
                },
                error -> {
                    loading.setValue(false);
                    this.error.postValue(new ApiError(context, 1001));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return requestParams.getParams(cpNo);
            }
        };
        requestQueue.add(request);
    }

    /**
     * Sends the cpNo params to the exchange endpoint; a successful response is parsed by
     * parseCouponExchange and published through getCouponExchange.
     */
    public void requestKtExchange(Context context, RequestParams requestParams, int cpNo) {
        String url = "https://rewards.example/new/api/product/kt_exchange.pin";
        loading.setValue(true);
        ApiRequest request = new ApiRequest(1, url,
                response -> {
                    loading.setValue(false);
                    parseCouponExchange(context, response);
                },
                error -> {
                    loading.setValue(false);
                    this.error.postValue(new ApiError(context, 1001));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return requestParams.getParams(cpNo);
            }
        };
        requestQueue.add(request);
    }


    /**
     * requestParams and ticketCoupon are captured by the success callback and given to
     * parseTicketPage, which changes the page info held in requestParams and puts ticketCoupon
     * first in the list.
     */
    public void requestOfferTotalPointList(Context context, RequestParams requestParams, TicketCoupon ticketCoupon) {
        String url = "https://rewards.example/new/api/product/offer_total_point_prod_list.pin";
        loading.setValue(true);
        ApiRequest request = new ApiRequest(1, url,
                response -> {
                    loading.setValue(false);
                    parseTicketPage(context, response, requestParams, ticketCoupon);
                },
                error -> {
                    loading.setValue(false);
                    this.error.postValue(new ApiError(context, 1001));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return requestParams.getCommonParams();
            }
        };
        requestQueue.add(request);
    }

    /**
     * Uses only the common params; results land on the same ticketCoupons stream as
     * requestOfferTotalPointList, so whichever response is parsed last replaces the other.
     */
    public void requestProductList(Context context, RequestParams requestParams) {
        String url = "https://rewards.example/new/api/product/prod_list.pin";
        loading.setValue(true);
        ApiRequest request = new ApiRequest(1, url,
                response -> {
                    loading.setValue(false);
                    parseTicketCoupons(context, response);
                },
                error -> {
                    loading.setValue(false);
                    this.error.postValue(new ApiError(context, 1001));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return requestParams.getCommonParams();
            }
        };
        requestQueue.add(request);
    }

    /**
     * Fetches the coupon box with the common params and hands the body to parseCouponBox, which
     * posts to couponBox.
     */
    public void requestCouponBox(Context context, RequestParams requestParams) {
        String url = "https://rewards.example/new/api/product/coupon_box.pin";
        loading.setValue(true);
        ApiRequest request = new ApiRequest(1, url,
                response -> {
                    loading.setValue(false);
                    parseCouponBox(context, response);
                },
                error -> {
                    loading.setValue(false);
                    this.error.postValue(new ApiError(context, 1001));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return requestParams.getCommonParams();
            }
        };
        requestQueue.add(request);
    }

    /**
     * Adds the phone number as phno to the per-product params; a zero code posts true to
     * smsSendResult.
     */
    public void requestSmsSend(Context context, RequestParams requestParams, int cpNo, String phoneNo) {
        String url = "https://rewards.example/new/api/product/sms_send.pin";
        loading.setValue(true);
        ApiRequest request = new ApiRequest(1, url,
                response -> {
                    loading.setValue(false);
                    parseTicketSmsSend(context, response);
                },
                error -> {
                    loading.setValue(false);
                    this.error.postValue(new ApiError(context, 1001));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = requestParams.getParams(cpNo);
                params.put("phno", phoneNo);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Sends phno and certNum (as exno) with the per-product params; the outcome goes to
     * smsAuthResult or error.
     */
    public void requestSmsAuth(Context context, RequestParams requestParams, int cpNo, String phoneNo, String certNum) {
        String url = "https://rewards.example/new/api/product/sms_auth.pin";
        loading.setValue(true);
        ApiRequest request = new ApiRequest(1, url,
                response -> {
                    loading.setValue(false);
                    parseTicketSmsAuth(context, response);

                },
                error -> {
                    loading.setValue(false);
                    this.error.postValue(new ApiError(context, 1001));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = requestParams.getParams(cpNo);
                params.put("phno", phoneNo);
                params.put("exno", certNum);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * super.onCleared runs first, then the queue is asked to cancel its requests through
     * cancelAll.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        requestQueue.cancelAll();
    }
}

/*
 * Lets a user find their account id. The phone-auth button opens a verification web view for a
 * result, and that result drives an id lookup through AuthorApi.findId. Three panels (search form,
 * no-match, id list) are switched so that one is visible at a time. A non-empty data list fills
 * the id list panel. A null response, a false result, an empty list or any exception during
 * parsing shows the no-match panel. A verification that does not return RESULT_OK brings back the
 * form.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.api.AuthorApi;
import com.belnerix.bomtoon.lib.leftmenu.data.IdListResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.view.FindIdLayout;
import com.belnerix.bomtoon.lib.leftmenu.view.FindIdListLayout;
import com.belnerix.bomtoon.lib.leftmenu.view.FindIdNoFindLayout;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import org.json.JSONObject;

public class FindIdActivity extends BaseActivity {

    /**
     * Matches the request code used to open the verification web view, so its result can be picked
     * out in onActivityResult.
     */
    private static final int REQUEST_CODE_FIND_ID = 1012;

    private FindIdLayout findIdLayout; //아이디 찾기 레이아웃
    private FindIdNoFindLayout noResultLayout; //아이디 없음 레이아웃
    private FindIdListLayout idListLayout; //아이디 리스트 레이아웃

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled; any other code goes straight to super.
        switch (requestCode) {
            case REQUEST_CODE_FIND_ID :
                if (resultCode == RESULT_OK){

                    // On RESULT_OK the returned intent must carry extras; a null data or null
                    // extras would throw here.
                    String findIdKey = data.getExtras().getString("find_id_key");

                    AuthorApi requester = new AuthorApi();

                    requester.findId(new ApiRequest.JsonResponseListener() {
                        @Override
                        public void onResponse(int requestCode, JSONObject jsonObject) {

                            if (jsonObject == null) {
                                findIdLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                                idListLayout.setVisibility(View.GONE);

                                return;
                            }

                            try {
                                IdListResponseVO responseVO = JsonParser.fromJson(jsonObject.toString(), IdListResponseVO.class);

                                if (responseVO.isResult()){
                                    // Inside a true result, a null or empty data list counts as no
                                    // match; for example, size 0 shows noResultLayout.
                                    if (responseVO == null || responseVO.getData() == null || responseVO.getData().size() <= 0){
                                        //찾지 못함
                                        findIdLayout.setVisibility(View.GONE);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                        idListLayout.setVisibility(View.GONE);
                                    } else {
                                        //찾음
                                        findIdLayout.setVisibility(View.GONE);
                                        noResultLayout.setVisibility(View.GONE);
                                        idListLayout.setVisibility(View.VISIBLE);

                                        // The ids found are handed to the list panel's adapter
                                        // after that panel is made visible.
                                        idListLayout.setIdListAdapter(responseVO.getData());

                                    }
                                } else {
                                    //찾지 못함
                                    findIdLayout.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                    idListLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e){
                                // Parse errors are logged and shown as a search with no match.
                                Log.d("JSONException :: ", String.valueOf(e.getMessage()));
                                findIdLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                                idListLayout.setVisibility(View.GONE);
                            }
                        }
                    }, findIdKey);


                } else {
                    // Any result other than RESULT_OK, such as leaving the web view, shows the
                    // search form again.
                    findIdLayout.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    idListLayout.setVisibility(View.GONE);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.findIdScreenLayout);

        LinearLayout backLayout = (LinearLayout) findViewById(IdRes.findIdBackLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findIdLayout = findViewById(IdRes.findIdLayout);
        noResultLayout = findViewById(IdRes.noResultLayout);
        idListLayout = findViewById(IdRes.idListLayout);

        // Prev closes this screen; next opens password reset and goes to the main screen on
        // success.
        idListLayout.setClickPage(new FindIdListLayout.PageClickListener() {
            @Override
            public void onPrevClick() {
                finish();
                // Called right after finish so the closing happens with no transition animation.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onNextClick() {
                showFindPasswordFragment(new LoginCallback() {
                    @Override
                    public void onSuccess(String result) {
                        openMainRenew();
                    }

                    @Override
                    public void onFailure(String result) {

                    }
                });
            }
        });

        // Prev returns to the search form; next opens sign-up, where the main screen opens from
        // the failure callback and success does nothing.
        noResultLayout.setClickPage(new FindIdNoFindLayout.PageClickListener() {
            @Override
            public void onPrevClick() {
                findIdLayout.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                idListLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNextClick() {
                showJoinFragment(new JoinCallback() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFailure(String result) {
                        openMainRenew();
                    }
                });
            }
        });


        findIdLayout.setOnclickPhoneAuth(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);

                // The verification URL comes from Globals, and the result comes back through
                // onActivityResult under REQUEST_CODE_FIND_ID.
                intent.putExtra("url", Globals.getInstance().adultAuthFindIdUrl());
                intent.putExtra("title", "아이디 찾기");
                startActivityForResult(intent, REQUEST_CODE_FIND_ID);
            }
        });

    }

}

/*
 * Shows the side menu as a full activity whose one container holds one of four menu fragments. The
 * choice depends on whether the package type is the Google one and whether the user is logged in.
 * onCreate and onResume both restart the app when AppController has no main activity; otherwise
 * they register this screen with AppController. initFragment picks the first fragment. onResume
 * compares the shown fragment with the current login state and either swaps it through
 * replaceFragment or refreshes it in place. onActivityResult refreshes user info, and closing goes
 * through onBackPressed.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.google.GoogleLeftMenuLoginFragment;
import com.belnerix.bomtoon.lib.google.GoogleLeftMenuLogoutFragment;

public class LeftMenuActivity extends BaseActivity {

    /**
     * The fragment now in left_menu_container. onResume and onActivityResult cast it to the login
     * fragment of the current package type, so it must be reassigned on every replace.
     */
    private Fragment currentFragment;

    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_left_menu);

        // Without the main activity the menu has nothing to act on, so the app restarts and
        // initFragment is skipped, which leaves currentFragment null.
        if (AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
            return;
        }

        AppController.getInstance().onLeftMenuOpened(this);
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
            return;
        }

        AppController.getInstance().onLeftMenuOpened(this);

        // Null only when onCreate returned before initFragment, so the screen restarts instead of
        // running the login checks below.
        if (currentFragment == null) {
            restartApp();
            return;
        }


        // Login state may have changed while another screen was on top, and an exact class
        // comparison decides what to do. Logged out with the login fragment, or logged in with the
        // logout fragment, rebuilds the container. Logged in with the login fragment refreshes it
        // and runs processSmartAutoPayment. Logged out with the logout fragment needs nothing.
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
                if (!AppController.getUserData().isLogin() && currentFragment.getClass().equals(GoogleLeftMenuLoginFragment.class)) {
                    // 비로그인 프래그먼트 호출
                    replaceFragment();
                } else if (AppController.getUserData().isLogin() && currentFragment.getClass().equals(GoogleLeftMenuLogoutFragment.class)) {
                    // 로그인 프래그먼트 호출
                    replaceFragment();
                } else if (AppController.getUserData().isLogin() && currentFragment.getClass().equals(GoogleLeftMenuLoginFragment.class)) {
                    // 로그인 버튼 이미지와 닉네임 변경
                    ((GoogleLeftMenuLoginFragment) currentFragment).refreshUserInfo();
                processSmartAutoPayment(this, getSupportFragmentManager());
            }
        } else {
            // The same three cases for the non-Google package, whose login fragment reloads
            // through fetchUserInfo instead of refreshUserInfo.
            if (!AppController.getUserData().isLogin() && currentFragment.getClass().equals(LeftMenuLoginFragment.class)) {
                // 비로그인 프래그먼트 호출
                replaceFragment();
            } else if (AppController.getUserData().isLogin() && currentFragment.getClass().equals(LeftMenuLogoutFragment.class)) {
                // 로그인 프래그먼트 호출
                replaceFragment();
            } else if (AppController.getUserData().isLogin() && currentFragment.getClass().equals(LeftMenuLoginFragment.class)) {
                // 로그인 버튼 이미지와 닉네임 변경
                ((LeftMenuLoginFragment) currentFragment).fetchUserInfo();
                processSmartAutoPayment(this, getSupportFragmentManager());
            }
        }

    }

    /**
     * Chooses the starting fragment from package type and login state, then wires the close
     * button. For example, a Google package with a logged-in user gets
     * GoogleLeftMenuLoginFragment.
     */
    private void initFragment() {
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
            if (AppController.getUserData().isLogin()) {
                // 로그인 프래그먼트 호출
                currentFragment = GoogleLeftMenuLoginFragment.newInstance(this);
            } else {
                // 비로그인 프래그먼트 호출
                currentFragment = GoogleLeftMenuLogoutFragment.newInstance(this);
            }
        } else {
            if (AppController.getUserData().isLogin()) {
                // 로그인 프래그먼트 호출
                currentFragment = LeftMenuLoginFragment.newInstance(this);
            } else {
                // 비로그인 프래그먼트 호출
                currentFragment = LeftMenuLogoutFragment.newInstance(this);
            }
        }

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(IdRes.left_menu_container, currentFragment);
        trans.commit();

        // 좌측메뉴 닫기 버튼을 누를 때
        closeButton = (ImageView) findViewById(IdRes.left_menu_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds currentFragment for the current login state and replaces the container. For a login
     * fragment, the user info reload is requested right after newInstance, before the transaction
     * commits.
     */
    private void replaceFragment() {
        currentFragment = null;
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
            if (AppController.getUserData().isLogin()) {
                // 로그인 프래그먼트 호출
                currentFragment = GoogleLeftMenuLoginFragment.newInstance(this);
                // 로그인 버튼 이미지와 닉네임 변경
                ((GoogleLeftMenuLoginFragment) currentFragment).refreshUserInfo();
            } else {
                // 비로그인 프래그먼트 호출
                currentFragment = GoogleLeftMenuLogoutFragment.newInstance(this);

            }

        } else {
            if (AppController.getUserData().isLogin()) {
                // 로그인 프래그먼트 호출
                currentFragment = LeftMenuLoginFragment.newInstance(this);
                // 로그인 버튼 이미지와 닉네임 변경
                ((LeftMenuLoginFragment) currentFragment).fetchUserInfo();
            } else {
                // 비로그인 프래그먼트 호출
                currentFragment = LeftMenuLogoutFragment.newInstance(this);

            }
        }

        if (currentFragment != null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(IdRes.left_menu_container, currentFragment);
            trans.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful charge, the user info shown on the login fragment is reloaded; other
        // result codes change nothing.
        if (requestCode == REQUEST_CHARGE) {
            if (resultCode == RESULT_OK) {
                // 닉네임 변경
                if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
                    ((GoogleLeftMenuLoginFragment) currentFragment).refreshUserInfo();
                } else {
                    ((LeftMenuLoginFragment) currentFragment).fetchUserInfo();
                }
            }
        }

        // Request 1009 reloads the user info whatever its result code is.
        if (requestCode == 1009) {
            // 닉네임 변경
            if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
                ((GoogleLeftMenuLoginFragment) currentFragment).refreshUserInfo();
            } else {
                ((LeftMenuLoginFragment) currentFragment).fetchUserInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish together with overridePendingTransition(0, 0) closes the menu with no exit
        // animation; the close button also ends up here.
        finish();
        overridePendingTransition(0, 0);
    }


}

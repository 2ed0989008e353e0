/*
 * Shows the app version in one text view and, in a second text view, either the referrer held by
 * AppController or that same version string. A back row returns through onBackPressed. All views
 * are looked up in onCreate after setContentView, because findViewById only finds views once the
 * layout is inflated.
 */
package com.belnerix.bomtoon.lib.renewal.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BalconyApplication;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;

public class RenewalAppVersionActivity extends BaseActivity {

    private TextView           appVersionText;
    private TextView           appVersionNoteText;
    private LinearLayout       backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_renewal_app_version);

        appVersionText = findViewById(IdRes.app_version_text);
        appVersionNoteText = findViewById(IdRes.version_note_text);

        appVersionText.setText(BalconyApplication.instance.getAppVersion());

        // Falls back to the app version when no referrer is set
        String versionNoteText = BalconyApplication.instance.getAppVersion();
        // A referrer that is null or exactly "" keeps the version text. The null test must come
        // first so that equals is never called on null.
        if (AppController.getInstance().getReferrer() != null && !AppController.getInstance().getReferrer().equals(""))
            versionNoteText = AppController.getInstance().getReferrer();
        appVersionNoteText.setText(versionNoteText);

        backLayout = findViewById(IdRes.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}

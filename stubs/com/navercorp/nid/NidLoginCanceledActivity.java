/*
 * Part of the Naver Login stand-in (the SDK is not served by Maven Central): the screen that the stand-in
 * authenticate launches. It signs no one in: it finishes at once with RESULT_CANCELED.
 */
package com.navercorp.nid;

import android.app.Activity;
import android.os.Bundle;

public class NidLoginCanceledActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

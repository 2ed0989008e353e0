/*
 * Sets its layout and calls finish in onCreate, so the activity closes right after it is created.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnerix.bomtoon.lib.LayoutRes;

public class EmptyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_empty);
        finish();
    }
}

package com.belnerix.bomtoon.lib;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The older version's base activity, that its screens extend (a different class from the current version's
 * lib.activity.BaseActivity). It holds the members that the built older screens call.
 */
public class BaseActivity extends AppCompatActivity {
}

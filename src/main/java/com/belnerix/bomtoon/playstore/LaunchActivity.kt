/*
 * Launcher activity that only routes: it starts OverviewFinishService, builds an intent for
 * SplashActivity, fills in extras and then finishes right away. When the launching intent has
 * extras and extra_action_type is 0, which PlayStoreFcmService sets on notification taps, the four
 * push fields are copied across. Otherwise a non-empty data URI is sent on as extra_action_type 3
 * with the URI string in extra_fa_deeplink.
 */
package com.belnerix.bomtoon.playstore

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belnerix.bomtoon.lib.activity.SplashActivity
import com.belnerix.bomtoon.lib.utils.OverviewFinishService

class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        startService(Intent(this, OverviewFinishService::class.java))

        val extras = intent.extras
        val intentDeepLink: String? = intent.dataString

        val intentNext = Intent(applicationContext, SplashActivity::class.java)
        // Deep links are forwarded whether or not the launching intent carries extras.
        if(extras != null){
            intentNext.apply {
                // A missing key reads as -1, so it takes the deep-link branch below.
                var actionType = extras.getInt("extra_action_type", -1)
                removeExtra("extra_action_type")
                if(actionType == 0){
                    putExtra("extra_action_type", actionType)
                    // Push fields are copied as strings and become null when absent.
                    putExtra("extra_push_target", extras.getString("extra_push_target"))
                    putExtra("extra_push_sub_target", extras.getString("extra_push_sub_target"))
                    putExtra("extra_push_params", extras.getString("extra_push_params"))
                    putExtra("extra_push_id", extras.getString("extra_push_id"))
                }else if(!intentDeepLink.isNullOrEmpty()){
                    putExtra("extra_action_type", 3)
                    putExtra("extra_fa_deeplink", intentDeepLink)
                }
            }
        }else if(!intentDeepLink.isNullOrEmpty()){
            intentNext.putExtra("extra_action_type", 3)
            intentNext.putExtra("extra_fa_deeplink", intentDeepLink)
        }

        startActivity(intentNext)
        // Passing 0 for both animations removes the transition, and finish keeps this activity out
        // of the back stack.
        overridePendingTransition(0, 0)
        finish()
    }
}

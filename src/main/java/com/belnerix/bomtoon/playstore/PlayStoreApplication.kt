/*
 * Hilt application entry point that initialises the Kakao SDK with the app key resource once
 * super.onCreate has run.
 */
package com.belnerix.bomtoon.playstore

import com.kakao.sdk.common.KakaoSdk

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class PlayStoreApplication : Hilt_PlayStoreApplication() {

    override fun onCreate() {
        super.onCreate()
        KakaoSdk.init(this, resources.getString(R.string.kakao_app_key))
    }
}

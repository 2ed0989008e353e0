/*
 * Stand-in for Crashlytics' Kotlin extension (firebase-crashlytics-ktx, not served by Maven Central):
 * Firebase.crashlytics gives the stand-in FirebaseCrashlytics.
 */
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

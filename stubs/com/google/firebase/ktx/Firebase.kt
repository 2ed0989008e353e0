/*
 * Stand-in for Firebase's Kotlin entry point (firebase-common-ktx, not served by Maven Central): the object that
 * the Firebase extensions hang on.
 */
package com.google.firebase.ktx

object Firebase

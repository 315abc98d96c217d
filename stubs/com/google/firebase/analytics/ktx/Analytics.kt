// Stand-in for Firebase Analytics' Kotlin extension (com.google.firebase:firebase-analytics-ktx):
// Firebase.analytics is the one analytics instance (see FirebaseAnalytics: events only reach the log).
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(null)

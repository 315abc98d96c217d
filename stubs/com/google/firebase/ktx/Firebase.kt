// Stand-in for Firebase's Kotlin entry point (com.google.firebase:firebase-common-ktx): the object the
// per-product extensions (such as Firebase.analytics) hang on.
package com.google.firebase.ktx

object Firebase

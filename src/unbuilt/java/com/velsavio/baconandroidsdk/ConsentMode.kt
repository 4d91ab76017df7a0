/*
 * Four consent-mode flags for analytics and ad storage, each false by default.
 */
package com.velsavio.baconandroidsdk

data class ConsentMode(val analyticsStorage: Boolean = false, val adStorage: Boolean = false, val adUserData: Boolean = false, val adPersonalization: Boolean = false)

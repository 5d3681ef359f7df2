// Stand-in for the ad gates: the interstitial (loadGGIN) and the rewarded video (loadReward) come
// from an ad service that is not in this build, so each gate shows no ad and goes straight on.
package com.jf.scan.lightning.ext

import android.app.Activity

/** Interstitial before an action: [next] runs once the ad is over. */
fun loadGGIN(activity: Activity, next: () -> Unit) = next()

/** Rewarded video before a result: [next] runs once the ad is over. */
fun loadReward(activity: Activity, next: () -> Unit) = next()

package appstate

import android.app.Activity

/** Told when the app comes to the front (first activity started) and goes to the back (last one stopped). */
interface ActivityListener {
    fun onFront(activity: Activity?)
    fun onBack(activity: Activity?)
}

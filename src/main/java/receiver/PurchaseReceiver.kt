package receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * PurchaseActivity's receiver of the billing code's "app_purchased" broadcast: the purchase went
 * through, so the screen hands "ispurchased" = true back to its caller and closes.
 */
class PurchaseReceiver(private val activity: Activity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("ispurchased", true))
        activity.finish()
    }
}

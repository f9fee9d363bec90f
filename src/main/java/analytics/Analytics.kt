package analytics

import com.dalrarix.network.event.trackEvent as report
import org.json.JSONObject

/** The app's event tracking under the names screens use; every event goes to network.event's trackEvent. */
object Analytics {
    val instance: Analytics get() = this

    fun track(name: String, params: Map<String, Any?> = emptyMap()) = report(name, params)

    fun trackEvent(name: String, params: Map<String, Any?> = emptyMap()) = report(name, params)

    /** An event whose parameters come as a JSON object; [flag] is not sent. */
    fun track(name: String, json: JSONObject, flag: Int) =
        report(name, json.keys().asSequence().associateWith { json.opt(it) })

    /** 13812345678 → 138****5678; shorter numbers are shown as they are. */
    fun maskPhone(phone: String?): String {
        val p = phone.orEmpty()
        return if (p.length < 7) p else p.take(3) + "****" + p.takeLast(4)
    }
}

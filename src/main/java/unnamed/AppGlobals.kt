/*
 * Process-wide singleton state: the application and a weak reference to the current activity are
 * lateinit and throw if read before assignment, while the URL resolver defaults to UrlMapper.map.
 */
package unnamed

import android.app.Activity
import android.app.Application
import androidx.collection.ArrayMap
import java.lang.ref.WeakReference

object AppGlobals: GlobalsContract {
    lateinit var context: Application

    lateinit var currentActivity: WeakReference<Activity>

    internal var config: Config? = null

    var urlResolver: UrlResolver = object : UrlResolver {
        override fun resolve(url: String): String {
            return UrlMapper.map(url)
        }
    }

    val headerMap = ArrayMap<String, String>()

    val scope = Scopes.create()


}

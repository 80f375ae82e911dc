package unnamed

import com.evtanix.plat.android.HexinApplication

/**
 * Dimension resources of the app, in pixels for the current screen.
 */
class DimenResolver {
    companion object {
        fun getDimension(resId: Int): Float {
            return HexinApplication.getInstance().resources.getDimension(resId)
        }
    }
}

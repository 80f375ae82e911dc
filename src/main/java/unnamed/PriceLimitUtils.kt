/*
 * Computes buy and sell reference prices for stocks that StockUtils classifies as Kcb or Cyb,
 * using the account's two limit values and the quotes saved for a single stock. Callers first feed
 * quotes through the three save methods, which share one StandardPrices record and replace it
 * whenever a different stock code arrives. getBuyStandPrice and getSaleStandPrice then re-read the
 * account limits and apply a percentage to the first numeric saved price. They clamp the result
 * against the price passed in and format it with two decimals; "--" marks a price that cannot be
 * computed.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.evtanix.plat.android.R
import com.evtanix.util.DecimalFormat
import com.evtanix.util.HexinUtils

object PriceLimitUtils {

    const val TAG = "KCBPriceLimitManger"

    const val DECIMAL_PLACES = 2
    /**
     * Marks both a missing ratio and a price that could not be computed, and every check compares
     * against this exact value.
     */
    const val NO_LIMIT = -1.0
    const val EMPTY = ""
    //true表示已经弹窗
    var dialogShown = false

    val priceFormat = DecimalFormat("0.00")

    //账号涨跌幅
     private var limitRatio = parseLimitRatio(accountLimits)
    //校验价格
    private var standardPrice =
        StandardPrices(
            EMPTY,
            EMPTY,
            EMPTY,
            EMPTY,
            EMPTY
        )

    init {
        Logger.logDebug(TAG, "init limitRatio = $limitRatio")
    }

    /**
     * topLimit always holds the larger of the two account values and downLimit the smaller, both
     * read as percentages of a reference price.
     */
    data class LimitRatio(val topLimit: Double, val downLimit: Double)

    /**
     * Last quote strings saved for the stock in stockcode. Fields not received since that stock
     * was set hold EMPTY.
     */
    data class StandardPrices(
        var stockcode: String,
        var buyOnePrice: String,
        var saleOnePrice: String,
        var nowRrice: String,
        var yesterdayPrice: String
    )

    private val accountLimits: Array<String>?
        get() = WeituoAccountManager.getInstance().accountCache.limits

    /**
     * Accepts only exactly two numeric strings and orders them, so ["102", "98"] and ["98", "102"]
     * both give topLimit 102.0 and downLimit 98.0. Any other input, including null, yields
     * NO_LIMIT for both.
     */
    private fun parseLimitRatio(limits: Array<String>?): LimitRatio {
        if (limits == null || limits.size != 2 ||
            !HexinUtils.isNumerical(limits[0]) ||
            !HexinUtils.isNumerical(limits[1])
        ) {
            return LimitRatio(NO_LIMIT, NO_LIMIT)
        }
        var one = limits[0].toDouble()
        var two = limits[1].toDouble()
        if (one <= two) {
            val temp = one
            one = two
            two = temp
        }
        return LimitRatio(one, two)
    }

    /**
     * For example, "10.00" with topLimit 102.0 gives 10.00 * 102.0 / 100.0 = 10.2. A non-numeric
     * price returns NO_LIMIT so that callers move on to the next candidate.
     */
    private fun calcLimitPrice(
        standPrice: String,
        isTop: Boolean
    ): Double {
        return if (HexinUtils.isNumerical(standPrice)) {
            val tempLimit = if (isTop) limitRatio.topLimit else limitRatio.downLimit
            standPrice.toDouble() * tempLimit / 100.0
        } else NO_LIMIT
    }

    private fun isKcbOrCyb(stockcode: String?): Boolean {
        return StockUtils.isKcbCode(stockcode) || StockUtils.isCybStock(stockcode)
    }

    /**
     * Null arguments and stocks outside Kcb/Cyb are ignored. For the current stock only the two
     * one-prices change, while a new code replaces the whole record and drops the previous stock's
     * prices.
     */
    fun saveOnePrice(stockcode: String?, buyOnePrice: String?, saleOnePrice: String?) {
        if (buyOnePrice == null || saleOnePrice == null || stockcode == null) {
            return
        }
        if (!isKcbOrCyb(stockcode)) {
            Logger.logError(TAG, "saveOnePrice stockcode is not kcb or cyb ! stockcode = $stockcode")
            return
        }
        if (TextUtils.equals(stockcode, standardPrice.stockcode)) {
            standardPrice.buyOnePrice = buyOnePrice
            standardPrice.saleOnePrice = saleOnePrice
        } else {
            standardPrice = StandardPrices(
                stockcode,
                buyOnePrice,
                saleOnePrice,
                EMPTY,
                EMPTY
            )
        }
        Logger.logDebug(TAG, "saveOnePrice standardPrice = $standardPrice")
    }

    /**
     * Follows the same replace-or-update rule as saveOnePrice, as does saveYesterdayPrice below,
     * which logs nothing on success.
     */
    fun saveNowPrice(stockcode: String?, nowRrice: String?) {
        if (nowRrice == null || stockcode == null) {
            return
        }
        if (!isKcbOrCyb(stockcode)) {
            Logger.logError(TAG, "saveOnePrice stockcode is not kcb or cyb ! stockcode = $stockcode")
            return
        }
        if (TextUtils.equals(stockcode, standardPrice.stockcode)) {
            standardPrice.nowRrice = nowRrice
        } else {
            standardPrice = StandardPrices(stockcode, EMPTY, EMPTY, nowRrice, EMPTY)
        }
        Logger.logDebug(TAG, "saveNowPrice standardPrice = $standardPrice")
    }

    fun saveYesterdayPrice(stockcode: String?, yesterdayPrice: String?) {
        if (yesterdayPrice == null || stockcode == null) {
            return
        }
        if (!isKcbOrCyb(stockcode)) {
            Logger.logError(TAG, "saveOnePrice stockcode is not kcb or cyb ! stockcode = $stockcode")
            return
        }
        if (TextUtils.equals(stockcode, standardPrice.stockcode)) {
            standardPrice.yesterdayPrice = yesterdayPrice
        } else {
            standardPrice = StandardPrices(stockcode, EMPTY, EMPTY, EMPTY, yesterdayPrice)
        }
    }

    /**
     * Limits are refreshed on every call. Without account limits, ztPrice is returned unchanged,
     * even when it is null.
     */
    fun getBuyStandPrice(stockcode: String?, ztPrice: String?): String? {
        Logger.logDebug(TAG, "getBuyStandPrice stockcode = $stockcode,ztPrice = $ztPrice")
        limitRatio = parseLimitRatio(accountLimits)
        if (limitRatio.topLimit == NO_LIMIT) {
            return ztPrice
        }
        if (TextUtils.isEmpty(stockcode)) {
            return "--"
        }
        Logger.logDebug(
            TAG,
            "getBuyStandPrice limitRatio = $limitRatio,standardPrice = $standardPrice"
        )
        var newZtPrice = NO_LIMIT
        // Saved prices are used only for the same stock; otherwise the result stays NO_LIMIT and
        // "--" is returned.
        if (stockcode == standardPrice.stockcode) {
            // The buy side tries sale-one, buy-one, current, then yesterday's price, and the first
            // numeric one decides.
            val list: Array<String> = arrayOf(
                standardPrice.saleOnePrice,
                standardPrice.buyOnePrice,
                standardPrice.nowRrice,
                standardPrice.yesterdayPrice
            )
            for (item in list) {
                newZtPrice = calcLimitPrice(
                    item,
                    true
                )
                if (newZtPrice != NO_LIMIT) {
                    break
                }
            }
        }
        if (newZtPrice == NO_LIMIT) {
            return "--"
        }
        //实时计算科创板的涨停价
        val tmpZtPrice = if (HexinUtils.isNumerical(ztPrice)) {
            ztPrice!!.toDouble()
        } else NO_LIMIT

        // The result is capped only by a positive ztPrice. For example, a computed 10.2 with
        // ztPrice "10.1" gives 10.10, while ztPrice "0" leaves 10.20.
        newZtPrice = if (tmpZtPrice != NO_LIMIT && newZtPrice > tmpZtPrice && tmpZtPrice > 0
        ) {
            tmpZtPrice
        } else {
            newZtPrice
        }
        return priceFormat.format(newZtPrice)

    }

    fun getSaleStandPrice(stockcode: String?, dtPrice: String?): String? {
        Logger.logDebug(TAG, "getSaleStandPrice stockcode = $stockcode,dtPrice = $dtPrice")
        limitRatio = parseLimitRatio(accountLimits)
        if (limitRatio.downLimit == NO_LIMIT) {
            return dtPrice
        }
        if (TextUtils.isEmpty(stockcode)) {
            return "--"
        }
        Logger.logDebug(
            TAG,
            "getSaleStandPrice limitRatio = $limitRatio,standardPrice = $standardPrice"
        )
        var newDtPrice = NO_LIMIT
        if (stockcode == standardPrice.stockcode) {
            // Buy-one is tried before sale-one here, the reverse of the buy side.
            val list: Array<String> = arrayOf(
                standardPrice.buyOnePrice,
                standardPrice.saleOnePrice,
                standardPrice.nowRrice,
                standardPrice.yesterdayPrice
            )
            for (item in list) {
                newDtPrice = calcLimitPrice(
                    item,
                    false
                )
                if (newDtPrice != NO_LIMIT) {
                    break
                }
            }
        }
        if (newDtPrice == NO_LIMIT) {
            return "--"
        }
        val tmpDtPrice =
            if (HexinUtils.isNumerical(dtPrice)) {
                dtPrice!!.toDouble()
            } else NO_LIMIT
        // The result is raised to dtPrice whenever it falls below it, with no positivity check.
        // For example, downLimit 98.0 on "10.00" gives 9.8, and dtPrice "9.9" turns that into
        // 9.90.
        newDtPrice = if (tmpDtPrice != NO_LIMIT && newDtPrice < tmpDtPrice) {
            tmpDtPrice
        } else {
            newDtPrice
        }
        return priceFormat.format(newDtPrice)

    }

    /**
     * Returns early when HexinUtils reports a double click; otherwise it builds the dialog's
     * title, content and button text from string resources.
     */
    fun showDialog(context: Context) {
        if (HexinUtils.isDoubleClick()) {
            return
        }
        ConfirmDialogUtil.showDialog(
            context,
            context.getString(R.string.revise_notice),
            context.getString(R.string.price_limit_dialog_content),
            context.getString(R.string.i_got_it),
            null
        )
    }

}

package unnamed;

import android.os.Bundle;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LandscapeActivity;

/**
 * Opens a stock's charts from a chart button: the landscape intraday or K-line of the stock's
 * market with the function panel shown at once, or, leaving landscape, the stock's quote page.
 */
public final class FunctionLauncher {

    /** The stock's quote page (intraday and K-line in portrait). */
    private static final int FRAME_STOCK_PRICE = 2205;

    private FunctionLauncher() {
    }

    /** The function button of a chart unit: its landscape chart with the function panel open. */
    public static void launch(int curveType, StockItem stock) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showFunctionNow", true);
        bundle.putInt("landFunctionType", 1);
        openLandscape(stock, CodeUtil.isKlineType(curveType) ? 1 : 0, bundle);
    }

    /** The landscape intraday of the stock, with what the bundle asks for (the function panel). */
    public static void launch(StockItem stock, Bundle bundle) {
        openLandscape(stock, 0, bundle);
    }

    public static void launchLandscape(StockItem stock, Bundle bundle) {
        openLandscape(stock, 0, bundle);
    }

    /** Leaving the only landscape page: the stock's quote page opens and landscape closes. */
    public static void launchFunction(int rid, StockItem stock) {
        if (stock != null) {
            ActionRequest2 action = new GotoFrameAction(1, FRAME_STOCK_PRICE);
            TableRow2 message = new SubStateMessage(1, stock);
            message.resetFields();
            action.setMessage(message);
            MiddlewareProxy.executorAction(action);
        }
        LandscapeActivity activity = MiddlewareProxy.getLandscapeActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** tab 0 the landscape intraday, 1 the landscape K-line of the stock's market. */
    private static void openLandscape(StockItem stock, int tab, Bundle bundle) {
        Hexin hexin = MiddlewareProxy.getHexin();
        if (hexin == null || stock == null || stock.marketId == null) {
            return;
        }
        int market;
        try {
            market = Integer.parseInt(stock.marketId.trim());
        } catch (NumberFormatException e) {
            return;
        }
        int[] frames = CurveViewConfig.getLayoutIds(market);
        if (frames == null || frames.length <= tab || frames[tab] == 0) {
            return;
        }
        MiddlewareProxy.setIsGoingToLand(true);
        hexin.startLandscapeWithBundle(frames[tab], stock, false, bundle);
    }
}

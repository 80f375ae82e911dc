package unnamed;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import io.reactivex.Observable;

/**
 * The one-key NEEQ inquiry's (3361) or subscription's (3362) requests to the trade server, each
 * one request with the first reply emitted: the open issues (page 21710 / 21711, as the NEEQ
 * home's counts ask them), the check of the rows (21714) and their orders (21715), answered on the
 * main thread; the rows go in
 * ctrl 2091 as "code,price,quantity" joined by "||", the kind in 2219 (xjwt / sgwt).
 */
public class InquiryPriceRequest implements InquiryPriceService.Operations {
    private static final int PAGE_CHECK = 21714;
    private static final int PAGE_ORDER = 21715;
    private int frameId = 3361;

    @Override
    public void configure(int tradeType) {
        frameId = tradeType == 3362 ? 3362 : 3361;
    }

    @Override
    public Observable<ResponseData> queryItems() {
        return send(frameId == 3362 ? 21711 : 21710, "");
    }

    @Override
    public Observable<ResponseData> preSubmit(List<InquiryPriceItemBean> items) {
        return send(PAGE_CHECK, orderParams(items));
    }

    @Override
    public Observable<ResponseData> confirmSubmit(List<InquiryPriceItemBean> items) {
        return send(PAGE_ORDER, orderParams(items));
    }

    private String orderParams(List<InquiryPriceItemBean> items) {
        StringBuilder rows = new StringBuilder();
        for (InquiryPriceItemBean item : items) {
            rows.append(rows.length() == 0 ? "" : "||").append(item.stockCode).append(',')
                    .append(item.priceInputStr).append(',').append(item.numberInputStr);
        }
        return TradeRequestBuilder.create().put(2091, rows).put(2219, frameId == 3362 ? "sgwt" : "xjwt").build();
    }

    private Observable<ResponseData> send(final int pageId, final String params) {
        return Observable.<ResponseData>create(emitter -> new ServerDataClient() {
            @Override
            public void request() {
                MiddlewareProxy.request(frameId, pageId, ReceiverInstanceRegistry.getInstanceIdSafely(this), params);
            }

            @Override
            public void receive(ResponseData data) {
                ReceiverInstanceRegistry.removeReceiver(this);
                emitter.onNext(data);
                emitter.onComplete();
            }
        }.request()).subscribeOn(MainScheduler.get()).observeOn(MainScheduler.get());
    }
}

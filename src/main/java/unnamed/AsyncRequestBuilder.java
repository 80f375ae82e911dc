/*
 * Issues one asynchronous request per parameter set and exposes its mapped result as an
 * Observable. setParams stores type, parameter and key and marks them changed. build then creates
 * an AsyncSubject, cancels any earlier receiver, and has a new ResponseReceiver register itself
 * and send the request through MiddlewareProxy.request. The receiver maps the response back
 * through this builder's map and completes the subject, so subscribers get a single value or the
 * queue-full error.
 */
package unnamed;

import io.reactivex.Observable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import io.reactivex.subjects.AsyncSubject;

/**
 * 数据请求的builder
 *
 * @param <T> 请求结果经处理后的数据模型类型
 */
public abstract class AsyncRequestBuilder<T> implements ResultBuilder<T>, ResponseMapper<T> {

    private ResultSubject<T> subject;
    private ResponseReceiver<T> receiver;
    private ResponseMapper<T> responseMapper;
    /**
     * Set by setParams and cleared by build; it only reflects the latest setParams call compared
     * with the values stored just before it.
     */
    private boolean dirty = false;//参数是否有变化

    private Integer requestType, requestParam;
    private String requestKey;

    public void setParams(int rt, int rp, String rk) {
        dirty = isParamChanged(rt, rp, rk);
        requestType = rt;
        requestParam = rp;
        requestKey = rk;
    }

    private boolean isParamChanged(int rt, int rp, String rk) {
        // Unset parameters always count as changed, so the first setParams on a builder made with
        // the no-argument constructor forces a request.
        return !hasParams() || requestType != rt || requestParam != rp || !TextUtils.equals(requestKey, rk);
    }

    private boolean hasParams() {
        return requestType != null && requestParam != null;
    }

    /**
     * 绑定rxsubject并发送请求
     */
    private void bindSubject(ResultSubject<T> subject) {
        if (receiver != null) {
            receiver.cancelRequest();
        }
        this.subject = subject;
        this.receiver = new ResponseReceiver<>(subject, this);
        //发送请求
        receiver.sendRequest(requestType, requestParam, requestKey);
    }

    @Override
    public T map(ResponseData rd) {
        // A mapper set through setResponseMapper takes precedence over the subclass's mapResponse.
        return responseMapper != null ? responseMapper.map(rd) : mapResponse(rd);
    }

    @Override
    public Observable<T> build() {
        if (hasParams()) {
            //参数有变化、尚未创建或上次的subject已结束时，重新创建并发送请求
            if (dirty || subject == null || subject.hasComplete() || subject.hasThrowable()) {
                dirty = false;
                AsyncSubject<T> s = AsyncSubject.create();
                bindSubject(s);
                return s;
            }
        }
        return null;
    }

    public abstract T mapResponse(ResponseData rd);

    public AsyncRequestBuilder() {
    }

    public AsyncRequestBuilder<T> setResponseMapper(ResponseMapper<T> responseMapper) {
        this.responseMapper = responseMapper;
        return this;
    }

    public AsyncRequestBuilder(int requestType, int requestParam, String requestKey) {
        this.requestType = requestType;
        this.requestParam = requestParam;
        this.requestKey = requestKey;
    }

    public static class ResponseReceiver<T> implements ServerDataClient {
        private ResultSubject<T> subject;
        private ResponseMapper<T> responseMapper;
        private int requestId = -1;

        public ResponseReceiver(ResultSubject<T> subject, @NonNull ResponseMapper<T> responseMapper) {
            this.subject = subject;
            this.responseMapper = responseMapper;
        }

        public void cancelRequest() {
            if (requestId > 0) {
                ReceiverInstanceRegistry.unregister(requestId);
            }
        }

        @Override
        public void request() {
        }

        @Override
        public void receive(ResponseData rd) {
            // An AsyncSubject emits only its last value, and only on completion, so onNext must
            // come before onComplete for subscribers to receive the mapped value.
            subject.onNext(responseMapper.map(rd));
            subject.onComplete();
        }

        public void sendRequest(int requestType, int requestParam, String requestKey) {
            try {
                requestId = ReceiverInstanceRegistry.register(this);
                MiddlewareProxy.request(requestType, requestParam, requestId, requestKey);
            } catch (QueueFullException e) {
                // If the queue is full the receiver is unregistered and the id is reset so that a
                // later cancelRequest skips it, and the failure is passed to the subscriber.
                cancelRequest();
                requestId = -1;
                this.subject.onError(e);
            }
        }
    }
}

/*
 * Wraps middleware requests and struct parsing in BaseResult streams, and hands responses to a
 * weakly held target by message type. request2 registers a one-shot receiver and sends the request
 * through MiddlewareProxy with the value returned by registration. The response is emitted once
 * and then completed, or turned into an error. WeakResultConsumer routes ResultMessage, CtrlStruct
 * and StuffTableStruct responses to matching abstract handlers, but only while the target is still
 * reachable.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import io.reactivex.BackpressureStrategy;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

public class ObservableRequests {

    /**
     * 解析{@link CtrlStruct}及其子类
     */
    public static <T> BaseResult<T> toObservable(@NonNull CtrlStruct message, @NonNull Class<T> clazz) {
        // Parsing is not run here; it is wrapped in a Callable handed to BaseResult.fromCallable.
        return BaseResult.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return StructParser.parseStruct(message, clazz);
            }
        });
    }

    /**
     * Same as toObservable, but the table's rows are parsed into a list of clazz.
     */
    public static <T> BaseResult<List<T>> toObservableList(@NonNull StuffTableStruct table, @NonNull Class<T> clazz) {
        return BaseResult.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                return StructParser.parseTable(table, clazz);
            }
        });
    }

    /**
     * Each subscription issues a fresh request with its own receiver. BUFFER is the backpressure
     * strategy passed to create.
     */
    public static BaseResult<ResponseData> request2(final int requestType, final int subType, final String param) {
        return BaseResult.create(new EmitterSource<ResponseData>() {

            @Override
            public void subscribe(final b02<ResponseData> observable) throws Exception {
                ReceiverCallback internal = null;
                try {
                    internal = new ReceiverCallback() {
                        @Override
                        public void receive(ResponseData message) {
                            // The receiver removes itself on the first response, so it acts once
                            // per request. A null message becomes an error instead of onNext.
                            ReceiverRegistry.unregister(this);
                            if (message == null) {
                                observable.onError(new Exception("struct is null"));
                                return;
                            }
                            observable.onNext(message);
                            observable.onComplete();
                        }

                        @Override
                        public void request() {
                        }
                    };
                    MiddlewareProxy.request(requestType, subType, ReceiverRegistry.register(internal), param);
                } catch (Exception e) {
                    if (internal != null) {
                        ReceiverRegistry.unregister(internal);
                    }
                    observable.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * base stuff struct result consumer
     * @param <T>
     */
    public static abstract class WeakResultConsumer<T> implements RxConsumer<ResponseData> {
        /**
         * Held weakly so a pending response does not keep the target alive. Once the target is
         * collected, every dispatch call does nothing.
         */
        private WeakReference<T> target;
        public WeakResultConsumer(T target) {
            this.target = new WeakReference<T>(target);
        }

        /**
         * dispatch ctrl struct
         */
        private void dispatchPrimary(CtrlStruct primary) {
            T target1 = getTarget();
            if (target1 != null) {
                  onPrimaryStruct(target1, primary);
            }
        }

        /**
         * dispatch table struct
         */
        private void dispatchTable(StuffTableStruct table) {
            T target1 = getTarget();
            if (target1 != null) {
                onTableStruct(target1, table);
            }
        }

        /**
         * dispatch result struct
         */
        private void dispatchDetail(ResultMessage detail) {
            T target1 = getTarget();
            if (target1 != null) {
                onDetailStruct(target1, detail);
            }
        }

        @Override
        public void accept(ResponseData msg) throws Exception {
            // ResultMessage is tested first, so a message that was also a CtrlStruct would go to
            // onDetailStruct. Any other response type is ignored.
            if (msg instanceof ResultMessage) {
                dispatchDetail((ResultMessage) msg);
            } else if (msg instanceof CtrlStruct) {
                dispatchPrimary((CtrlStruct) msg);
            } else if (msg instanceof StuffTableStruct) {
                dispatchTable((StuffTableStruct) msg);
            }
        }

        /**
         * May return null once the target has been collected.
         */
        public T getTarget() {
            return target.get();
        }

        /**
         * on ctrl struct
         */
        public abstract void onPrimaryStruct(@NonNull T target, CtrlStruct primary);

        /**
         * on table struct
         */
        public abstract void onTableStruct(@NonNull T target, StuffTableStruct table);

        /**
         * on result struct
         */
        public abstract void onDetailStruct(@NonNull T target, ResultMessage detail);
    }

}

package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

/**
 * One middleware request as an Observable: subscribing registers a one-reply receiver, sends the
 * request with the receiver's instance id and emits the reply that comes for it, then completes.
 * Disposing before the reply unregisters the receiver, so a late reply is dropped.
 */
public class RxRequest {

    public static Observable<ResponseData> request(final int frameId, final int pageId, final String params) {
        return Observable.create(new ObservableOnSubscribe<ResponseData>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseData> emitter) throws Exception {
                final ServerDataClient receiver = new ServerDataClient() {
                    @Override
                    public void receive(ResponseData data) {
                        ReceiverInstanceRegistry.unregister(this);
                        if (data == null) {
                            emitter.onError(new IllegalStateException("no reply to " + frameId + "/" + pageId));
                            return;
                        }
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void request() {
                        try {
                            MiddlewareProxy.request(frameId, pageId, ReceiverInstanceRegistry.register(this), params);
                        } catch (QueueFullException e) {
                            emitter.onError(e);
                        }
                    }
                };
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        ReceiverInstanceRegistry.unregister(receiver);
                    }
                });
                receiver.request();
            }
        });
    }

    /**
     * Takes the replies for a target it holds weakly: a control reply goes to onData, a table to
     * onTable, a text reply (the server's message or question) to onError. Once the target is
     * collected, replies are dropped; a failed request reaches no handler.
     */
    public abstract static class ResponseObserver<T> implements Observer<ResponseData> {

        private final WeakReference<T> target;

        public ResponseObserver(T target) {
            this.target = new WeakReference<T>(target);
        }

        public abstract void onData(@NonNull T target, CtrlStruct data);

        public abstract void onTable(@NonNull T target, StuffTableStruct data);

        public abstract void onError(@NonNull T target, ResultMessage errorMessage);

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseData data) {
            T current = target.get();
            if (current == null) {
                return;
            }
            if (data instanceof CtrlStruct) {
                onData(current, (CtrlStruct) data);
            } else if (data instanceof StuffTableStruct) {
                onTable(current, (StuffTableStruct) data);
            } else if (data instanceof ResultMessage) {
                onError(current, (ResultMessage) data);
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }
}

package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * One request to the cloud store (the same request body as StockGroupDownloadClient: version,
 * user, extra key=value parameters, Host line) as the source of an Observable. The JSON reply is
 * read into T (the subclass's second type argument) and parseResult turns it into the emitted
 * value; a reply that cannot be read, or a null result, ends the stream with an error.
 */
public abstract class CloudStoreRequest<R, T> implements ObservableOnSubscribe<R>, ServerDataClient {

    private static final String LOG_TAG = "CloudStoreRequest";
    private static final int FRAME_ID = 4221;
    private static final int PAGE_ID = 1101;

    private final long version;
    private final String host;
    private final String params;
    private ObservableEmitter<R> emitter;

    public CloudStoreRequest(long version, String host, String params) {
        this.version = version;
        this.host = host;
        this.params = params;
    }

    /**
     * The value to emit for the reply, null when the reply holds none.
     */
    public abstract R parseResult(T data);

    @Override
    public void subscribe(ObservableEmitter<R> emitter) {
        this.emitter = emitter;
        request();
    }

    @Override
    public void request() {
        MiddlewareProxy.requestByHxBase64Encode(FRAME_ID, PAGE_ID, HexinUtils.getInstanceid(this),
                new StockGroupDownloadClient().buildDownloadUrl(version, host, params), true);
    }

    @Override
    public void receive(ResponseData data) {
        ReceiverInstanceRegistry.unregister(this);
        ObservableEmitter<R> out = emitter;
        if (out == null || out.isDisposed()) {
            return;
        }
        R result = null;
        if (data instanceof BinaryResponse) {
            byte[] bytes = ((BinaryResponse) data).getBytes();
            Class<T> replyClass = getReplyClass();
            if (bytes != null && replyClass != null) {
                T reply = JsonParser.fromString(new String(bytes, StandardCharsets.UTF_8), replyClass);
                result = parseResult(reply);
            }
        }
        if (result != null) {
            out.onNext(result);
            out.onComplete();
        } else {
            AmLog.logWarn(LOG_TAG, "no result from " + host);
            out.onError(new IllegalStateException("no result from " + host));
        }
    }

    @SuppressWarnings("unchecked")
    private Class<T> getReplyClass() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > 1 && args[1] instanceof Class) {
                return (Class<T>) args[1];
            }
        }
        return null;
    }
}

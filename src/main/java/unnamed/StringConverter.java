/*
 * Adapts one abstract convert method into a stream transformer that maps each upstream string
 * through convert.
 */
package unnamed;

import io.reactivex.Observable;

public abstract class StringConverter<T> implements StreamTransformer<String, T> {

    @Override
    public  StreamSource<T> transform(Observable<String> upstream) {

        return upstream.map(new RxFunction<String, T>() {
            @Override
            public T apply(String s) throws Exception {
                // Any exception thrown here ends the stream with onError.
                return convert(s);
            }
        });

    }

    public abstract T convert(String s);
}

/*
 * Creates posters bound to an Android Looper for an event bus, and tells whether the calling
 * thread is running that looper.
 */
package unnamed;

import android.os.Looper;

public interface PosterFactory {
    boolean isMainThread();
    gy3 createPoster(yx3 eventBus);

    class LooperPosterFactory implements PosterFactory {
        private final Looper looper;

        public LooperPosterFactory(Looper looper) {
            this.looper = looper;
        }

        @Override
        public gy3 createPoster(yx3 eventBus) {
            // The poster is built from the event bus, this factory's looper and the constant 10.
            return new ay3(eventBus, looper, 10);
        }

        @Override
        public boolean isMainThread() {
            // True only when the current thread's Looper is this one. On a thread without a
            // Looper, myLooper returns null.
            return looper == Looper.myLooper();
        }
    }
}

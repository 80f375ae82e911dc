/*
 * Reacts to session status codes during a connection attempt driven by a ConnectionStrategy. Codes
 * 8 and 10 count as failures and move on to the next address until the attempt limit. Code 4 hands
 * an accepted connection its listeners and forwards the status, code 3 is forwarded only the first
 * time, and other codes are ignored.
 */
package unnamed;

import androidx.core.util.Consumer;

public abstract class SessionStatusHandler extends SessionListenerAdapter {

    private final ConnectionStrategy strategy;

    public SessionStatusHandler(ConnectionStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onSessionStatusChanged(BaseConnection baseConnection, int status) {
        if (status != 3) {
            if (status != 4) {
                if (status == 8 || status == 10) {
                    // Example with getMaxAttempts() 3: failures 1 and 2 try the next address if
                    // there is one. Failure 3 marks the strategy failed and forwards the status
                    // when shouldNotifyFailure allows, and later failures are dropped.
                    int incrementAndGet = failureCount.incrementAndGet();
                    if (incrementAndGet < this.strategy.getMaxAttempts() && this.strategy.hasNextAddress()) {
                        this.strategy.connectNext();
                        return;
                    } else if (incrementAndGet == this.strategy.getMaxAttempts() && this.strategy.shouldNotifyFailure()) {
                        this.strategy.markFailed();
                        statusListener.onSessionStatusChanged(baseConnection, status);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            } else if (this.strategy.onConnected((Connection) baseConnection)) {
                baseConnection.setSessionDataListener(dataListener);
                baseConnection.setSessionStatusListener(statusListener);
                Consumer<Connection> consumer = this.connectionConsumer;
                if (consumer != null) {
                    consumer.accept((Connection) baseConnection);
                }
                statusListener.onSessionStatusChanged(baseConnection, status);
                return;
            } else {
                return;
            }
        }
        if (connectCount.getAndIncrement() == 0) {
            statusListener.onSessionStatusChanged(baseConnection, status);
        }
    }
}

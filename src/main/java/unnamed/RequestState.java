package unnamed;

/**
 * One row of the server speed test list: the server (request), its measured delay (response) and
 * its state. retryCount holds the test state (2 testing, 3 answered, 4 failed); cancelled marks
 * the selected server, finished the fastest one.
 */
public class RequestState {
    private final ServerInfo request;
    private MobiConfig response;
    private int retryCount;
    private boolean cancelled;
    private boolean finished;

    public RequestState(ServerInfo request) {
        this.request = request;
    }

    public ServerInfo getRequest() {
        return request;
    }

    public MobiConfig getResponse() {
        return response;
    }

    public void setResponse(MobiConfig response) {
        this.response = response;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}

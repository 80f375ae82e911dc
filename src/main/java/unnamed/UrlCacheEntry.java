/*
 * Holds two URLs and a timestamp, which clear() empties together and which two checks test against
 * a given time in opposite directions.
 */
package unnamed;

public class UrlCacheEntry {
	private String firstUrl = null;
	private String secondUrl = null;
	private long timestamp = 0;

	public void clear() {
		firstUrl = null;
		secondUrl = null;
		timestamp = 0;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getFirstUrl() {
		return firstUrl;
	}

	public String getSecondUrl() {
		return secondUrl;
	}

	public boolean isWithinWindow(long now) {
		// True when both URLs are set and the timestamp lies strictly between 0 and now; timestamp
		// 1000 with now 2000 passes.
		return firstUrl != null && secondUrl != null && timestamp < now && timestamp > 0;
	}

	public boolean isValidAt(long currentTime) {
		// Here the timestamp must be later than currentTime, so timestamp 1000 with currentTime
		// 2000 fails, though it passes isWithinWindow.
		return timestamp > currentTime && firstUrl != null && secondUrl != null;
	}

	public void refreshTimestamp() {
		this.timestamp = System.currentTimeMillis();
	}

	public void setFirstUrl(String firstUrl) {
		this.firstUrl = firstUrl;
	}

	public void setSecondUrl(String secondUrl) {
		this.secondUrl = secondUrl;
	}
}

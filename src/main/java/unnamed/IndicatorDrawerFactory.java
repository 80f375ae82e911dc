/*
 * Each call returns a new TaskScheduler or SessionSwitcher as a SchedulerHandle. Nothing is
 * cached.
 */
package unnamed;

public class IndicatorDrawerFactory {

	public static SchedulerHandle createDefault() {
		return new TaskScheduler();
	}

	public static SchedulerHandle createAlternate() {
		return new SessionSwitcher();
	}

}

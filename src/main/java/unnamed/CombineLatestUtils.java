/*
 * Turns several ResultBuilders into one Observable of DialogWrapper. Each combineN builds every
 * builder's Observable and joins them with RxJava's combineLatest, so the combiner runs with the
 * latest value of each source once all have emitted, and again whenever any of them emits.
 * combine1 just maps its single source. Every result passes through
 * SchedulerTransformers.applySchedulers before it is returned, so callers get the stream already
 * set up for scheduling.
 */
package unnamed;

import io.reactivex.Observable;

public class CombineLatestUtils {
	public static <T> Observable<DialogWrapper> combine1(ResultBuilder<T> builder1,
			RxFunction<T, DialogWrapper> func) {
		// One source only: each value is mapped straight through func, with no waiting on other
		// sources.
		return builder1.build().map(func).compose(SchedulerTransformers.applySchedulers());
	}

	public static <T1, T2, T3, T4, T5, T6, T7, T8, T9> Observable<DialogWrapper> combine9(
			ResultBuilder<T1> builder1, ResultBuilder<T2> builder2,
			ResultBuilder<T3> builder3, ResultBuilder<T4> builder4,
			ResultBuilder<T5> builder5, ResultBuilder<T6> builder6,
			ResultBuilder<T7> builder7,ResultBuilder<T8> builder8,
			ResultBuilder<T9> builder9,
			Combiner9<T1,T2,T3,T4,T5,T6,T7,T8,T9,DialogWrapper> func) {
		
		// Nothing is emitted until all nine sources have produced a value. After that, every
		// emission from any source calls func with the newest value of each. For example, if
		// builder9 never emits, the result stays silent. An error from any source ends the
		// combined stream with that error.
		return Observable.combineLatest9(
				builder1.build(),
				builder2.build(),
				builder3.build(),
				builder4.build(),
				builder5.build(),
				builder6.build(),
				builder7.build(),
				builder8.build(),
				builder9.build(),
				func)
				.compose(SchedulerTransformers.applySchedulers());
	}

	/**
	 * The same pattern with eight sources; func receives the values in the order of the builder
	 * parameters.
	 */
	public static <T1, T2, T3, T4, T5, T6, T7, T8> Observable<DialogWrapper> combine8(
			ResultBuilder<T1> builder1, ResultBuilder<T2> builder2,
			ResultBuilder<T3> builder3, ResultBuilder<T4> builder4,
			ResultBuilder<T5> builder5, ResultBuilder<T6> builder6,
			ResultBuilder<T7> builder7,ResultBuilder<T8> builder8,
			Combiner8<T1,T2,T3,T4,T5,T6,T7,T8,DialogWrapper> func) {
		return Observable.combineLatest8(
				builder1.build(),
				builder2.build(),
				builder3.build(),
				builder4.build(),
				builder5.build(),
				builder6.build(),
				builder7.build(),
				builder8.build(),
				func)
				.compose(SchedulerTransformers.applySchedulers());
	}

	/**
	 * build() is invoked on each builder once per call of this method.
	 */
	public static <T1, T2, T3, T4, T5, T6, T7> Observable<DialogWrapper> combine7(
			ResultBuilder<T1> builder1, ResultBuilder<T2> builder2,
			ResultBuilder<T3> builder3, ResultBuilder<T4> builder4,
			ResultBuilder<T5> builder5, ResultBuilder<T6> builder6,
			ResultBuilder<T7> builder7,
			Combiner7<T1,T2,T3,T4,T5,T6,T7,DialogWrapper> func) {
		return Observable.combineLatest7(
				builder1.build(),
				builder2.build(),
				builder3.build(),
				builder4.build(),
				builder5.build(),
				builder6.build(),
				builder7.build(),
				func)
				.compose(SchedulerTransformers.applySchedulers());
	}

	public static <T1, T2, T3, T4, T5, T6> Observable<DialogWrapper> combine6(
			ResultBuilder<T1> builder1, ResultBuilder<T2> builder2,
			ResultBuilder<T3> builder3, ResultBuilder<T4> builder4,
			ResultBuilder<T5> builder5, ResultBuilder<T6> builder6,
			Combiner6<T1,T2,T3,T4,T5,T6,DialogWrapper> func) {
		return Observable.combineLatest6(
				builder1.build(),
				builder2.build(),
				builder3.build(),
				builder4.build(),
				builder5.build(),
				builder6.build(),
				func)
				.compose(SchedulerTransformers.applySchedulers());
	}

	public static <T1, T2, T3, T4, T5> Observable<DialogWrapper> combine5(
			ResultBuilder<T1> builder1, ResultBuilder<T2> builder2,
			ResultBuilder<T3> builder3, ResultBuilder<T4> builder4,
			ResultBuilder<T5> builder5,
			Combiner5<T1,T2,T3,T4,T5,DialogWrapper> func) {
		return Observable.combineLatest5(
				builder1.build(),
				builder2.build(),
				builder3.build(),
				builder4.build(),
				builder5.build(),
				func)
				.compose(SchedulerTransformers.applySchedulers());
	}

	public static <T1, T2, T3, T4> Observable<DialogWrapper> combine4(
			ResultBuilder<T1> builder1, ResultBuilder<T2> builder2,
			ResultBuilder<T3> builder3, ResultBuilder<T4> builder4,
			Combiner4<T1, T2, T3, T4, DialogWrapper> func) {
		return Observable.combineLatest4(builder1.build(), builder2.build(),
				builder3.build(), builder4.build(), func)
				.compose(SchedulerTransformers.applySchedulers());
	}

	public static <T1, T2, T3> Observable<DialogWrapper> combine3(
			ResultBuilder<T1> builder1, ResultBuilder<T2> builder2,
			ResultBuilder<T3> builder3,
			Combiner3<T1, T2, T3, DialogWrapper> func) {
		return Observable.combineLatest3(builder1.build(),
				builder2.build(), builder3.build(), func)
				.compose(SchedulerTransformers.applySchedulers());
	}

	public static <T1, T2> Observable<DialogWrapper> combine2(
			ResultBuilder<T1> builder1, ResultBuilder<T2> builder2,
			Combiner2<T1, T2, DialogWrapper> func) {
		// Example: A emits a1 and B emits b1, so func(a1, b1) runs. When A then emits a2, func(a2,
		// b1) runs, because B's last value is reused.
		return Observable.combineLatest2(builder1.build(),
				builder2.build(), func)
				.compose(SchedulerTransformers.applySchedulers());
	}
}

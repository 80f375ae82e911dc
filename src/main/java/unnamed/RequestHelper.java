/*
 * Forwards requests to the RequestManager singleton, wrapping each callback in the listener type
 * the manager expects and skipping the callback when it is null. ResponseParserFactory arguments
 * go through toParserFactory, so the given factory's create(context).build() runs only when the
 * manager calls obtain.
 */
package unnamed;

import java.util.List;

/**
 * 请求工厂类
 *
 */
public class RequestHelper {

	/**
	 * 发送指定请求
	 *
	 */
	public static void requestObject(Class<?> cls, ResponseParserFactory factory, final ObjectCallback callback) {
		RequestManager.getInstance().requestObject(cls,
				toParserFactory(factory),
				new ObjectResultListener() {
					@Override
					public void onResult(long tag,int code, String msg) {
						if (callback != null) {
							callback.onResult(tag,code, msg);
						}
					}
				});
	}

	/**
	 * 发送指定请求
	 *
	 */
	public static void requestRaw(RequestType type, final RawCallback callback) {
		RequestManager.getInstance().requestRaw(type,
				new RawResultListener() {
					@Override
					public void onResult(long tag,int code, String msg) {
						if (callback != null) {
							callback.onResult(tag, code, msg);
						}
					}
				});
	}
	
	
	/**
	 * The list form reports no tag, unlike the object and raw forms.
	 */
	public static <T> void requestList(Class<T> tClass, ResponseParserFactory factory,
			final ListCallback callback) {
		 RequestManager.getInstance().requestList(
				tClass,
				toParserFactory(factory),
				new ListResultListener<T>() {
					@Override
					public void onResult(List<T> list, int code, String msg) {
						if (null != callback) {
							callback.onResult(list, code, msg);
						}
					}
				}
				) ;
	}
	
	/**
	 * 转换为ParserFactory
	 */
	private static ParserFactory toParserFactory(final ResponseParserFactory factory) {
		return new ParserFactory() {
			@Override
			public ParserFactory obtain(RequestContext context) {
				// A null factory is only noticed here and yields null. Passing null is therefore
				// accepted at call time, and its effect depends on RequestManager.
				return factory == null ? null : factory.create(context).build();
			}
		};
	}

	public static void requestWithParams(RequestType type,List<String> params,ResponseParserFactory factory, final ObjectCallback callback){
		RequestManager.getInstance().requestWithParams(type, params, toParserFactory(factory), new ObjectResultListener() {
			@Override
			public void onResult(long tag, int code, String msg) {
				if(callback!=null){
					callback.onResult(tag, code, msg);
				}
			}
		});
	}
}

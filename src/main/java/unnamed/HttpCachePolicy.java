/*
 * Serves a request from a stored record or from the network, depending on the request's cache
 * mode. execute looks up the record by the request's tag and maps the mode to a case number. It
 * may add If-None-Match and If-Modified-Since from the record before fetching. fetchFromNetwork
 * reads the whole body and closes the response. updateCacheResponse then merges a 304 with the
 * stored record, or stores the new bytes, before the result is returned.
 */
package unnamed;

import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.rest.CacheMode;

import java.io.IOException;

public class HttpCachePolicy {
	private NetworkHelper networkHelper;
	private Cache<ResponseRecord> cache;
	private static int[] cacheModeIndexes = null;

	public HttpCachePolicy(Cache<ResponseRecord> cache, Interceptor interceptor) {
		this.cache = cache;
		this.networkHelper = new NetworkHelper(interceptor);
	}

	/**
	 * Builds the table from CacheMode ordinal to execute's case numbers once and then reuses it. A
	 * mode missing at run time throws NoSuchFieldError, which is caught, so its slot stays 0 and
	 * matches no case.
	 */
	public static int[] getCacheModeIndexes() {
		if (cacheModeIndexes != null) {
			return cacheModeIndexes;
		}
		int cacheModeIndexes[] = new int[com.yolanda.nohttp.rest.CacheMode
				.values().length];
		try {
			cacheModeIndexes[com.yolanda.nohttp.rest.CacheMode.DEFAULT
					.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			cacheModeIndexes[com.yolanda.nohttp.rest.CacheMode.NONE_CACHE_REQUEST_NETWORK
					.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			cacheModeIndexes[com.yolanda.nohttp.rest.CacheMode.ONLY_READ_CACHE
					.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
			cacheModeIndexes[com.yolanda.nohttp.rest.CacheMode.ONLY_REQUEST_NETWORK
					.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		try {
			cacheModeIndexes[com.yolanda.nohttp.rest.CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
					.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		HttpCachePolicy.cacheModeIndexes = cacheModeIndexes;
		return cacheModeIndexes;
	}

	/**
	 * Errors from the request or from reading the body go into the result instead of being thrown.
	 * The bytes stay null when there is an error or no input stream.
	 */
	private HttpResult fetchFromNetwork(
			CacheRequest request) {
		NetworkResponse networkResponse = networkHelper
				.execute(request);
		Exception exception = networkResponse.getException();
		byte[] bytes = null;
		if ((exception == null) && (networkResponse.getInputStream() != null)) {
			try {
				bytes = ConnectionUtil.readBytes(networkResponse.getInputStream());
			} catch (IOException e) {
				exception = e;
			}
		}
		ConnectionUtil.closeQuietly(networkResponse);
		return new HttpResult(networkResponse.getHeaders(), bytes, false,
				exception);
	}

	/**
	 * A result that carries an exception comes back unchanged and nothing is written to the cache.
	 */
	private HttpResult updateCacheResponse(
			String tag, ResponseRecord record,
			HttpResult response) {
		if (response.getException() == null) {
			ResponseBody2 headers = response.getHeaders();
			byte[] bytes = response.getData();
			// On 304 with a stored record, the record's headers and data are returned, marked as
			// from cache and with ResponseCode set to 304. With no record, the body becomes an
			// empty array.
			if (headers.getStatusCode() == 304) {
				if (record == null) {
					bytes = new byte[0];
				} else {
					response.setFromCache(true);
					headers = record.getPayload();
					headers.set("ResponseCode", Integer.toString(304));
					bytes = record.getData();
				}
			} else if (bytes != null) {
				if (record == null) {
					record = ContentEncodingUtil.createRecord(headers,
							bytes);
				} else {
					// The record's size field holds the local expiry parsed from the new headers.
					// execute's first case compares it with the current time to decide freshness.
					record.setSize(ContentEncodingUtil
							.parseLocalExpires(headers));
					record.getPayload().addResponse(headers);
					record.setData(bytes);
				}
			}
			// The record is stored back under the tag even after a 304, because its headers were
			// just changed.
			if (record != null) {
				cache.put(tag, record);
			}
			response.setData(bytes);
			response.setHeaders(headers);
		}

		return response;
	}

	private void addConditionalHeaders(CacheRequest request,
			ResponseRecord record) {
		// Without a record, leftover validators are removed, so the server cannot answer 304 when
		// there is no body to serve.
		if (record == null) {
			request.getHeaders().remove("If-None-Match");
			request.getHeaders().remove("If-Modified-Since");
		} else {
			ResponseBody2 headers = record.getPayload();

			String value = headers.getEncoding();
			if (value != null) {
				request.getHeaders().set("If-None-Match", value);
			}

			long lastUpdate = headers.getExpires();
			if (lastUpdate > 0L) {
				String date = ContentEncodingUtil
						.formatDate(lastUpdate);
				request.getHeaders().set("If-Modified-Since", date);
			}
		}
	} 

	public HttpResult execute(
			CacheRequest request) {
		HttpResult response = null;
		CacheMode cacheMode = request.getCacheMode();
		String tag = request.getTag2();
		ResponseRecord record = cache.get(tag);
		// Case numbers: 1 DEFAULT, 2 REQUEST_NETWORK_FAILED_READ_CACHE, 3
		// NONE_CACHE_REQUEST_NETWORK, 4 ONLY_READ_CACHE, 5 ONLY_REQUEST_NETWORK.
		switch (getCacheModeIndexes()[cacheMode.ordinal()]) {
		case 1:
			// Example: a record whose size is 5000 is served directly while the current time is
			// 4000, and is revalidated over the network once the time is 6000.
			if ((record == null)
					|| (record.getSize() <= System.currentTimeMillis())) {
				addConditionalHeaders(request, record);
				response = fetchFromNetwork(request);
			} else {
				return new HttpResult(record.getPayload(),
						record.getData(), true, null);
			}
			break;
		case 2:
			addConditionalHeaders(request, record);
			response = fetchFromNetwork(request);
			// A failed fetch with a record on hand returns the cached copy, and the exception is
			// dropped.
			if ((response.getException() != null) && (record != null)) {
				return new HttpResult(record.getPayload(),
						record.getData(), true, null);
			}
			return updateCacheResponse(tag, record, response);
		case 3:
			// In this case a stored record is returned if there is one; otherwise the network is
			// used without validators.
			if (record != null) {
				return new HttpResult(record.getPayload(),
						record.getData(), true, null);
			}
			response = fetchFromNetwork(request);
			break;
		case 4:
			if (record != null) {
				return new HttpResult(record.getPayload(),
						record.getData(), true, null);
			}
			Exception exception = new NotFoundCacheError(
					"The cache mode is ONLY_READ_CACHE, but Did not find the cache.");
			// Both headers and data are null here, so callers must check the exception first.
			return new HttpResult(null, null, true, exception);
		case 5:
			response = fetchFromNetwork(request);
			break;
		}
		return updateCacheResponse(tag, record, response);
	}
}

/*
 * Wraps one shared okhttp client for asynchronous GET, form POST, header-only POST and multipart
 * upload with progress. Every request goes through deliverResult. It posts onBefore to the main
 * thread and enqueues the call, and on reply it posts either onResponse with the parsed body or
 * onError, each followed by onAfter. The body type comes from the type argument of the anonymous
 * ResultCallback subclass: String receives the raw text, and any other type is parsed by gson. A
 * request may carry a tag so that cancelTag can drop it.
 */
package com.smart.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Asynchronous HTTP on okhttp 2. The JSON body is parsed by gson into the type argument of the
 * callback (String gets the raw body), and every callback runs on the main thread.
 */
public class OkHttpClientManager {
	/**
	 * Created lazily by the synchronized getInstance, so all static calls share one client, one
	 * handler and one gson.
	 */
	private static OkHttpClientManager mInstance;
	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;
	private Gson mGson;
	/**
	 * An inner-class instance, so its uploads use this manager's client and main-thread delivery.
	 */
	private UploadDelegate mUploadDelegate = new UploadDelegate();

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		// Only the connect timeout is set here; read and write keep okhttp's defaults.
		mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
		// okhttp calls back on its own threads, so every callback is re-posted through this
		// main-looper handler.
		mDelivery = new Handler(Looper.getMainLooper());
		mGson = new Gson();
	}

	private static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public static void getAsyn(String url, ResultCallback<?> callback) {
		getAsyn(url, callback, null);
	}

	public static void getAsyn(String url, ResultCallback<?> callback, Object tag) {
		getInstance().deliverResult(new Request.Builder().url(url).tag(tag).build(), callback);
	}

	public static void postAsyn(String url, Param[] params, ResultCallback<?> callback) {
		postAsyn(url, params, callback, null);
	}

	/**
	 * Each param becomes a url-encoded form field in array order; params must not be null.
	 */
	public static void postAsyn(String url, Param[] params, ResultCallback<?> callback, Object tag) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Param param : params) {
			builder.add(param.key, param.value);
		}
		getInstance().deliverResult(new Request.Builder().url(url).post(builder.build()).tag(tag).build(), callback);
	}

	/**
	 * Posts an empty body; the map goes out as request headers.
	 */
	public static void postAsyn(String url, Map<String, String> headers, ResultCallback<?> callback) {
		// An empty body is attached because this POST carries only headers. header() replaces any
		// earlier value with the same name.
		Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0]));
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			builder.header(entry.getKey(), entry.getValue());
		}
		getInstance().deliverResult(builder.build(), callback);
	}

	public static void cancelTag(Object tag) {
		getInstance().mOkHttpClient.cancel(tag);
	}

	public static UploadDelegate getUploadDelegate() {
		return getInstance().mUploadDelegate;
	}

	private void deliverResult(final Request request, final ResultCallback<?> callback) {
		// onBefore is posted to the same main-thread handler before the call is enqueued, so it
		// runs ahead of the later-posted result callbacks.
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onBefore(request);
			}
		});
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendFailedCallback(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// A non-2xx status becomes an IOException, so it reaches onError the same way
					// a network failure does.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					String body = response.body().string();
					// A String callback receives the raw body; any other type is parsed by gson.
					// For example, ResultCallback<UploadResult> gets an UploadResult built from
					// the JSON. A parse error is caught below and also ends in onError.
					Object result = callback.mType == String.class ? body : mGson.fromJson(body, callback.mType);
					sendSuccessCallback(result, callback);
				} catch (Exception e) {
					sendFailedCallback(response.request(), e, callback);
				}
			}
		});
	}

	/**
	 * onError and then onAfter run in one main-thread runnable, so onAfter always follows the
	 * error.
	 */
	private void sendFailedCallback(final Request request, final Exception e, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	/**
	 * The unchecked cast matches because mType was taken from this same callback's type argument.
	 */
	@SuppressWarnings("unchecked")
	private void sendSuccessCallback(final Object result, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				((ResultCallback<Object>) callback).onResponse(result);
				callback.onAfter();
			}
		});
	}

	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public static abstract class ResultCallback<T> {
		Type mType;

		/**
		 * Reads T from the subclass's generic superclass; new ResultCallback<UploadResult>(){}
		 * yields UploadResult. A callback must therefore be a subclass that names a concrete type
		 * argument, or the ParameterizedType cast fails.
		 */
		public ResultCallback() {
			Type superclass = getClass().getGenericSuperclass();
			mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
		}

		public void onBefore(Request request) {
		}

		public void onAfter() {
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	public interface ProgressRequestListener {
		void onRequestProgress(long totalBytes, long remainingBytes, boolean done);
	}

	/**
	 * Multipart uploads: each file goes under its key, each param as a form field, and the
	 * listener hears the total size and the bytes still to write.
	 */
	public class UploadDelegate {
		/**
		 * fileKeys and files are paired by index, so fileKeys needs at least files.length entries.
		 * The params are added before the files as plain form fields.
		 */
		public void postAsyn(String url, String[] fileKeys, File[] files, Param[] params, ResultCallback<?> callback,
				Object tag, final ProgressRequestListener listener) {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Param param : params) {
				builder.addFormDataPart(param.key, param.value);
			}
			for (int i = 0; i < files.length; i++) {
				builder.addFormDataPart(fileKeys[i], files[i].getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
			}
			final RequestBody body = builder.build();
			// Wraps the multipart body so its bytes pass through a counting sink, while the
			// content type and length stay those of the inner body.
			RequestBody progressBody = new RequestBody() {
				@Override
				public MediaType contentType() {
					return body.contentType();
				}

				@Override
				public long contentLength() throws IOException {
					return body.contentLength();
				}

				@Override
				public void writeTo(BufferedSink sink) throws IOException {
					// total is the full multipart length. With 1000 bytes in all, a 400-byte write
					// reports 600 remaining, and done is reported once written reaches 1000.
					final long total = contentLength();
					Sink counting = new ForwardingSink(sink) {
						long written = 0;

						@Override
						public void write(Buffer source, long byteCount) throws IOException {
							super.write(source, byteCount);
							written += byteCount;
							// The listener runs on okhttp's writing thread, not the main thread,
							// and is called on every write, so it must not be null.
							listener.onRequestProgress(total, total - written, written == total);
						}
					};
					// The buffer sits over the counting sink, so progress is reported per chunk
					// passed down rather than per small write, and the final flush pushes the last
					// bytes through.
					BufferedSink buffered = Okio.buffer(counting);
					body.writeTo(buffered);
					buffered.flush();
				}
			};
			deliverResult(new Request.Builder().url(url).post(progressBody).tag(tag).build(), callback);
		}
	}
}

/*
 * Wraps the native library "msec" behind a static facade plus per-URL client objects. An
 * initialize variant first stores the application context once and then runs initializedProp.
 * initializedProp records APK and marker-file timestamps, loads the app label, sets up crash
 * reporting under a file lock, stores the encoded token and asks native code whether data
 * collection runs. Each getClient call builds an instance whose URL is normalised natively and
 * given an id. Every instance call passes that id and URL to native code for headers, body
 * encryption and response handling. Constructing clients, connectWebView and setUserId throw until
 * an initialize call has stored the context.
 */
package com.valvivik;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.valvivik.net.TsUrlProxy;
import com.valvivik.net.WebKit.WebViewProxy;
import com.valvivik.net.androidasync.TsAndroidAsyncProxy;
import com.valvivik.net.asynchttp.AsyncHttpClientProxy;
import com.valvivik.net.httpclient.HttpClientProxy;
import com.valvivik.net.mpaas.TsCoreHttpManager;
import com.valvivik.net.okhttp3.TsOkHttp3Proxy;
import com.valvivik.net.react.TsReactProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.concurrent.SynchronousQueue;

public final class MSecClient {

	static {
		// Runs when the class is first initialised, so every native method below is bound before
		// use; if loading fails the class cannot initialise.
		System.loadLibrary("msec");
	}

	/**
	 * Set once by initializedContext to the application context; null means uninitialised, which
	 * the constructor, connectWebView, setUserId and startDataCollection test.
	 */
	public static Context appContext;

	/**
	 * Holds the stream whose channel carries the process lock, keeping it referenced in a static
	 * field; each getProcessLock call overwrites it, even when the lock is not acquired.
	 */
	private static FileOutputStream lockStream = null;

	/**
	 * True from initializeWithDataCollectionPending until startDataCollection clears it; passed to
	 * DataCollector.init.
	 */
	private static boolean dataCollectionPending = false;

	/**
	 * Set from the native check in initializedProp and again in startDataCollection; gates every
	 * DataCollector recording call in this class.
	 */
	private static boolean collectionActive = false;

	/**
	 * Set only by protectBody, read by isProtectBody; nothing here resets it.
	 */
	private static boolean bodyProtected = false;

	/**
	 * Set only by protectlocalHtml, read by isLocalHtmlProtected; nothing here resets it.
	 */
	private static boolean localHtmlEnabled = false;

	/**
	 * Type values for getRequestHeader: NATIVE is the default overload, URL is used by
	 * getUrlWithToken. In initializeAllInOneStep's flags, 0x0002 is tested as MSEC_FLAG_ENCRYPTED,
	 * the same bit as MSEC_USE_NET_LIB_URL_OPEN_CONNECTION.
	 */
	public static final int MSEC_FLAG_NATIVE = 0;
	public static final int MSEC_FLAG_WEBVIEW = 0x0001;
	public static final int MSEC_FLAG_ENCRYPTED = 0x0002;
	public static final int MSEC_FLAG_LOCAL_WEBVIEW = 0x0008;
	public static final int MSEC_FLAG_CORDOVA_PLUGIN = 0x0010;
	public static final int MSEC_FLAG_URL = 0x0020;
	public static final int MSEC_FLAG_DATA_COLL = 0x0080;

	/**
	 * Bits tested against the flags of initializeAllInOneStep; ALL (0xFFFF) sets every listed bit,
	 * so it installs every proxy, and it also sets 0x0002, so TsUrlProxy.init runs as well.
	 */
	public static final int MSEC_USE_NET_LIB_WEB_VIEW = 0x0001;
	public static final int MSEC_USE_NET_LIB_URL_OPEN_CONNECTION = 0x0002;
	public static final int MSEC_USE_NET_LIB_OK_HTTP3 = 0x0004;
	public static final int MSEC_USE_NET_LIB_ASYNC_HTTP_CLIENT = 0x0008;
	public static final int MSEC_USE_NET_LIB_DEFAULT_HTTP_CLIENT = 0x0010;
	public static final int MSEC_USE_NET_LIB_REACT_NATIVE = 0x0020;
	public static final int MSEC_USE_NET_LIB_MS = 0x0040;
	public static final int MSEC_USE_NET_LIB_ANDROID_ASYNC = 0x0080;
	public static final int MSEC_USE_NET_LIB_ALL = 0xFFFF;

	/**
	 * Native entry points implemented in libmsec; the Java wrappers below only forward arguments,
	 * adding null or empty handling where shown.
	 */
	private static native void _7279c8611f8d18e36dd2f2eaeedf1b5e30(boolean flag);

	private static native void _89389c3c2c8857ec046d2f08a27be93129(String key, String value);

	private static native boolean _d14eb97c4c708640b04aa90dd22b02ed28();

	static native String _64239b00b89fdbf4f1e9874e1582129015();

	static native String _3557e0581a2bd331974bf77e524a09b018();

	static native int _fef4919b3c4e7a6edb41a004c252674011(String version, String salt);

	static native String _66031b7d2c22257180a49e24a4bd833313(String salt);

	static native String _f249c22782582d6c420b269a89e700da19();

	static native String _a7ce671bab80f3ee387df02d68d4b59814();

	static native String _7a339a532b2b47b96fc749a575b3e31112(String cookie, int id);

	static native String _fc450cc24610d330b9765c805c0fda4010();

	static native String _85c562d30d80c6f4105ccb45a39881b717();

	static native byte[] _6118e006712c147c8d1ddced03974c5a16(byte[] data);

	private static native void _87467071b4f116372e2508e9f637daa325(Object obj);

	private static native Object _156288459c21032c0514abe60f5f7b8431(Context context, Class clazz) throws Throwable;

	private static native String _de89daf611ca100d1f60df6efe7683a521(String authToken);

	private static native byte[] _623f9c39993d4ba5c26578f1c719315123(byte[] html);

	private static native void _454efdd30d65cbabd569fb4f4f79df2d27(Method out, Method in, Method state);

	private static native void _bd1721c462cdcd2234f0c0e7c1ffd0b226(Method out, Method in);

	private static native boolean _9b9faecf8bd8121ca5f639892b09634b0();

	private static native boolean _2f27b95029ab264e74bf8846f2925b6c20(String url);

	private static native boolean _b2ff3ca261d55529d4595feca2116fcd24(byte[] buffer);

	private static native boolean _b55d5459f088c203f5cdb34c33d0b9a722(String url);

	private static native boolean _0333f3a6a35b373938bedaacb54eaa355();

	/**
	 * Both are fixed by the constructor and passed together to every per-instance native call.
	 */
	private int urlId;

	private String targetUrl;

	/**
	 * headerKey is cached statically and shared by all clients; authToken holds the value from
	 * DataCollector.encodeToken, not the raw token.
	 */
	private static String headerKey = null;
	private static String authToken = null;

	/**
	 * Both stay 0 if initializedProp fails before reading them.
	 */
	private static long markerModified = 0;

	private static long apkModified = 0;

	/**
	 * Stays "" if the label lookup or its cast fails.
	 */
	private static String appName = "";

	/**
	 * Application data directory with a trailing slash, or null if the lookup failed.
	 */
	private static String dataDir;

	private static CrashReporter reporter;



	/**
	 * -1 marks an unknown or unrecognised value; level is a percentage computed by
	 * BatteryReceiver.
	 */
	static int batteryStatus = -1;
	static int batteryPlugged = -1;
	static int batteryLevel = 0;
	/**
	 * Updates the static battery fields from ACTION_BATTERY_CHANGED broadcasts.
	 */
	static final class BatteryReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Integer percentage: level 45 with scale 50 gives 45*100/50 = 90. A scale of
					// 0 throws before the assignment; the catch below then leaves all three fields
					// unchanged.
					batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 // extract from battery changed intent
							/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
					// Only AC, USB and wireless are kept; any other value, including 0 for
					// unplugged, becomes -1.
					if (batteryPlugged != BatteryManager.BATTERY_PLUGGED_AC && batteryPlugged != BatteryManager.BATTERY_PLUGGED_USB && batteryPlugged != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
						batteryPlugged = -1; // not plugged or unknown source
					}
					batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
					// Only the four known statuses are kept; anything else becomes -1.
					if (batteryStatus != BatteryManager.BATTERY_STATUS_CHARGING && batteryStatus != BatteryManager.BATTERY_STATUS_FULL && batteryStatus != BatteryManager.BATTERY_STATUS_NOT_CHARGING && batteryStatus != BatteryManager.BATTERY_STATUS_DISCHARGING) {
						batteryStatus = -1; // unknown status
					}
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Private constructor
	 *
	 * @throws RuntimeException if MSecClient has not been initialized
	 */
	private MSecClient(String url) {

		// Clients need the stored context, so construction before initialization fails.
		if (appContext == null) {
			throw new RuntimeException("MSec: Uninitialized");
		}

		String checkedUrl = "";

		try {
			if (url != null) {
				// Constructing the URL only validates it; null or malformed input leaves
				// checkedUrl as "", which is still passed on to native code.
				new URL(url);
				checkedUrl = url;
			}
		} catch (MalformedURLException e) {
		}

		// null or malformed URL
		if ("".equals(checkedUrl)) {
			MLog.print(MLog.LOG_CODE_INVALID_URL);
		}

		// The id is derived from the normalised URL, so this order must stay.
		targetUrl = _9083049cc56f8a999e678c6522c08b109(checkedUrl);
		urlId = _dbdf21b872bc52f57af7f9e7338011bc6(targetUrl);
	}

	/**
	 * Reports that the URL is filtered.
	 *
	 * @param url is protected URL.
	 */
	public static void reportUrl(String url) {

		// Records nothing unless the native check enabled collection.
		if (collectionActive) {
			DataCollector.recordUrl(url, false);
		}
	}

	static void loadAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// getApplicationLabel returns a CharSequence; if it is not a String the cast throws
			// and appName keeps its old value.
			appName = (String) packageManager.getApplicationLabel(context
					.getApplicationInfo());
		} catch (Exception ignored) {
		}
	}

	private static String getDataDir(Context context) {
		try {
			// The trailing slash lets callers append file names directly; returns null on any
			// lookup failure.
			return context.getPackageManager().getApplicationInfo(
					context.getPackageName(), 0).dataDir
					+ "/";
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns true only when tryLock acquires the lock. It returns false when another process
	 * holds it (tryLock gives null) or on any exception, including an overlapping lock already
	 * held in this process. Opening the stream truncates the lock file.
	 */
	static boolean getProcessLock(Context context, String lockName) {

		FileOutputStream stream;

		try {
			String path = getDataDir(context) + lockName;
			File file = new File(path);

			try {
				stream = new FileOutputStream(file);
				lockStream = stream;

				FileLock lock = stream.getChannel().tryLock();

				if (lock != null) {
					return true;
				}

			} catch (IOException ignored) {
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * Per-instance natives; each receives this client's urlId and targetUrl.
	 */
	private native String _9083049cc56f8a999e678c6522c08b109(String url);

	private native int _dbdf21b872bc52f57af7f9e7338011bc6(String url);

	private native String _eb0af0402bb292a62b93f13dd8da90c07(int urlId, int type, String url);

	private native byte[] _db6a2ecfb798caf69cacaeb483b98a264(int urlId, String url, byte[] body);

	private native byte[] _ca4da0ec2e13061855bb25e84f1f41053(int id, String url, byte[] body);

	private native int _f68f572d5a412566339a90038412e25f8(int urlId, String headerInfo, String url);

	private native byte[] _79dfc22ecd7693159ef1ae29ebce1c991(int id, String url, byte[] body);

	private native byte[] _09d793befb79ca03322f3e2a2d217d8d2(int id, String url, byte[] body);

	/**
	 * Same as passing a null token, so no token is stored.
	 */
	public static void initialize(Context context) {
		initialize(context, null);
	}

	/**
	 * <p>
	 * Initializes MSecClient.
	 * </p>
	 *
	 * @param context is Application context that is returned by Context.getApplicationContext().
	 * @param authenticateToken for data collection authenticate.
	 */
	public static synchronized void initialize(Context context, String authenticateToken) {

		if (context == null) {
			MLog.print(MLog.LOG_CODE_NULL_CONTEXT);
			return;
		}

		// Returns early when the context was already stored, so initializedProp runs only on the
		// call that first initialises the class.
		if (!initializedContext(context)) {
			return;
		}

		initializedProp(authenticateToken);
	}

	public static synchronized void initializeAllInOneStep(final Context context,
			final String authenticateToken, final int flags) {

		if (context == null) {
			MLog.print(MLog.LOG_CODE_NULL_CONTEXT);
			return;
		}

		if (!initializedContext(context)) {
			return;
		}

		// The helper thread puts into this queue and the caller takes from it, so this method
		// returns only after the first batch of hooks has finished.
		final SynchronousQueue<Integer> done = new SynchronousQueue<>();

		new Thread(new Runnable() {
			@Override
			public final void run() {
				try {
					// These four hooks run on the helper thread at the same time as
					// initializedProp on the calling thread.
					if ((flags & MSEC_USE_NET_LIB_DEFAULT_HTTP_CLIENT) != 0) {
						HttpClientProxy.init(context);
					}
					if ((flags & MSEC_USE_NET_LIB_OK_HTTP3) != 0) {
						TsOkHttp3Proxy.init(context);
					}
					if ((flags & MSEC_USE_NET_LIB_ASYNC_HTTP_CLIENT) != 0) {
						AsyncHttpClientProxy.init(context);
					}
					if ((flags & MSEC_USE_NET_LIB_WEB_VIEW) != 0) {
						WebViewProxy.hookWebView(context);
					}
				} catch (Exception ignored) {
				} finally {
					try {
						// In finally so the waiting take always returns, even when a hook throws.
						done.put(0);
					} catch (Exception ignored) {
					}
				}
			}
		}).start();

		initializedProp(authenticateToken);

		try {
			// Blocks while holding the class lock until the helper thread reports completion.
			done.take();
		} catch (Exception ignored) {
		}

		// Runs only after the join. Example: flags 0x0044 (OK_HTTP3 | MS) inits OkHttp3 on the
		// thread and TsCoreHttpManager here.
		if ((flags & MSEC_FLAG_ENCRYPTED) != 0) {
			TsUrlProxy.init();
		}
		if ((flags & MSEC_USE_NET_LIB_REACT_NATIVE) != 0) {
			TsReactProxy.init();
		}
		if ((flags & MSEC_USE_NET_LIB_MS) != 0) {
			TsCoreHttpManager.init(appContext);
		}
		if ((flags & MSEC_USE_NET_LIB_ANDROID_ASYNC) != 0) {
			TsAndroidAsyncProxy.init();
		}
	}

	/**
	 * For hybrid apps.
	 *
	 * <p>Marks data collection as pending.
	 * When all of the network features that you want to encrypt have been hooked,
	 * call the startDataCollection() method to start data collection.</p>
	 */
	public static synchronized void initializeWithDataCollectionPending(Context context, final String authenticateToken) {
		// Set and sent to native code before initialize, so initializedProp passes pending=true to
		// DataCollector.init. If the class is already initialised, the flag is still set.
		dataCollectionPending = true;
		_7279c8611f8d18e36dd2f2eaeedf1b5e30(true);
		initialize(context, authenticateToken);
	}

	/**
	 * For hybrid apps.
	 *
	 * <p>Start data collection after hooking all of the URLs that you want to encrypt.</p>
	 */
	public static synchronized void startDataCollection() {

		if (appContext == null) {
			MLog.print(MLog.LOG_CODE_NULL_CONTEXT);
			return;
		}

		// Calling this without a pending initialization does nothing.
		if (!dataCollectionPending) {
			return;
		}

		dataCollectionPending = false;
		_7279c8611f8d18e36dd2f2eaeedf1b5e30(false);
		// Collection is re-queried after native code is told pending is over, then started only if
		// enabled.
		collectionActive = _0333f3a6a35b373938bedaacb54eaa355();

		if (collectionActive) {
			DataCollector.start();
		}
	}


	/**
	 * Returns true only on the first call; it stores the application context, not the context it
	 * was given.
	 */
	public static synchronized boolean initializedContext(Context context) {
		boolean changed = false;

		if (appContext == null) {
			appContext = context.getApplicationContext();
			changed = true;
		}

		return changed;
	}

	public static void initializedProp(String authenticateToken) {

		Context context = appContext;

		if (context == null) {
			MLog.print(MLog.LOG_CODE_NULL_CONTEXT);
			return;
		}

		// Must run before the crash reporter is built, since the reporter receives dataDir.
		dataDir = getDataDir(context);
		FileOutputStream output = null;
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(
					appContext.getPackageName(), 0);
			String path = info.sourceDir;
			String marker = dataDir + ".035ed2";
			apkModified = new File(path).lastModified();
			File file = new File(marker);
			// An existing marker keeps its earlier timestamp; otherwise a one-byte marker is
			// written and its new time recorded. Any exception leaves the timestamps at their
			// previous values.
			if (file.exists()) {
				markerModified = file.lastModified();
			} else {
				output = new FileOutputStream(marker);
				output.write("-".getBytes());
				output.flush();
				markerModified = new File(marker).lastModified();
			}
		} catch (Exception ignored) {
		} finally {

			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
			}
		}

		loadAppName(context);
		_9b9faecf8bd8121ca5f639892b09634b0();
		reporter = new CrashReporter(appContext, dataDir);
		// Only the process that wins the lock sends pending crash reports, so several app
		// processes do not all report.
		if (getProcessLock(context, ".tmplock")) {
			reporter.reportPending();
		}

		// A null token leaves any earlier authToken in place; DataCollector.init receives the raw
		// token.
		if (authenticateToken != null) {
			authToken = DataCollector.encodeToken(authenticateToken);
		}

		collectionActive = _0333f3a6a35b373938bedaacb54eaa355();

		if (collectionActive) {
			DataCollector.init(appContext, authenticateToken,
					dataCollectionPending);
		}
	}

	public static byte[] protectHtmlData(byte[] data) {
		// Null input returns null without calling native code.
		if (data != null) {
			return _623f9c39993d4ba5c26578f1c719315123(data);
		}
		return null;
	}

	/**
	 * Hooks WebView so that local HTML is filtered.
	 */
	public static void protectLocalHtml() {
		// Unlike protectlocalHtml, which differs only in letter case, this one installs the
		// WebView hook and leaves the flag alone.
		WebViewProxy.hookWebView(appContext);
	}

	/**
	 * Get authenticate Token.
	 *
	 * @return Token.
	 */
	@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
	public static String getAuthenticateToken() {

		MLog.printDetail(MLog.LOG_CODE_GET_TOKEN);

		// A null or empty stored token returns null without calling native code.
		if (authToken == null || authToken.equals("")) {
			return null;
		}

		return _de89daf611ca100d1f60df6efe7683a521(authToken);
	}

	/**
	 * Checks with the native library whether the data is a special file.
	 *
	 * @return true if the data is a special file.
	 */
	public static boolean isSpecialFile(byte[] buffer) {
		return _b2ff3ca261d55529d4595feca2116fcd24(buffer);
	}

	public static void recycle(Object obj) {
		_87467071b4f116372e2508e9f637daa325(obj);
	}

	public static Object createMPassCoreHttpManager(Context context,Class clazz)
			throws Throwable {
		return _156288459c21032c0514abe60f5f7b8431(context, clazz);
	}

	public static MSecClient getClient(String url) {
		// Builds a new client on each call and throws if uninitialised.
		return new MSecClient(url);
	}

	/**
	 * Determines whether the local HTML filter feature is enabled
	 *
	 * @return true if the local HTML filter feature is enabled, false otherwise
	 */
	public static boolean isLocalHtmlProtected() {
		return localHtmlEnabled;
	}

	/**
	 * Enables the local HTML filter feature
	 */
	public static void protectlocalHtml() {
		// Only sets the flag; hooking is done by protectLocalHtml.
		localHtmlEnabled = true;
	}

	public static void saveCrash(String exception, String stacktrace) {
		// Does nothing before initializedProp has built the reporter. The message is "dumpFile="
		// plus the exception, a line break, "call stack:", another line break and the formatted
		// stack.
		if (reporter != null) {
			reporter.save("segment fault",
					"dumpFile=" + exception + "\ncall stack:\n"
							+ CrashReporter.formatCallStack(stacktrace), exception);
		}
	}

	/**
	 * Get SDK version
	 *
	 * @return SDK version
	 */
	public static String getVersion() {
		return _f249c22782582d6c420b269a89e700da19();
	}

	/**
	 * Asks the native library whether the URL passes its check.
	 *
	 * @param url URL to check.
	 * @return result of the native check.
	 */
	static boolean checkUrl(String url) {
		return _2f27b95029ab264e74bf8846f2925b6c20(url);
	}

	/**
	 * Returns the native ready state.
	 */
	public static boolean isReady() {
		return _d14eb97c4c708640b04aa90dd22b02ed28();
	}

	/**
	 * Returns true if the native lookup for the value gives a non-empty result.
	 */
	public static boolean hasEntry(String value) {
		if (value == null) {
			return false;
		}
		// An empty native result counts as no entry; null input returns false before the native
		// call.
		return !"".equals(_66031b7d2c22257180a49e24a4bd833313(value));
	}

	/**
	 * Enables or disables detailed logging.
	 */
	public static void logDetail(boolean detailFlag) {
		// Logged with print rather than printDetail, so the message appears whether detail is
		// being turned on or off.
		MLog.print(MLog.LOG_CODE_LOG_DETAIL);
		MLog.detailEnabled = detailFlag;
	}

	/**
	 * Returns whether detailed logging is enabled.
	 */
	public static boolean isLogDetail() {
		return MLog.detailEnabled;
	}

	public static void protectKN() {
		// Passes two empty strings to native code.
		protectKN("", "");
	}

	public static void protectKN(String key, String value) {
		_89389c3c2c8857ec046d2f08a27be93129(key, value);
	}

	/**
	 * Get build information.
	 *
	 * @return build information.
	 */
	public static String getBuildInfo() {
		return _3557e0581a2bd331974bf77e524a09b018();
	}

	/**
	 * Returns the URL with the request token added as a query parameter.
	 *
	 * @return URL with token.
	 */
	public static String getUrlWithToken(String origin) {
		String url = origin;
		MSecClient client = MSecClient.getClient(url);
		String key = client.getHeaderKey();
		if (key != null && !"".equals(key)) {
			// An existing token under the key is stripped so the new one replaces it. The text
			// removed depends on the character before the key and any '&' after it.
			String oldToken = Uri.parse(url).getQueryParameter(key);
			if (oldToken != null) {
				int at = origin.indexOf(key + "=");
				String param = key + "=" + oldToken;
				// With key k: "h?a=1&k=old" loses "&k=old"; "h?k=old&b=2" loses "k=old&";
				// "h?k=old" loses "?k=old". replace removes every occurrence of that text.
				url = url.replace((origin.charAt(at - 1) == '?'
						&& origin.length() > (at + param.length())
						&& origin.charAt(at + param.length()) == '&' ? param
						+ origin.charAt(at + param.length()) : origin
						.charAt(at - 1)
						+ param), "");
				// A new client is built because the header is computed from the URL, which has
				// just changed.
				client = MSecClient.getClient(url);
			}
			String token = client.getRequestHeader(
					MSecClient.MSEC_FLAG_URL);
			if (token != null && !"".equals(token)) {
				String symbol = "?";
				if (url.contains("?")) {
					symbol = "&";
				}
				// The token goes before any fragment: "h?b=2#top" becomes "h?b=2&k=T#top".
				int at = url.indexOf("#");
				if (at == -1)
					url += symbol + key + "=" + token;
				else {
					url = new StringBuilder(url).insert(at, symbol + key + "=" + token).toString();
				}
			}
		}
		return url;
	}

	public final boolean isBodyEncryptActive() {
		// Same native query as isNeedBodyEncrypt.
		return _b55d5459f088c203f5cdb34c33d0b9a722(targetUrl);
	}

	/**
	 * Get the header key, fetched once from the native library.
	 *
	 * @return headerKey
	 */
	public final String getHeaderKey() {
		MLog.printDetail(MLog.LOG_CODE_GET_HEADER_KEY);

		// Cached only once native code returns non-null; a null result is fetched again on the
		// next call.
		if (headerKey == null) {
			headerKey = _85c562d30d80c6f4105ccb45a39881b717();
		}
		return headerKey;
	}

	/**
	 * Get header value of type String
	 *
	 * @return String Header value
	 */
	public final String getRequestHeader() {
		return getRequestHeader(MSEC_FLAG_NATIVE);
	}

	public final String getRequestHeader(int type) {
		MLog.printDetail(MLog.LOG_CODE_GET_REQUEST_HEADER);
		return _eb0af0402bb292a62b93f13dd8da90c07(urlId, type, targetUrl);
	}

	public final boolean isNeedBodyEncrypt() {
		return _b55d5459f088c203f5cdb34c33d0b9a722(targetUrl);
	}

	public final byte[] decryptResponseBody(byte[] encrypted) {
		MLog.printDetail(MLog.LOG_CODE_DECRYPT_RESPONSE);
		return _db6a2ecfb798caf69cacaeb483b98a264(urlId, targetUrl, encrypted);
	}

	public final byte[] encryptRequestBody(byte[] plain) {
		MLog.printDetail(MLog.LOG_CODE_ENCRYPT_REQUEST);
		return _ca4da0ec2e13061855bb25e84f1f41053(urlId, targetUrl, plain);
	}

	/**
	 * Passes the response header to the native library.
	 *
	 * @param header HTTP header information.
	 * @return native result code, 0 on success.
	 */
	public final int onResponseHeader(String header) {
		MLog.printDetail(MLog.LOG_CODE_ON_RESPONSE_HEADER);

		if (header == null) {
			// Null is treated like an empty header and passed to native code as "".
			header = "";
		}

		if ("".equals(header)) {
			MLog.printDetail(MLog.LOG_CODE_EMPTY_RESPONSE_HEADER);
		}

		int code = _f68f572d5a412566339a90038412e25f8(urlId, header, targetUrl);

		// A nonzero native code is returned at once, skipping URL recording and the crash URL.
		if (code != 0) {
			return code;
		}

		if (collectionActive) {
			if (!"".equals(header)) {
				DataCollector.recordUrl(targetUrl, true);
			}
		}

		// Only the first client to see a non-empty header sets the crash URL, while it is still
		// "".
		if ("".equals(CrashReporter.getUrl()) && !"".equals(header)) {
			CrashReporter.setUrl(targetUrl);
		}

		return code;
	}

	/**
	 * Passes the three methods to the native hook.
	 */
	public static void hookMethods(Method out, Method in, Method state) {
		_454efdd30d65cbabd569fb4f4f79df2d27(out, in, state);
	}

	/**
	 * Passes the two methods to the native hook.
	 */
	public static void hookMethodPair(Method out, Method in) {
		_bd1721c462cdcd2234f0c0e7c1ffd0b226(out, in);
	}

	/**
	 * Appends battery status, plug state and level, each followed by the separator.
	 */
	static void addBatteryInfo(StringBuilder sb, String comma) {
		// Each value is followed by the separator. Status 2, plugged 1, level 80 with "," gives
		// "2,1,80,". When not charging (4), the plug value is omitted: "4,,80,".
		sb.append(batteryStatus + comma);
		if (batteryStatus != BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
			sb.append(batteryPlugged + comma);
		} else {
			sb.append(comma);
		}
		sb.append(batteryLevel + comma);
	}

	/**
	 * Registers a receiver that records battery data.
	 */
	static void startCollectBattery(Context appContext) {
		// Each call registers another receiver; none is unregistered here. Because the broadcast
		// is sticky, the new receiver gets the current battery state right away.
		BroadcastReceiver receiver = new BatteryReceiver();
		appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	static void updateCollectionConfig(int status) {
		TsCollectionConfig.setCollectionConfig(status);
	}

	/**
	 * Wraps the stream so that the request body is encrypted.
	 *
	 * @param target is outputstream for encrypted.
	 * @return wrapping stream.
	 */
	public final OutputStream encryptRequestBody(OutputStream target) {
		// The wrapper holds this client, so it uses this client's URL and id.
		return new TSOutputStream(target, this);
	}

	/**
	 * Wraps the stream so that the response body is decrypted.
	 *
	 * @param is stream to wrap.
	 * @return wrapping stream.
	 */
	public final InputStream decryptResponseBody(InputStream is) {
		return new TSInputStream(is, this);
	}

	/**
	 * Byte-array encryption with its own native entry point, separate from
	 * encryptRequestBody(byte[]).
	 */
	final byte[] encryptBytes(byte[] plain) {
		return _79dfc22ecd7693159ef1ae29ebce1c991(urlId, targetUrl, plain);
	}

	/**
	 * Byte-array decryption with its own native entry point, separate from
	 * decryptResponseBody(byte[]).
	 */
	final byte[] decryptBytes(byte[] plain) {
		return _09d793befb79ca03322f3e2a2d217d8d2(urlId, targetUrl, plain);
	}

	public static int connectWebView(WebView view) throws IllegalArgumentException {
		return connectWebView(view, null);
	}

	@TargetApi(Build.VERSION_CODES.N)
	public static int connectWebView(WebView view, WebViewClient client) throws IllegalArgumentException {

		// Throws instead of returning an error code, unlike the null-view case below, which
		// returns -1.
		if (appContext == null) {
			throw new RuntimeException("MSec: Uninitialized");
		}

		if (view == null) {
			MLog.print(MLog.LOG_CODE_NULL_WEBVIEW);
			return -1;
		}

		// JavaScript is enabled first so the Helper interface is reachable; the check below
		// therefore normally passes and removes the three named interfaces.
		view.getSettings().setJavaScriptEnabled(true);
		view.addJavascriptInterface(new Helper(), "Z8XHJJY");

		if (view.getSettings().getJavaScriptEnabled()) {
			view.removeJavascriptInterface("searchBoxJavaBridge_");
			view.removeJavascriptInterface("accessibility");
			view.removeJavascriptInterface("accessibilityTraversal");
		}

		MLog.print(MLog.LOG_CODE_CONNECT_WEBVIEW);

		return 0;
	}

	/**
	 * 两层加密是否开启
	 */
	public static boolean isProtectBody() {
		return bodyProtected;
	}

	/**
	 * 开启两层加密
	 */
	public static void protectBody() {
		MLog.print(MLog.LOG_CODE_WRAPPER_ENCRYPT);
		bodyProtected = true;
	}

	/**
	 * Sets the user ID for data collection.
	 *
	 * @param id is user ID for caller to set.
	 */
	public static void setUserId(String id) {
		// Throws before passing the id on to DataCollector.
		if (appContext == null) {
			throw new RuntimeException("MSec: Uninitialized");
		}

		DataCollector.setUserId(id);
	}

	public static class A {
		private native void m1();

		private native void m2();
	}

}

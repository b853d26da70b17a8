/* Stand-in for libmsec, the security vendor's native engine, which can't be had (see README). */
/* It does no security work and holds none of the engine's values: hidden answers are empty,   */
/* byte data comes back unchanged, the URL as given, hooks do nothing, collection is active.    */
#include <jni.h>

#define F(name) Java_com_valvivik_MSecClient__1##name

static jboolean ready = JNI_FALSE;

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

/* collection pending flag */
JNIEXPORT void JNICALL F(7279c8611f8d18e36dd2f2eaeedf1b5e30)(JNIEnv *env, jclass c, jboolean flag) {}
/* protectKN */
JNIEXPORT void JNICALL F(89389c3c2c8857ec046d2f08a27be93129)(JNIEnv *env, jclass c, jstring k, jstring v) {}
/* isReady: true once the engine was started */
JNIEXPORT jboolean JNICALL F(d14eb97c4c708640b04aa90dd22b02ed28)(JNIEnv *env, jclass c) { return ready; }
JNIEXPORT jstring JNICALL F(64239b00b89fdbf4f1e9874e1582129015)(JNIEnv *env, jclass c) { return empty(env); }
/* getBuildInfo */
JNIEXPORT jstring JNICALL F(3557e0581a2bd331974bf77e524a09b018)(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jint JNICALL F(fef4919b3c4e7a6edb41a004c252674011)(JNIEnv *env, jclass c, jstring version, jstring salt) { return 0; }
/* hasEntry's lookup */
JNIEXPORT jstring JNICALL F(66031b7d2c22257180a49e24a4bd833313)(JNIEnv *env, jclass c, jstring salt) { return empty(env); }
/* getVersion */
JNIEXPORT jstring JNICALL F(f249c22782582d6c420b269a89e700da19)(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL F(a7ce671bab80f3ee387df02d68d4b59814)(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL F(7a339a532b2b47b96fc749a575b3e31112)(JNIEnv *env, jclass c, jstring cookie, jint id) { return empty(env); }
JNIEXPORT jstring JNICALL F(fc450cc24610d330b9765c805c0fda4010)(JNIEnv *env, jclass c) { return empty(env); }
/* header key */
JNIEXPORT jstring JNICALL F(85c562d30d80c6f4105ccb45a39881b717)(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jbyteArray JNICALL F(6118e006712c147c8d1ddced03974c5a16)(JNIEnv *env, jclass c, jbyteArray data) { return data; }
/* recycle */
JNIEXPORT void JNICALL F(87467071b4f116372e2508e9f637daa325)(JNIEnv *env, jclass c, jobject obj) {}
/* createMPassCoreHttpManager: creates nothing */
JNIEXPORT jobject JNICALL F(156288459c21032c0514abe60f5f7b8431)(JNIEnv *env, jclass c, jobject context, jclass clazz) { return NULL; }
/* getAuthenticateToken: the encoded token as given */
JNIEXPORT jstring JNICALL F(de89daf611ca100d1f60df6efe7683a521)(JNIEnv *env, jclass c, jstring token) { return token; }
/* protectHtmlData */
JNIEXPORT jbyteArray JNICALL F(623f9c39993d4ba5c26578f1c719315123)(JNIEnv *env, jclass c, jbyteArray html) { return html; }
/* hookMethods, hookMethodPair */
JNIEXPORT void JNICALL F(454efdd30d65cbabd569fb4f4f79df2d27)(JNIEnv *env, jclass c, jobject out, jobject in, jobject state) {}
JNIEXPORT void JNICALL F(bd1721c462cdcd2234f0c0e7c1ffd0b226)(JNIEnv *env, jclass c, jobject out, jobject in) {}
/* engine start */
JNIEXPORT jboolean JNICALL F(9b9faecf8bd8121ca5f639892b09634b0)(JNIEnv *env, jclass c) { ready = JNI_TRUE; return JNI_TRUE; }
/* checkUrl, isSpecialFile, body encryption: the stand-in knows no URL or file */
JNIEXPORT jboolean JNICALL F(2f27b95029ab264e74bf8846f2925b6c20)(JNIEnv *env, jclass c, jstring url) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL F(b2ff3ca261d55529d4595feca2116fcd24)(JNIEnv *env, jclass c, jbyteArray buffer) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL F(b55d5459f088c203f5cdb34c33d0b9a722)(JNIEnv *env, jclass c, jstring url) { return JNI_FALSE; }
/* collection active */
JNIEXPORT jboolean JNICALL F(0333f3a6a35b373938bedaacb54eaa355)(JNIEnv *env, jclass c) { return JNI_TRUE; }

/* per-URL client (instance methods) */
JNIEXPORT jstring JNICALL F(9083049cc56f8a999e678c6522c08b109)(JNIEnv *env, jobject o, jstring url) { return url; }
JNIEXPORT jint JNICALL F(dbdf21b872bc52f57af7f9e7338011bc6)(JNIEnv *env, jobject o, jstring url) { return 0; }
/* request header */
JNIEXPORT jstring JNICALL F(eb0af0402bb292a62b93f13dd8da90c07)(JNIEnv *env, jobject o, jint id, jint type, jstring url) { return empty(env); }
JNIEXPORT jbyteArray JNICALL F(db6a2ecfb798caf69cacaeb483b98a264)(JNIEnv *env, jobject o, jint id, jstring url, jbyteArray body) { return body; }
JNIEXPORT jbyteArray JNICALL F(ca4da0ec2e13061855bb25e84f1f41053)(JNIEnv *env, jobject o, jint id, jstring url, jbyteArray body) { return body; }
/* onResponseHeader: 0, accepted */
JNIEXPORT jint JNICALL F(f68f572d5a412566339a90038412e25f8)(JNIEnv *env, jobject o, jint id, jstring header, jstring url) { return 0; }
JNIEXPORT jbyteArray JNICALL F(79dfc22ecd7693159ef1ae29ebce1c991)(JNIEnv *env, jobject o, jint id, jstring url, jbyteArray body) { return body; }
JNIEXPORT jbyteArray JNICALL F(09d793befb79ca03322f3e2a2d217d8d2)(JNIEnv *env, jobject o, jint id, jstring url, jbyteArray body) { return body; }

/* MSecClient.A */
JNIEXPORT void JNICALL Java_com_valvivik_MSecClient_00024A_m1(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_com_valvivik_MSecClient_00024A_m2(JNIEnv *env, jobject o) {}

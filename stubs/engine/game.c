/*
 * Stand-in for the game's native engine (libgame.so), which is not part of this project. It
 * implements only the natives that the Java side calls: each writes one line naming the call and
 * its arguments through android.util.Log with the tag "GameEngine", and every should* query
 * answers true.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define TEXT_SIZE 512
#define BOOL(value) ((value) ? "true" : "false")

static void logLine(JNIEnv *env, const char *format, ...)
{
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "GameEngine"), (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buffer as UTF-8, or gives "null". */
static const char *text(JNIEnv *env, jstring value, char *buffer)
{
	if (value == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(buffer, TEXT_SIZE, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return buffer;
}

/* Logs a call that takes one string. */
static void logText(JNIEnv *env, const char *call, jstring value)
{
	char buffer[TEXT_SIZE];
	logLine(env, "%s(%s)", call, text(env, value, buffer));
}

/* EngineCore */

JNIEXPORT void JNICALL Java_com_dalralor_EngineCore_setAPKResourcePath(JNIEnv *env, jclass cls, jstring apkPath)
{
	logText(env, "setAPKResourcePath", apkPath);
}

JNIEXPORT void JNICALL Java_com_dalralor_EngineCore_setDocumentPath(JNIEnv *env, jclass cls, jstring documentPath)
{
	logText(env, "setDocumentPath", documentPath);
}

JNIEXPORT void JNICALL Java_com_dalralor_EngineCore_onCreateFinished(JNIEnv *env, jclass cls, jint width, jint height)
{
	logLine(env, "onCreateFinished(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_dalralor_EngineCore_onActivityPause(JNIEnv *env, jclass cls)
{
	logLine(env, "onActivityPause()");
}

JNIEXPORT void JNICALL Java_com_dalralor_EngineCore_setResumeFlag(JNIEnv *env, jclass cls)
{
	logLine(env, "setResumeFlag()");
}

JNIEXPORT void JNICALL Java_com_dalralor_EngineCore_onLowMemory(JNIEnv *env, jclass cls)
{
	logLine(env, "onLowMemory()");
}

/* ApplovinBridge and AdColonyXBridge */

JNIEXPORT jboolean JNICALL Java_com_dalralor_ApplovinBridge_appLovinVideoAdResult(JNIEnv *env, jclass cls, jboolean fullyWatched)
{
	logLine(env, "appLovinVideoAdResult(%s)", BOOL(fullyWatched));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalralor_AdColonyXBridge_adColonyVideoAdResult(JNIEnv *env, jclass cls, jboolean success)
{
	logLine(env, "adColonyVideoAdResult(%s)", BOOL(success));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalralor_AdColonyXBridge_adColonyRewardedVideoAdResult(JNIEnv *env, jclass cls, jboolean success)
{
	logLine(env, "adColonyRewardedVideoAdResult(%s)", BOOL(success));
	return JNI_TRUE;
}

/* ChartboostXBridge */

JNIEXPORT jboolean JNICALL Java_com_dalralor_ChartboostXBridge_shouldDisplayInterstitial(JNIEnv *env, jclass cls, jstring location)
{
	logText(env, "shouldDisplayInterstitial", location);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalralor_ChartboostXBridge_shouldRequestInterstitial(JNIEnv *env, jclass cls, jstring location)
{
	logText(env, "shouldRequestInterstitial", location);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalralor_ChartboostXBridge_shouldDisplayMoreApps(JNIEnv *env, jclass cls)
{
	logLine(env, "shouldDisplayMoreApps()");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didCloseInterstitial(JNIEnv *env, jclass cls, jstring location)
{
	logText(env, "didCloseInterstitial", location);
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didClickInterstitial(JNIEnv *env, jclass cls, jstring location)
{
	logText(env, "didClickInterstitial", location);
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didDismissInterstitial(JNIEnv *env, jclass cls, jstring location)
{
	logText(env, "didDismissInterstitial", location);
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didFailToLoadInterstitial(JNIEnv *env, jclass cls, jstring location)
{
	logText(env, "didFailToLoadInterstitial", location);
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didCloseMoreApps(JNIEnv *env, jclass cls)
{
	logLine(env, "didCloseMoreApps()");
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didClickMoreApps(JNIEnv *env, jclass cls)
{
	logLine(env, "didClickMoreApps()");
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didDismissMoreApps(JNIEnv *env, jclass cls)
{
	logLine(env, "didDismissMoreApps()");
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didFailToLoadMoreApps(JNIEnv *env, jclass cls)
{
	logLine(env, "didFailToLoadMoreApps()");
}

JNIEXPORT void JNICALL Java_com_dalralor_ChartboostXBridge_didCloseVideoAds(JNIEnv *env, jclass cls, jboolean fullyWatched)
{
	logLine(env, "didCloseVideoAds(%s)", BOOL(fullyWatched));
}

/* AndroidFacebookAPI */

JNIEXPORT void JNICALL Java_com_dalralor_AndroidFacebookAPI_loginCallback(JNIEnv *env, jclass cls, jboolean success, jint requestID, jlong facebookID, jstring accessToken)
{
	char buffer[TEXT_SIZE];
	logLine(env, "loginCallback(%s, %d, %lld, %s)", BOOL(success), requestID, (long long) facebookID, text(env, accessToken, buffer));
}

JNIEXPORT void JNICALL Java_com_dalralor_AndroidFacebookAPI_shareDialogCallback(JNIEnv *env, jclass cls, jboolean success, jint requestID)
{
	logLine(env, "shareDialogCallback(%s, %d)", BOOL(success), requestID);
}

JNIEXPORT void JNICALL Java_com_dalralor_AndroidFacebookAPI_gameRequestResultCallback(JNIEnv *env, jclass cls, jboolean success, jint requestID, jstring gameResponseID)
{
	char buffer[TEXT_SIZE];
	logLine(env, "gameRequestResultCallback(%s, %d, %s)", BOOL(success), requestID, text(env, gameResponseID, buffer));
}

JNIEXPORT void JNICALL Java_com_dalralor_AndroidFacebookAPI_getAppUserCallback(JNIEnv *env, jclass cls, jboolean success, jint requestID, jobjectArray facebookUsers)
{
	char users[3072] = "";
	char buffer[TEXT_SIZE];
	jclass userClass = (*env)->FindClass(env, "com/dalralor/FacebookUser");
	jmethodID getUid = (*env)->GetMethodID(env, userClass, "getUid", "()J");
	jmethodID getName = (*env)->GetMethodID(env, userClass, "getName", "()Ljava/lang/String;");
	jsize count = (*env)->GetArrayLength(env, facebookUsers);
	for (jsize i = 0; i < count; i++) {
		jobject user = (*env)->GetObjectArrayElement(env, facebookUsers, i);
		jlong uid = (*env)->CallLongMethod(env, user, getUid);
		jstring name = (*env)->CallObjectMethod(env, user, getName);
		size_t used = strlen(users);
		snprintf(users + used, sizeof users - used, "%s%lld %s", i > 0 ? ", " : "", (long long) uid, text(env, name, buffer));
		(*env)->DeleteLocalRef(env, name);
		(*env)->DeleteLocalRef(env, user);
	}
	logLine(env, "getAppUserCallback(%s, %d, [%s])", BOOL(success), requestID, users);
}

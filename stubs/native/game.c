/*
 * Stand-in for the game's native engine: it implements the native methods of the Java classes in
 * the build. Each one reports its call through android.util.Log.i with the tag "Game" and the
 * message "Class.method(arg, arg, ...)", so that tests and runs can read what reached the engine.
 * Of the engine's own work it does one part: each frame it drains the Main queue.
 */
#include <jni.h>
#include <stdarg.h>

/*
 * Appends each argument to "call(" as Java prints it, then logs the result. Each character of
 * types gives one argument: I int, J long, F float, D double, Z boolean, L object (strings as they
 * are, others by toString), i int[] and f float[] (their elements).
 */
static void report(JNIEnv *env, const char *call, const char *types, ...)
{
    jclass builderClass = (*env)->FindClass(env, "java/lang/StringBuilder");
    jclass arraysClass = (*env)->FindClass(env, "java/util/Arrays");
    jobject builder = (*env)->NewObject(env, builderClass,
            (*env)->GetMethodID(env, builderClass, "<init>", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, call));
    jmethodID appendString = (*env)->GetMethodID(env, builderClass, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    va_list args;
    jvalue value[1];
    const char *descriptor;
    const char *type;

    va_start(args, types);
    (*env)->CallObjectMethod(env, builder, appendString, (*env)->NewStringUTF(env, "("));
    for (type = types; *type; ++type) {
        if (type != types) {
            (*env)->CallObjectMethod(env, builder, appendString, (*env)->NewStringUTF(env, ", "));
        }
        switch (*type) {
        case 'I': value[0].i = va_arg(args, jint); descriptor = "(I)Ljava/lang/StringBuilder;"; break;
        case 'J': value[0].j = va_arg(args, jlong); descriptor = "(J)Ljava/lang/StringBuilder;"; break;
        case 'F': value[0].f = (jfloat) va_arg(args, double); descriptor = "(F)Ljava/lang/StringBuilder;"; break;
        case 'D': value[0].d = va_arg(args, jdouble); descriptor = "(D)Ljava/lang/StringBuilder;"; break;
        case 'Z': value[0].z = (jboolean) va_arg(args, int); descriptor = "(Z)Ljava/lang/StringBuilder;"; break;
        default:
            value[0].l = va_arg(args, jobject);
            if (*type == 'i' || *type == 'f') {
                value[0].l = (*env)->CallStaticObjectMethodA(env, arraysClass,
                        (*env)->GetStaticMethodID(env, arraysClass, "toString", *type == 'i' ? "([I)Ljava/lang/String;" : "([F)Ljava/lang/String;"),
                        value);
            }
            descriptor = "(Ljava/lang/Object;)Ljava/lang/StringBuilder;";
        }
        (*env)->CallObjectMethodA(env, builder, (*env)->GetMethodID(env, builderClass, "append", descriptor), value);
    }
    va_end(args);
    (*env)->CallObjectMethod(env, builder, appendString, (*env)->NewStringUTF(env, ")"));

    jclass logClass = (*env)->FindClass(env, "android/util/Log");
    (*env)->CallStaticIntMethod(env, logClass,
            (*env)->GetStaticMethodID(env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
            (*env)->NewStringUTF(env, "Game"),
            (*env)->CallObjectMethod(env, builder, (*env)->GetMethodID(env, builderClass, "toString", "()Ljava/lang/String;")));
}

/* windowmanager.NativeWindowRenderer */

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_onChoreographer(JNIEnv *env, jclass cls, jlong frameTimeNs)
{
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "runQueuedEvents", "()V"));
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nInit(JNIEnv *env, jobject self, jobject activity, jboolean multithreaded)
{
    report(env, "NativeWindowRenderer.nInit", "LZ", activity, multithreaded);
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nStart(JNIEnv *env, jobject self)
{
    report(env, "NativeWindowRenderer.nStart", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nStop(JNIEnv *env, jobject self)
{
    report(env, "NativeWindowRenderer.nStop", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nSetSurface(JNIEnv *env, jobject self, jobject surface, jint width, jint height)
{
    report(env, "NativeWindowRenderer.nSetSurface", "LII", surface, width, height);
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nClearSurface(JNIEnv *env, jobject self)
{
    report(env, "NativeWindowRenderer.nClearSurface", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nSetPreference(JNIEnv *env, jobject self, jstring key, jstring value)
{
    report(env, "NativeWindowRenderer.nSetPreference", "LL", key, value);
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nSetFrameRate(JNIEnv *env, jclass cls, jfloat frameRate)
{
    report(env, "NativeWindowRenderer.nSetFrameRate", "F", frameRate);
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nativeTouchesBegin(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y, jboolean obscured, jboolean partiallyObscured)
{
    report(env, "NativeWindowRenderer.nativeTouchesBegin", "IFFZZ", id, x, y, obscured, partiallyObscured);
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nativeTouchesEnd(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y, jboolean obscured, jboolean partiallyObscured)
{
    report(env, "NativeWindowRenderer.nativeTouchesEnd", "IFFZZ", id, x, y, obscured, partiallyObscured);
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nativeTouchesMove(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys, jboolean obscured, jboolean partiallyObscured)
{
    report(env, "NativeWindowRenderer.nativeTouchesMove", "iffZZ", ids, xs, ys, obscured, partiallyObscured);
}

JNIEXPORT void JNICALL Java_com_velsavio_windowmanager_NativeWindowRenderer_nativeTouchesCancel(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys, jboolean obscured, jboolean partiallyObscured)
{
    report(env, "NativeWindowRenderer.nativeTouchesCancel", "iffZZ", ids, xs, ys, obscured, partiallyObscured);
}

/* input.BackButtonHandler */

JNIEXPORT void JNICALL Java_com_velsavio_input_BackButtonHandler_nativeKeyEvent(JNIEnv *env, jobject self, jint deviceId, jint keyCode, jboolean down)
{
    report(env, "BackButtonHandler.nativeKeyEvent", "IIZ", deviceId, keyCode, down);
}

/* scriptsystem.ScriptSystem */

JNIEXPORT void JNICALL Java_com_velsavio_scriptsystem_ScriptSystem_setGlobalIdJNI(JNIEnv *env, jclass cls, jstring globalId)
{
    report(env, "ScriptSystem.setGlobalIdJNI", "L", globalId);
}

/* newsfeed.Newsfeed */

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_Newsfeed_nativeMessageLoaded(JNIEnv *env, jclass cls, jint messageId)
{
    report(env, "Newsfeed.nativeMessageLoaded", "I", messageId);
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_Newsfeed_nativeMessageDisplayed(JNIEnv *env, jclass cls, jint messageId)
{
    report(env, "Newsfeed.nativeMessageDisplayed", "I", messageId);
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_Newsfeed_nativeMessageGetItPressed(JNIEnv *env, jclass cls, jint messageId)
{
    report(env, "Newsfeed.nativeMessageGetItPressed", "I", messageId);
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_Newsfeed_nativeBoardWillAppear(JNIEnv *env, jclass cls)
{
    report(env, "Newsfeed.nativeBoardWillAppear", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_Newsfeed_nativeBoardDidAppear(JNIEnv *env, jclass cls)
{
    report(env, "Newsfeed.nativeBoardDidAppear", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_Newsfeed_nativeBoardWillDisappear(JNIEnv *env, jclass cls)
{
    report(env, "Newsfeed.nativeBoardWillDisappear", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_Newsfeed_nativeBoardDidDisappear(JNIEnv *env, jclass cls)
{
    report(env, "Newsfeed.nativeBoardDidDisappear", "");
}

/* amazon.Authentication */

JNIEXPORT void JNICALL Java_com_velsavio_amazon_Authentication_nativeOnLoginResult(JNIEnv *env, jclass cls, jlong callback, jboolean success, jstring userId, jstring accessToken)
{
    report(env, "Authentication.nativeOnLoginResult", "JZLL", callback, success, userId, accessToken);
}

JNIEXPORT void JNICALL Java_com_velsavio_amazon_Authentication_nativeOnUserLogOut(JNIEnv *env, jclass cls, jlong callback, jboolean success)
{
    report(env, "Authentication.nativeOnUserLogOut", "JZ", callback, success);
}

/* ads.ironsource.IronSourceWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceWrapper_callSDKInitializedCallback(JNIEnv *env, jclass cls)
{
    report(env, "IronSourceWrapper.callSDKInitializedCallback", "");
}

/* ads.ironsource.IronSourceInterstitialsWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceInterstitialsWrapper_onInterstitialLoaded(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceInterstitialsWrapper.onInterstitialLoaded", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceInterstitialsWrapper_onInterstitialLoadFailed(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "IronSourceInterstitialsWrapper.onInterstitialLoadFailed", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceInterstitialsWrapper_onInterstitialDismissed(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceInterstitialsWrapper.onInterstitialDismissed", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceInterstitialsWrapper_onInterstitialShown(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceInterstitialsWrapper.onInterstitialShown", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceInterstitialsWrapper_onInterstitialClicked(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceInterstitialsWrapper.onInterstitialClicked", "L", a0);
}

/* ads.ironsource.IronSourceRewardedVideosWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_onRewardedVideoDidClick(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidClick", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_onRewardedVideoDidOpen(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidOpen", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_onRewardedVideoDidClose(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidClose", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_onRewardedVideoDidEnd(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidEnd", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_onDidReceiveRewardForPlacement(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jint a3)
{
    report(env, "IronSourceRewardedVideosWrapper.onDidReceiveRewardForPlacement", "LLLI", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_onRewardedVideoDidStart(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidStart", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_onRewardedVideoDidFailToShowWithError(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidFailToShowWithError", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_onRewardedVideoHasChangedAvailability(JNIEnv *env, jclass cls, jstring a0, jboolean a1)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoHasChangedAvailability", "LZ", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceRewardedVideosWrapper_callSDKInitializedCallback(JNIEnv *env, jclass cls)
{
    report(env, "IronSourceRewardedVideosWrapper.callSDKInitializedCallback", "");
}

/* ads.IronSourceRewardedVideosWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_onRewardedVideoDidClick(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidClick", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_onRewardedVideoDidOpen(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidOpen", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_onRewardedVideoDidClose(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidClose", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_onRewardedVideoDidEnd(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidEnd", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_onDidReceiveRewardForPlacement(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jint a3)
{
    report(env, "IronSourceRewardedVideosWrapper.onDidReceiveRewardForPlacement", "LLLI", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_onRewardedVideoDidStart(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidStart", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_onRewardedVideoDidFailToShowWithError(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoDidFailToShowWithError", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_onRewardedVideoHasChangedAvailability(JNIEnv *env, jclass cls, jstring a0, jboolean a1)
{
    report(env, "IronSourceRewardedVideosWrapper.onRewardedVideoHasChangedAvailability", "LZ", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_IronSourceRewardedVideosWrapper_callSDKInitializedCallback(JNIEnv *env, jclass cls)
{
    report(env, "IronSourceRewardedVideosWrapper.callSDKInitializedCallback", "");
}

/* ads.ironsource.IronSourceBannersWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceBannersWrapper_onBannerLoaded(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2)
{
    report(env, "IronSourceBannersWrapper.onBannerLoaded", "LLI", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceBannersWrapper_onBannerLoadFailed(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jint a3)
{
    report(env, "IronSourceBannersWrapper.onBannerLoadFailed", "LLLI", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceBannersWrapper_onBannerDismissed(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2)
{
    report(env, "IronSourceBannersWrapper.onBannerDismissed", "LLI", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceBannersWrapper_onBannerShown(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2)
{
    report(env, "IronSourceBannersWrapper.onBannerShown", "LLI", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ironsource_IronSourceBannersWrapper_onBannerClicked(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2)
{
    report(env, "IronSourceBannersWrapper.onBannerClicked", "LLI", a0, a1, a2);
}

/* ads.admob.AdMobInterstitialWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobInterstitialWrapper_onInterstitialLoaded(JNIEnv *env, jobject self, jstring a0)
{
    report(env, "AdMobInterstitialWrapper.onInterstitialLoaded", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobInterstitialWrapper_onInterstitialLoadFailed(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    report(env, "AdMobInterstitialWrapper.onInterstitialLoadFailed", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobInterstitialWrapper_onInterstitialShown(JNIEnv *env, jobject self, jstring a0)
{
    report(env, "AdMobInterstitialWrapper.onInterstitialShown", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobInterstitialWrapper_onInterstitialShowFailed(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    report(env, "AdMobInterstitialWrapper.onInterstitialShowFailed", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobInterstitialWrapper_onInterstitialDismissed(JNIEnv *env, jobject self, jstring a0)
{
    report(env, "AdMobInterstitialWrapper.onInterstitialDismissed", "L", a0);
}

/* ads.admob.AdMobRewardedVideosWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobRewardedVideosWrapper_onRewardedVideoLoadFailure(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    report(env, "AdMobRewardedVideosWrapper.onRewardedVideoLoadFailure", "LLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobRewardedVideosWrapper_onRewardedVideoLoadSuccess(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "AdMobRewardedVideosWrapper.onRewardedVideoLoadSuccess", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobRewardedVideosWrapper_onRewardedVideoPlayFailure(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    report(env, "AdMobRewardedVideosWrapper.onRewardedVideoPlayFailure", "LLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobRewardedVideosWrapper_onRewardedVideoCompleted(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jint a3)
{
    report(env, "AdMobRewardedVideosWrapper.onRewardedVideoCompleted", "LLLI", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobRewardedVideosWrapper_onRewardedVideoClosed(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "AdMobRewardedVideosWrapper.onRewardedVideoClosed", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobRewardedVideosWrapper_onRewardedVideoStarted(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "AdMobRewardedVideosWrapper.onRewardedVideoStarted", "LL", a0, a1);
}

/* ads.admob.AdMobBannersWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobBannersWrapper_onBannerLoaded(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2)
{
    report(env, "AdMobBannersWrapper.onBannerLoaded", "LLI", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobBannersWrapper_onBannerLoadFailed(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jint a3)
{
    report(env, "AdMobBannersWrapper.onBannerLoadFailed", "LLLI", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobBannersWrapper_onBannerShown(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2)
{
    report(env, "AdMobBannersWrapper.onBannerShown", "LLI", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobBannersWrapper_onBannerDismissed(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2)
{
    report(env, "AdMobBannersWrapper.onBannerDismissed", "LLI", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_admob_AdMobBannersWrapper_onBannerClicked(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2)
{
    report(env, "AdMobBannersWrapper.onBannerClicked", "LLI", a0, a1, a2);
}

/* ads.MoPubInterstitialWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubInterstitialWrapper_onInterstitialLoaded(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    report(env, "MoPubInterstitialWrapper.onInterstitialLoaded", "JL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubInterstitialWrapper_onInterstitialLoadFailed(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2)
{
    report(env, "MoPubInterstitialWrapper.onInterstitialLoadFailed", "JLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubInterstitialWrapper_onInterstitialShown(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    report(env, "MoPubInterstitialWrapper.onInterstitialShown", "JL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubInterstitialWrapper_onInterstitialClicked(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    report(env, "MoPubInterstitialWrapper.onInterstitialClicked", "JL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubInterstitialWrapper_onInterstitialDismissed(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    report(env, "MoPubInterstitialWrapper.onInterstitialDismissed", "JL", a0, a1);
}

/* ads.MoPubRewardedVideosWrapper */

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubRewardedVideosWrapper_onRewardedVideoLoadSuccess(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "MoPubRewardedVideosWrapper.onRewardedVideoLoadSuccess", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubRewardedVideosWrapper_onRewardedVideoLoadFailure(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    report(env, "MoPubRewardedVideosWrapper.onRewardedVideoLoadFailure", "LLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubRewardedVideosWrapper_onRewardedVideoStarted(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "MoPubRewardedVideosWrapper.onRewardedVideoStarted", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubRewardedVideosWrapper_onRewardedVideoPlaybackError(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    report(env, "MoPubRewardedVideosWrapper.onRewardedVideoPlaybackError", "LLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubRewardedVideosWrapper_onRewardedVideoClicked(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "MoPubRewardedVideosWrapper.onRewardedVideoClicked", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubRewardedVideosWrapper_onRewardedVideoClosed(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "MoPubRewardedVideosWrapper.onRewardedVideoClosed", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_MoPubRewardedVideosWrapper_onRewardedVideoCompleted(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jint a3)
{
    report(env, "MoPubRewardedVideosWrapper.onRewardedVideoCompleted", "LLLI", a0, a1, a2, a3);
}

/* ads.NativeFyberListener */

JNIEXPORT void JNICALL Java_com_velsavio_ads_NativeFyberListener_onSDKInitialized(JNIEnv *env, jclass cls)
{
    report(env, "NativeFyberListener.onSDKInitialized", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_NativeFyberListener_onRewardedVideoAvailable(JNIEnv *env, jclass cls)
{
    report(env, "NativeFyberListener.onRewardedVideoAvailable", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_NativeFyberListener_onRewardedVideoNotAvailable(JNIEnv *env, jclass cls)
{
    report(env, "NativeFyberListener.onRewardedVideoNotAvailable", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_NativeFyberListener_onRewardedVideoRequestError(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "NativeFyberListener.onRewardedVideoRequestError", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_NativeFyberListener_onRewardedVideoFinished(JNIEnv *env, jclass cls, jint a0)
{
    report(env, "NativeFyberListener.onRewardedVideoFinished", "I", a0);
}

/* supersonic.MCSupersonicManager */

JNIEXPORT void JNICALL Java_com_velsavio_supersonic_MCSupersonicManager_nativeOnOfferwallInitSuccess(JNIEnv *env, jclass cls)
{
    report(env, "MCSupersonicManager.nativeOnOfferwallInitSuccess", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_supersonic_MCSupersonicManager_nativeOnOfferwallInitFail(JNIEnv *env, jclass cls, jint a0, jstring a1)
{
    report(env, "MCSupersonicManager.nativeOnOfferwallInitFail", "IL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_supersonic_MCSupersonicManager_nativeOnOfferwallOpened(JNIEnv *env, jclass cls)
{
    report(env, "MCSupersonicManager.nativeOnOfferwallOpened", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_supersonic_MCSupersonicManager_nativeOnOfferwallShowFail(JNIEnv *env, jclass cls, jint a0, jstring a1)
{
    report(env, "MCSupersonicManager.nativeOnOfferwallShowFail", "IL", a0, a1);
}

JNIEXPORT jboolean JNICALL Java_com_velsavio_supersonic_MCSupersonicManager_nativeOnOfferwallAdCredited(JNIEnv *env, jclass cls, jint a0, jint a1, jboolean a2)
{
    report(env, "MCSupersonicManager.nativeOnOfferwallAdCredited", "IIZ", a0, a1, a2);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_velsavio_supersonic_MCSupersonicManager_nativeOnGetOfferwallCreditsFail(JNIEnv *env, jclass cls, jint a0, jstring a1)
{
    report(env, "MCSupersonicManager.nativeOnGetOfferwallCreditsFail", "IL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_supersonic_MCSupersonicManager_nativeOnOfferwallClosed(JNIEnv *env, jclass cls)
{
    report(env, "MCSupersonicManager.nativeOnOfferwallClosed", "");
}

/* chartboost.MCChartboostDelegate */

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_willDisplayInterstitialJNI(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "MCChartboostDelegate.willDisplayInterstitialJNI", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didCacheInterstitialJNI(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "MCChartboostDelegate.didCacheInterstitialJNI", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didFailToLoadInterstitialJNI(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
    report(env, "MCChartboostDelegate.didFailToLoadInterstitialJNI", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didDismissInterstitialJNI(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "MCChartboostDelegate.didDismissInterstitialJNI", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didCloseInterstitialJNI(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "MCChartboostDelegate.didCloseInterstitialJNI", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didClickInterstitialJNI(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "MCChartboostDelegate.didClickInterstitialJNI", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didShowInterstitialJNI(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "MCChartboostDelegate.didShowInterstitialJNI", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didFailToLoadMoreAppsJNI(JNIEnv *env, jclass cls, jobject a0)
{
    report(env, "MCChartboostDelegate.didFailToLoadMoreAppsJNI", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didCacheMoreAppsJNI(JNIEnv *env, jclass cls)
{
    report(env, "MCChartboostDelegate.didCacheMoreAppsJNI", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didDismissMoreAppsJNI(JNIEnv *env, jclass cls)
{
    report(env, "MCChartboostDelegate.didDismissMoreAppsJNI", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didCloseMoreAppsJNI(JNIEnv *env, jclass cls)
{
    report(env, "MCChartboostDelegate.didCloseMoreAppsJNI", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didClickMoreAppsJNI(JNIEnv *env, jclass cls)
{
    report(env, "MCChartboostDelegate.didClickMoreAppsJNI", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didShowMoreAppsJNI(JNIEnv *env, jclass cls)
{
    report(env, "MCChartboostDelegate.didShowMoreAppsJNI", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_chartboost_MCChartboostDelegate_didFailToRecordClickJNI(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
    report(env, "MCChartboostDelegate.didFailToRecordClickJNI", "LL", a0, a1);
}

/* videoads.MCVideoAds */

JNIEXPORT void JNICALL Java_com_velsavio_videoads_MCVideoAds_handleReward(JNIEnv *env, jclass cls, jstring a0)
{
    report(env, "MCVideoAds.handleReward", "L", a0);
}

JNIEXPORT void JNICALL Java_com_velsavio_videoads_MCVideoAds_adsClosed(JNIEnv *env, jclass cls)
{
    report(env, "MCVideoAds.adsClosed", "");
}

JNIEXPORT void JNICALL Java_com_velsavio_videoads_MCVideoAds_adsAvailabilityChange(JNIEnv *env, jclass cls, jstring a0, jboolean a1)
{
    report(env, "MCVideoAds.adsAvailabilityChange", "LZ", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_videoads_MCVideoAds_handleVideoAdStarted(JNIEnv *env, jclass cls)
{
    report(env, "MCVideoAds.handleVideoAdStarted", "");
}

/* ads.ulam.GenericAdapter */

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onNetworkSDKInitialised(JNIEnv *env, jclass cls, jstring a0, jboolean a1, jdouble a2)
{
    report(env, "GenericAdapter.onNetworkSDKInitialised", "LZD", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onInterstitialLoaded(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onInterstitialLoaded", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onInterstitialFailedToLoad(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    report(env, "GenericAdapter.onInterstitialFailedToLoad", "LLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onInterstitialShown(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onInterstitialShown", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onInterstitialFailedToShow(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    report(env, "GenericAdapter.onInterstitialFailedToShow", "LLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onInterstitialClicked(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onInterstitialClicked", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onInterstitialDismissed(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onInterstitialDismissed", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onInterstitialExpired(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onInterstitialExpired", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onRewardedVideoLoaded(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onRewardedVideoLoaded", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onRewardedVideoFailedToLoad(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    report(env, "GenericAdapter.onRewardedVideoFailedToLoad", "LLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onRewardedVideoShown(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onRewardedVideoShown", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onRewardedVideoFailedToShow(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    report(env, "GenericAdapter.onRewardedVideoFailedToShow", "LLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onRewardedVideoClicked(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onRewardedVideoClicked", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onRewardedVideoDismissed(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onRewardedVideoDismissed", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onRewardedVideoExpired(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    report(env, "GenericAdapter.onRewardedVideoExpired", "LL", a0, a1);
}

JNIEXPORT void JNICALL Java_com_velsavio_ads_ulam_GenericAdapter_onRewardedVideoRewarded(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jstring a3)
{
    report(env, "GenericAdapter.onRewardedVideoRewarded", "LLIL", a0, a1, a2, a3);
}

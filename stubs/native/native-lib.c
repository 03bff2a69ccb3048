/*
 * Stand-in for the app's native face-tracking renderer (libnative-lib.so): the detector, the
 * lens and filter settings and the GL drawing of camera frames and photos. Every native method
 * of the Java code is here and does nothing, so the screens run without drawing a lens.
 */
#include <jni.h>

#define FN(cls, name) JNIEXPORT void JNICALL Java_com_talbefen_snapwowforsnapchatphotofilters_##cls##_##name

/* MainActivity: the detector's life. */
FN(MainActivity, CreateObjectNative)(JNIEnv *env, jobject self, jobject assets, jstring dataDir) {}
FN(MainActivity, PrepareDetectorNative)(JNIEnv *env, jobject self, jstring dataFile) {}
FN(MainActivity, DeleteObjectNative)(JNIEnv *env, jobject self) {}

/* The camera screen's lens and settings. */
FN(fragments_CamImageFragment, SelectLen)(JNIEnv *env, jobject self, jobject len, jboolean updateSelection) {}
FN(fragments_CamFragment, SetContrastAndBrighteness)(JNIEnv *env, jobject self, jfloat contrast, jfloat brightness) {}
FN(fragments_CamFragment, SetIntensity)(JNIEnv *env, jobject self, jfloat intensity) {}

/* The photo screen's image, lens and settings. */
FN(fragments_GalleryFragment, SendCamImageToNative)(JNIEnv *env, jobject self, jobject bitmap, jint height, jint width) {}
FN(fragments_GalleryFragment, SelectLen)(JNIEnv *env, jobject self, jobject len) {}
FN(fragments_GalleryFragment, SetContrastAndBrighteness)(JNIEnv *env, jobject self, jfloat contrast, jfloat brightness) {}
FN(fragments_GalleryFragment, SetIntensity)(JNIEnv *env, jobject self, jfloat intensity) {}

/* The renderers (nested classes: $ is _00024). */
FN(camera_CameraSurfaceView_00024CameraRenderer, SetCameraPreviewDimsNative)(JNIEnv *env, jobject self, jint width, jint height) {}
FN(camera_CameraSurfaceView_00024CameraRenderer, ProcessFrameNative)(JNIEnv *env, jobject self, jbyteArray frame) {}
FN(camera_CameraSurfaceView_00024CameraRenderer, DrawFrameNative)(JNIEnv *env, jobject self, jint texture) {}
FN(camera_PhotoSurfaceView_00024PhotoRenderer, SetCameraPreviewDimsNative)(JNIEnv *env, jobject self, jint width, jint height) {}
FN(camera_PhotoSurfaceView_00024PhotoRenderer, DrawFrameNative)(JNIEnv *env, jobject self) {}

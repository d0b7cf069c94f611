/*
 * rslib: the engine's native helpers.
 * - rs.lib.util.IntBufferUtil: pixel memory outside the Java heap (direct buffers), counted so the
 *   FPS view can show how much is held.
 * - rs.lib.bitmap.BitmapLoadTask.load: decodes a PNG asset into such a buffer as RGBA bytes
 *   (not premultiplied), the layout glTexImage2D(GL_RGBA, GL_UNSIGNED_BYTE) reads.
 */
#include <jni.h>
#include <png.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Each block starts with a header holding its size; 16 bytes keep the pixels aligned. */
#define HEADER 16

static volatile jlong ourUsedMemory = 0;

JNIEXPORT jobject JNICALL Java_rs_lib_util_IntBufferUtil_create(JNIEnv *env, jclass cls, jint capacity)
{
	if (capacity < 0) capacity = 0;
	unsigned char *block = calloc(1, (size_t)capacity + HEADER);
	if (block == NULL) {
		jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
		if (oom != NULL) (*env)->ThrowNew(env, oom, "IntBufferUtil.create(), native allocation failed");
		return NULL;
	}
	*(jlong *)block = capacity;
	__atomic_add_fetch(&ourUsedMemory, (jlong)capacity, __ATOMIC_SEQ_CST);
	return (*env)->NewDirectByteBuffer(env, block + HEADER, (jlong)capacity);
}

JNIEXPORT jlong JNICALL Java_rs_lib_util_IntBufferUtil_getUsedMemory(JNIEnv *env, jclass cls)
{
	return __atomic_load_n(&ourUsedMemory, __ATOMIC_SEQ_CST);
}

JNIEXPORT void JNICALL Java_rs_lib_util_IntBufferUtil_release(JNIEnv *env, jclass cls, jobject buffer)
{
	if (buffer == NULL) return;
	unsigned char *address = (*env)->GetDirectBufferAddress(env, buffer);
	if (address == NULL) return;
	unsigned char *block = address - HEADER;
	__atomic_sub_fetch(&ourUsedMemory, *(jlong *)block, __ATOMIC_SEQ_CST);
	free(block);
}

/* Reads the whole asset through AssetManager.open(path); NULL (exception cleared) on failure. */
static unsigned char *readAsset(JNIEnv *env, jobject am, jstring path, size_t *size)
{
	jmethodID open = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, am), "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
	jobject is = (*env)->CallObjectMethod(env, am, open, path);
	if ((*env)->ExceptionCheck(env) || is == NULL) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jclass isClass = (*env)->GetObjectClass(env, is);
	jmethodID read = (*env)->GetMethodID(env, isClass, "read", "([B)I");
	jmethodID close = (*env)->GetMethodID(env, isClass, "close", "()V");
	jbyteArray chunk = (*env)->NewByteArray(env, 65536);
	size_t capacity = 65536, length = 0;
	unsigned char *data = malloc(capacity);
	for (;;) {
		jint n = (*env)->CallIntMethod(env, is, read, chunk);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionClear(env);
			free(data);
			data = NULL;
			break;
		}
		if (n < 0) break;
		if (length + n > capacity) {
			while (length + n > capacity) capacity *= 2;
			data = realloc(data, capacity);
		}
		(*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *)(data + length));
		length += n;
	}
	(*env)->CallVoidMethod(env, is, close);
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, chunk);
	*size = length;
	return data;
}

JNIEXPORT void JNICALL Java_rs_lib_bitmap_BitmapLoadTask_load(JNIEnv *env, jclass cls, jobject am, jobject out, jstring path)
{
	const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
	unsigned char *pixels = (*env)->GetDirectBufferAddress(env, out);
	/* The buffer is an int view: its capacity counts 4-byte pixels. */
	jlong outBytes = (*env)->GetDirectBufferCapacity(env, out) * 4;
	size_t size = 0;
	unsigned char *data = readAsset(env, am, path, &size);
	if (data == NULL) {
		fprintf(stderr, "rslib: PNG load error, can't read asset, path=%s\n", cpath);
	} else {
		png_image image;
		memset(&image, 0, sizeof image);
		image.version = PNG_IMAGE_VERSION;
		if (!png_image_begin_read_from_memory(&image, data, size)) {
			fprintf(stderr, "rslib: PNG load error, path=%s, %s\n", cpath, image.message);
		} else {
			image.format = PNG_FORMAT_RGBA;
			if (pixels == NULL || (jlong)PNG_IMAGE_SIZE(image) > outBytes) {
				fprintf(stderr, "rslib: PNG load error, buffer too small, path=%s\n", cpath);
				png_image_free(&image);
			} else if (!png_image_finish_read(&image, NULL, pixels, 0, NULL)) {
				fprintf(stderr, "rslib: PNG load error, path=%s, %s\n", cpath, image.message);
			}
		}
		free(data);
	}
	(*env)->ReleaseStringUTFChars(env, path, cpath);
}

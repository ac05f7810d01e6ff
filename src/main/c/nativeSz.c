/*
 * libnativeSz: the JNI half of com.elratia.common.core.util.NativeSz.
 *
 * Reads and writes an instance field of any object through JNI, whatever its access modifier
 * (final fields included), so NativeSz can serialise every non-static, non-transient field.
 * getStreamVersion returns this machine's hardware identifier, which the TL peer uses as the
 * hardware-key prefix of its PeerID (and so of licence matching).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define NATIVE_SZ_VERSION 1

static void throwNew(JNIEnv *env, const char *cls, const char *msg)
{
	jclass c = (*env)->FindClass(env, cls);
	if (c != NULL) {
		(*env)->ThrowNew(env, c, msg);
	}
}

/*
 * Returns the field ID of an instance field of object whose type is the primitive typeName
 * (NULL: any reference type), or NULL with a Java exception pending.
 */
static jfieldID fieldId(JNIEnv *env, jobject field, jobject object, const char *typeName)
{
	jclass fieldClass, classClass;
	jmethodID getMods, getDecl, getType, isPrimitive, getName;
	jint mods;
	jclass decl, type;
	jstring name;
	const char *chars;
	int match;

	if (field == NULL) {
		throwNew(env, "java/lang/NullPointerException", "Field is null.");
		return NULL;
	}
	if (object == NULL) {
		throwNew(env, "java/lang/NullPointerException", "Object is null.");
		return NULL;
	}
	fieldClass = (*env)->GetObjectClass(env, field);
	getMods = (*env)->GetMethodID(env, fieldClass, "getModifiers", "()I");
	getDecl = (*env)->GetMethodID(env, fieldClass, "getDeclaringClass", "()Ljava/lang/Class;");
	if (getMods == NULL || getDecl == NULL) {
		return NULL;
	}
	mods = (*env)->CallIntMethod(env, field, getMods);
	if (mods & 0x0008) { /* java.lang.reflect.Modifier.STATIC */
		throwNew(env, "java/lang/IllegalArgumentException", "Field is static.");
		return NULL;
	}
	decl = (jclass) (*env)->CallObjectMethod(env, field, getDecl);
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	if (!(*env)->IsInstanceOf(env, object, decl)) {
		throwNew(env, "java/lang/IllegalArgumentException", "Object is not an instance of the field's class.");
		return NULL;
	}
	getType = (*env)->GetMethodID(env, fieldClass, "getType", "()Ljava/lang/Class;");
	if (getType == NULL) {
		return NULL;
	}
	type = (jclass) (*env)->CallObjectMethod(env, field, getType);
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	classClass = (*env)->GetObjectClass(env, type);
	isPrimitive = (*env)->GetMethodID(env, classClass, "isPrimitive", "()Z");
	getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
	if (isPrimitive == NULL || getName == NULL) {
		return NULL;
	}
	if (typeName == NULL) {
		match = !(*env)->CallBooleanMethod(env, type, isPrimitive);
	} else {
		name = (jstring) (*env)->CallObjectMethod(env, type, getName);
		if (name == NULL) {
			return NULL;
		}
		chars = (*env)->GetStringUTFChars(env, name, NULL);
		if (chars == NULL) {
			return NULL;
		}
		match = strcmp(chars, typeName) == 0;
		(*env)->ReleaseStringUTFChars(env, name, chars);
	}
	if (!match) {
		throwNew(env, "java/lang/IllegalArgumentException", typeName == NULL
				? "Field is not of a reference type." : "Field is not of the accessor's primitive type.");
		return NULL;
	}
	return (*env)->FromReflectedField(env, field);
}

/* Checks that value may be stored in a reference field; NULL always may. */
static int assignable(JNIEnv *env, jobject field, jobject value)
{
	jclass fieldClass;
	jmethodID getType;
	jclass type;

	if (value == NULL) {
		return 1;
	}
	fieldClass = (*env)->GetObjectClass(env, field);
	getType = (*env)->GetMethodID(env, fieldClass, "getType", "()Ljava/lang/Class;");
	if (getType == NULL) {
		return 0;
	}
	type = (jclass) (*env)->CallObjectMethod(env, field, getType);
	if ((*env)->ExceptionCheck(env)) {
		return 0;
	}
	if (!(*env)->IsInstanceOf(env, value, type)) {
		throwNew(env, "java/lang/IllegalArgumentException", "Value does not fit the field's type.");
		return 0;
	}
	return 1;
}

JNIEXPORT jint JNICALL Java_com_elratia_common_core_util_NativeSz_getNativeVersion(JNIEnv *env, jclass cls)
{
	return NATIVE_SZ_VERSION;
}

/* Reads the first line of a file into buf; returns its length, or 0. */
static size_t readLine(const char *path, char *buf, size_t size)
{
	size_t n;
	FILE *f = fopen(path, "r");
	if (f == NULL) {
		return 0;
	}
	if (fgets(buf, (int) size, f) == NULL) {
		buf[0] = '\0';
	}
	fclose(f);
	n = strlen(buf);
	while (n > 0 && (buf[n - 1] == '\n' || buf[n - 1] == '\r' || buf[n - 1] == ' ')) {
		buf[--n] = '\0';
	}
	return n;
}

JNIEXPORT jstring JNICALL Java_com_elratia_common_core_util_NativeSz_getStreamVersion(JNIEnv *env, jclass cls)
{
	char buf[256];

	if (readLine("/etc/machine-id", buf, sizeof buf) == 0
			&& readLine("/var/lib/dbus/machine-id", buf, sizeof buf) == 0) {
		if (gethostname(buf, sizeof buf) != 0 || buf[0] == '\0') {
			throwNew(env, "java/lang/IllegalStateException", "No hardware identifier is available.");
			return NULL;
		}
		buf[sizeof buf - 1] = '\0';
	}
	return (*env)->NewStringUTF(env, buf);
}

#define GETTER(Name, jtype, typeName) \
JNIEXPORT jtype JNICALL Java_com_elratia_common_core_util_NativeSz_get##Name##Field( \
		JNIEnv *env, jclass cls, jobject field, jobject object) \
{ \
	jfieldID id = fieldId(env, field, object, typeName); \
	if (id == NULL) { \
		return (jtype) 0; \
	} \
	return (*env)->Get##Name##Field(env, object, id); \
}

#define ACCESSORS(Name, jtype, typeName) \
GETTER(Name, jtype, typeName) \
JNIEXPORT void JNICALL Java_com_elratia_common_core_util_NativeSz_set##Name##Field( \
		JNIEnv *env, jclass cls, jobject field, jobject object, jtype value) \
{ \
	jfieldID id = fieldId(env, field, object, typeName); \
	if (id != NULL) { \
		(*env)->Set##Name##Field(env, object, id, value); \
	} \
}

ACCESSORS(Boolean, jboolean, "boolean")
ACCESSORS(Byte, jbyte, "byte")
ACCESSORS(Short, jshort, "short")
ACCESSORS(Char, jchar, "char")
ACCESSORS(Int, jint, "int")
ACCESSORS(Long, jlong, "long")
ACCESSORS(Float, jfloat, "float")
ACCESSORS(Double, jdouble, "double")
GETTER(Object, jobject, NULL)

JNIEXPORT void JNICALL Java_com_elratia_common_core_util_NativeSz_setObjectField(
		JNIEnv *env, jclass cls, jobject field, jobject object, jobject value)
{
	jfieldID id = fieldId(env, field, object, NULL);
	if (id != NULL && assignable(env, field, value)) {
		(*env)->SetObjectField(env, object, id, value);
	}
}

/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 *
 * This file holds no engine. In JNI_OnLoad it asks the Java stand-in
 * (com.selrimex.mt.standin.Bindings.table(), found through the class loader of the class that
 * calls System.load) for its bindings and registers every native listed there with
 * RegisterNatives. Each native points at a libffi closure that forwards the call to the
 * stand-in's static Java method: the receiver of an instance native is passed first, then the
 * native's own arguments, and the Java result is handed back. Natives that are not listed stay
 * unbound, so calling them throws UnsatisfiedLinkError.
 *
 * Table rows, 6 elements each: Class target, String native name, String JNI descriptor of the
 * native, Class implementation, String JNI descriptor of the static implementing method (same
 * name), Boolean "pass the receiver" (instance native).
 *
 * Build (done by the root pom): gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 * -o libmt.so mt.c -lffi. The closures use FFI_DEFAULT_ABI, which is the JNI calling convention on
 * x86-64 and arm64 Linux alike.
 */
#include <jni.h>
#include <ffi.h>
#include <stdlib.h>
#include <string.h>

#define ROW_SIZE 6

typedef struct {
	ffi_cif cif;
	ffi_type **argTypes;   /* JNIEnv*, jclass or receiver, then the native's parameters */
	jclass impl;           /* global reference to the implementing stand-in class */
	jmethodID method;      /* its static method */
	char result;           /* JNI type letter of the result: V Z B C S I J F D L */
	char *params;          /* JNI type letters of the native's parameters (L for every reference) */
	int paramCount;
	int passReceiver;
} Binding;

static ffi_type *ffiTypeOf(char t)
{
	switch (t) {
	case 'V': return &ffi_type_void;
	case 'Z': return &ffi_type_uint8;
	case 'B': return &ffi_type_sint8;
	case 'C': return &ffi_type_uint16;
	case 'S': return &ffi_type_sint16;
	case 'I': return &ffi_type_sint32;
	case 'J': return &ffi_type_sint64;
	case 'F': return &ffi_type_float;
	case 'D': return &ffi_type_double;
	default:  return &ffi_type_pointer;
	}
}

/* Reads one type of a JNI descriptor at *p, returns its letter (arrays and classes give L) and
   moves *p past it. */
static char nextType(const char **p)
{
	const char *s = *p;
	while (*s == '[')
		s++;
	if (*s == 'L')
		s = strchr(s, ';');
	char t = (s != *p) ? 'L' : *s;
	*p = s + 1;
	return t;
}

/* The closure handler: the JNI arguments become a jvalue[] for the static Java method. */
static void forward(ffi_cif *cif, void *ret, void **args, void *data)
{
	Binding *b = (Binding *) data;
	JNIEnv *env = *(JNIEnv **) args[0];
	jvalue values[b->paramCount + 1];
	int k = 0;

	(void) cif;
	if (b->passReceiver)
		values[k++].l = *(jobject *) args[1];
	for (int i = 0; i < b->paramCount; i++, k++) {
		void *a = args[i + 2];
		switch (b->params[i]) {
		case 'Z': values[k].z = *(jboolean *) a; break;
		case 'B': values[k].b = *(jbyte *) a; break;
		case 'C': values[k].c = *(jchar *) a; break;
		case 'S': values[k].s = *(jshort *) a; break;
		case 'I': values[k].i = *(jint *) a; break;
		case 'J': values[k].j = *(jlong *) a; break;
		case 'F': values[k].f = *(jfloat *) a; break;
		case 'D': values[k].d = *(jdouble *) a; break;
		default:  values[k].l = *(jobject *) a; break;
		}
	}

	/* Integer results narrower than a register are returned widened to ffi_arg. An exception
	   thrown by the Java method stays pending and reaches the caller of the native. */
	switch (b->result) {
	case 'V': (*env)->CallStaticVoidMethodA(env, b->impl, b->method, values); break;
	case 'Z': *(ffi_arg *) ret = (*env)->CallStaticBooleanMethodA(env, b->impl, b->method, values); break;
	case 'B': *(ffi_sarg *) ret = (*env)->CallStaticByteMethodA(env, b->impl, b->method, values); break;
	case 'C': *(ffi_arg *) ret = (*env)->CallStaticCharMethodA(env, b->impl, b->method, values); break;
	case 'S': *(ffi_sarg *) ret = (*env)->CallStaticShortMethodA(env, b->impl, b->method, values); break;
	case 'I': *(ffi_sarg *) ret = (*env)->CallStaticIntMethodA(env, b->impl, b->method, values); break;
	case 'J': *(jlong *) ret = (*env)->CallStaticLongMethodA(env, b->impl, b->method, values); break;
	case 'F': *(jfloat *) ret = (*env)->CallStaticFloatMethodA(env, b->impl, b->method, values); break;
	case 'D': *(jdouble *) ret = (*env)->CallStaticDoubleMethodA(env, b->impl, b->method, values); break;
	default:  *(jobject *) ret = (*env)->CallStaticObjectMethodA(env, b->impl, b->method, values); break;
	}
}

/* Registers the native of one table row. Returns 0, or -1 with a Java exception pending. */
static int bind(JNIEnv *env, jclass target, const char *name, const char *sig,
		jclass impl, const char *implSig, int passReceiver)
{
	Binding *b = calloc(1, sizeof(Binding));
	const char *p;
	int n = 0;

	b->method = (*env)->GetStaticMethodID(env, impl, name, implSig);
	if (b->method == NULL)
		return -1;
	b->impl = (*env)->NewGlobalRef(env, impl);
	b->passReceiver = passReceiver;

	for (p = sig + 1; *p != ')'; n++)
		nextType(&p);
	b->paramCount = n;
	b->params = malloc(n + 1);
	b->argTypes = malloc((n + 2) * sizeof(ffi_type *));
	b->argTypes[0] = &ffi_type_pointer;
	b->argTypes[1] = &ffi_type_pointer;
	for (p = sig + 1, n = 0; *p != ')'; n++) {
		b->params[n] = nextType(&p);
		b->argTypes[n + 2] = ffiTypeOf(b->params[n]);
	}
	p++;
	b->result = nextType(&p);

	void *code;
	ffi_closure *closure = ffi_closure_alloc(sizeof(ffi_closure), &code);
	if (closure == NULL
			|| ffi_prep_cif(&b->cif, FFI_DEFAULT_ABI, b->paramCount + 2, ffiTypeOf(b->result), b->argTypes) != FFI_OK
			|| ffi_prep_closure_loc(closure, &b->cif, forward, b, code) != FFI_OK) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/UnsatisfiedLinkError"),
				"stand-in: libffi could not make a closure");
		return -1;
	}

	JNINativeMethod m = { (char *) name, (char *) sig, code };
	return (*env)->RegisterNatives(env, target, &m, 1) == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	(void) reserved;

	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK)
		return JNI_ERR;

	/* During JNI_OnLoad, FindClass uses the class loader of the class that calls System.load. */
	jclass bindings = (*env)->FindClass(env, "com/selrimex/mt/standin/Bindings");
	if (bindings == NULL)
		return JNI_ERR;
	jmethodID table = (*env)->GetStaticMethodID(env, bindings, "table", "()[Ljava/lang/Object;");
	if (table == NULL)
		return JNI_ERR;
	jobjectArray rows = (jobjectArray) (*env)->CallStaticObjectMethod(env, bindings, table);
	if ((*env)->ExceptionCheck(env))
		return JNI_ERR;

	jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
	jmethodID booleanValue = (*env)->GetMethodID(env, booleanClass, "booleanValue", "()Z");
	jsize length = (*env)->GetArrayLength(env, rows);

	for (jsize i = 0; i + ROW_SIZE <= length; i += ROW_SIZE) {
		jclass target = (jclass) (*env)->GetObjectArrayElement(env, rows, i);
		jstring name = (jstring) (*env)->GetObjectArrayElement(env, rows, i + 1);
		jstring sig = (jstring) (*env)->GetObjectArrayElement(env, rows, i + 2);
		jclass impl = (jclass) (*env)->GetObjectArrayElement(env, rows, i + 3);
		jstring implSig = (jstring) (*env)->GetObjectArrayElement(env, rows, i + 4);
		jobject receiver = (*env)->GetObjectArrayElement(env, rows, i + 5);

		const char *cName = (*env)->GetStringUTFChars(env, name, NULL);
		const char *cSig = (*env)->GetStringUTFChars(env, sig, NULL);
		const char *cImplSig = (*env)->GetStringUTFChars(env, implSig, NULL);
		int passReceiver = (*env)->CallBooleanMethod(env, receiver, booleanValue);

		int failed = (*env)->ExceptionCheck(env) || bind(env, target, cName, cSig, impl, cImplSig, passReceiver);

		(*env)->ReleaseStringUTFChars(env, name, cName);
		(*env)->ReleaseStringUTFChars(env, sig, cSig);
		(*env)->ReleaseStringUTFChars(env, implSig, cImplSig);
		(*env)->DeleteLocalRef(env, target);
		(*env)->DeleteLocalRef(env, name);
		(*env)->DeleteLocalRef(env, sig);
		(*env)->DeleteLocalRef(env, impl);
		(*env)->DeleteLocalRef(env, implSig);
		(*env)->DeleteLocalRef(env, receiver);
		if (failed)
			return JNI_ERR;
	}
	return JNI_VERSION_1_8;
}

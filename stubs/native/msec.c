/* Stand-in for libmsec, the security vendor's native engine, which can't be had (see README). */
#include <jni.h>

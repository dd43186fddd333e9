/*
 * Native library "encrypt" loaded by MainActivity. It hands out the five parts of the DES key,
 * joins them (getCrypto), and returns the planet shaders as Base64 of their DES encryption
 * (ECB, PKCS5 padding), which MainActivity.decrypt undoes with that key.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define JNI_NAME(name) Java_com_alsavel_photoeffect_tinyplanet_activity_MainActivity_##name

static const char *const parts[] = {"Gl0", "beP", "l4n", "3tS", "h4d3"};

static const char vertex_shader[] = "1/Xj9FZWPlnRHEX0R5Zq8cM603w9LwmFQ1rSrc2xUS4LU8A3xANiPmFlm008IFQ4CkzKgBxlG5YirVLYFcr+/xWO2LZEVJ5kuwdv+zZWkHAL1Xbn5CMT4vtwtIoEN9Tr0c3AwIvbY3t/d8OOfDl3aaa1r98tDEJa8YRHsIWiBB22NQX15gkQjFMlE4jb0jipynfzkrxFjOfN6wC6jLUbrDL1DTTqkW8PKDBJCFNyQ1Q=";

static const char fragment_shader[] =
    "1/Xj9FZWPllITXUClScp1M21aDJF4LC6aERopBDQnQIFobbmQ7ArLU4mh++CXQFZt1b6iZQRRQforh7SLBbyi5udxQYB"
    "rPBQLH0vOaaSo1klRnB114nFDaSWl+C2XgxScVmVejPlYEyLAUF4Ddw7TuLjZ2p3iAdzBM7tFP5u4+ULoawTLC80QOLj"
    "Z2p3iAdzU1WO2QOMBg4lpkJKqQInrFQhDlBtAO1CIlVWFiX2E7KLEPSoJmKCosPvy+02MU91o8oyFNUxK+Sklpfgtl4M"
    "Uq0txxvEo/lXtsmggmrDIreTuvX7tdfcuAUvor34saMcaoczes1eOY5LTUfHt8KdfZDh94IbOli4EHzMkzXOwjVdxZx2"
    "B23RYjkcUWRBzU6zv6ZIVGSiUo7Hv7UMBMS+KXq+snnmtTc+9bCaPvrc3g8zwTtmIHm+6GdIrIFu473pVicYKpDqMrRt"
    "dOe/1qQ1hxrcz4ERCPb6zvfmKOTL1YFMDi9PuY+vbHm2PgpaEWjK78BfCu36YtjGImYoh8wHeHKSlLs8ldlWF2kna7+E"
    "QD0psI0UpOdVJzEy0L0eKz0jFelnqPj/zzT2I6yS/5lTj/N99woK21k/f3iAsPXpN+3ALTyG9chpsMm5g7sjudpCYLWV"
    "AHh7aNtM8gU5zyv15cbQDdUkh+/yTKcW0ww46AVh2oSRpcV9J02YZfV3x1rygQd2osmyseT1Upo/BuvDIHgaH0pOo/Tw"
    "wfhTcai1lZC08CB2Q1cMb0aoR8pbN4BFoLO7B7Kct1HoL9CjxmNADkcCbgSqxYqZb95TWxG3pi/JSKDKI4lmZCpMr8OV"
    "StPe6xY0ZcLjdi3RNUeszVXRi4x420iApL/pBeVh6ZK3fY5N4RZFIptIKNK4zDGnUqtVQi1coD4aXNlfng0QSbF5bXQZ"
    "j4yns2PKzEacpIuQpp834dnyC8upCAHnLYMUbl6xOI24o/1GDNN78eik9WjffsNJWD4stNzkl4+QrxpzGPFlX+//Wct2"
    "JvI0lOagVuOAacM5PmgGRu/eGmrMXQv2ZAT7aesI4DkDIudb0htho/Ml3KD2q35vyb5rwScWLYURAH+BWLNgtR/KRw+w"
    "/vkcM7vx6pOTyO1gf11dtzuY/aHuanwkr5iEbyRQzQTsGj3DGR74wPR31yPPpqoRWpP01aQ2gabn+01v+PL5xzbidilG"
    "aUkbMwwPB2buqpdWhFpM9XNrkTo3uwVSJHJ1UttzNaJCXWTyzrrpwwlpxbMVcXxlX+//Wct2JhzUxgELFz6uxvf+KUz2"
    "FzsZLj/KJN9IY9JI46mN5Y+ohVYq+101YlEifjIrR++gcNoPe2ynRoAJlJVojU75wDcqwpp195Ai27aAww4xo9X3uG1F"
    "4GvypSXzhHtPTQU8a9BDF3mp5MFBswTlmw3lR/BstvRdhcJjAX+MKTZCw4vr9tZ9zAjTtZsA2dOQAfOMKcsdX4GaKwih"
    "WL7b/e9nZdmYOWgMIRnGJgnOmtIQNY4YiFuzzL+Kmh6kCKZGAOCLphiTJtx3A+4uYU2DXDKJ0ItGtbHd1enQ5mzQQ9U0"
    "cnezcUbNfLzs2Cso8EfuiMh0ZtJBBr2b1fx1QpLDJmrZDTfQiBoSkNGXaVt2tGjKcDjYC2VcjJYUirI1O4YcW+yNxdC5"
    "SZMV6ieeH9rjPZZVQo1OMk43jovwN1ATdO4OUewmPq/RbCOcbuUNw5+y893OHGlu9Z1lpH3ZlKJYDuj2Buw7gwZ4j77X"
    "NpJNYtkvG9ybzQlMzz043K74JZtIapUeyyIEVJ44Ju/CMsy8fLE/fmAxFyWQ3T7MKo5yp6c3XfJqflrXPxIugcM0+9d7"
    "DBr6NncoIyf4napizi9VxF8f0XIVUIZvWnNcHLhoO508IsqNw90m/K39JZ7oYucZDyMZNA==";

JNIEXPORT jstring JNICALL JNI_NAME(getPart0)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, parts[0]); }
JNIEXPORT jstring JNICALL JNI_NAME(getPart1)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, parts[1]); }
JNIEXPORT jstring JNICALL JNI_NAME(getPart2)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, parts[2]); }
JNIEXPORT jstring JNICALL JNI_NAME(getPart3)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, parts[3]); }
JNIEXPORT jstring JNICALL JNI_NAME(getPart4)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, parts[4]); }

JNIEXPORT jstring JNICALL JNI_NAME(getVT)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, vertex_shader); }
JNIEXPORT jstring JNICALL JNI_NAME(getFM)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, fragment_shader); }

JNIEXPORT jstring JNICALL JNI_NAME(getCrypto)(JNIEnv *env, jclass cls, jstring p0, jstring p1, jstring p2,
                                              jstring p3, jstring p4) {
    jstring in[] = {p0, p1, p2, p3, p4};
    size_t total = 1;
    for (int i = 0; i < 5; i++) total += (size_t) (*env)->GetStringUTFLength(env, in[i]);
    char *key = calloc(total, 1);
    for (int i = 0; i < 5; i++) {
        const char *s = (*env)->GetStringUTFChars(env, in[i], NULL);
        strcat(key, s);
        (*env)->ReleaseStringUTFChars(env, in[i], s);
    }
    jstring result = (*env)->NewStringUTF(env, key);
    free(key);
    return result;
}

/*
 * Stand-in for the native heart-sound analysis library "jni-soundanalysis", which no registry
 * serves. It implements the four native methods of com.solvifen.cardiechema.jni.SoundAnalysis
 * with a small envelope analysis of its own: heart sounds are the loud bursts of the signal's
 * envelope; S1 and S2 alternate, the gap after S1 (systole) being shorter than the one after S2
 * (diastole).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "com_solvifen_cardiechema_jni_SoundAnalysis.h"

#define HOP_MS 5              /* the envelope has one value every 5 ms */
#define SMOOTH 5              /* and is smoothed over 25 ms */
#define MERGE_MS 50           /* bursts closer than this are one sound */
#define MIN_LEVEL 64.0        /* below this mean amplitude a signal counts as silence */
#define LIVE_SECONDS 10       /* the live rate looks at the last 10 s */
#define LIVE_MIN_SECONDS 3    /* and needs 3 s before it tells one */

typedef struct {
    double bpm;
    int systole, diastole, spread;
    double s1Intensity, s2Intensity;
    int s1Width, s2Width;
} Result;

static int sampleRate = 8000;
static short *stream;
static int streamLength;
/* The analysis thread adds to the stream while the recording thread may clean it. */
static pthread_mutex_t streamLock = PTHREAD_MUTEX_INITIALIZER;

static int compareDoubles(const void *a, const void *b) {
    double x = *(const double *) a, y = *(const double *) b;
    return x < y ? -1 : x > y;
}

static double percentile(const double *values, int n, double p) {
    double *copy = malloc(n * sizeof(double));
    memcpy(copy, values, n * sizeof(double));
    qsort(copy, n, sizeof(double), compareDoubles);
    double value = copy[(int) (p * (n - 1))];
    free(copy);
    return value;
}

static double median(double *values, int n) {
    return n > 0 ? percentile(values, n, 0.5) : 0;
}

/* Finds S1 and S2 in the samples; returns 0 with the result filled, or -1 when no rhythm shows. */
static int analyse(const short *samples, int count, int rate, Result *result) {
    int hop = rate * HOP_MS / 1000;
    int n = count / hop, i, k;
    memset(result, 0, sizeof(Result));
    if (n < SMOOTH * 4) return -1;

    double *raw = calloc(n, sizeof(double)), *env = calloc(n, sizeof(double));
    for (i = 0; i < n; i++) {
        for (k = 0; k < hop; k++) raw[i] += abs(samples[i * hop + k]);
        raw[i] /= hop;
    }
    for (i = 0; i < n; i++) {
        int from = i - SMOOTH / 2, to = i + SMOOTH / 2, m = 0;
        for (k = from; k <= to; k++) if (k >= 0 && k < n) { env[i] += raw[k]; m++; }
        env[i] /= m;
    }
    double floor = percentile(env, n, 0.5), peak = percentile(env, n, 0.995);
    double threshold = floor + 0.3 * (peak - floor);

    /* Each run of the envelope above the threshold is a sound: its time is the run's maximum. */
    int *start = malloc(n * sizeof(int)), *end = malloc(n * sizeof(int)), *top = malloc(n * sizeof(int));
    int events = 0;
    if (peak >= MIN_LEVEL) {
        for (i = 0; i < n; i++) {
            if (env[i] <= threshold) continue;
            int first = i, highest = i;
            while (i < n && env[i] > threshold) { if (env[i] > env[highest]) highest = i; i++; }
            if (events > 0 && (first - end[events - 1]) * HOP_MS < MERGE_MS) {
                events--;
                first = start[events];
                if (env[top[events]] >= env[highest]) highest = top[events];
            }
            start[events] = first;
            end[events] = i;
            top[events] = highest;
            events++;
        }
    }
    int *time = top, *width = malloc(n * sizeof(int));
    double *level = malloc(n * sizeof(double));
    for (i = 0; i < events; i++) {
        width[i] = end[i] - start[i];
        level[i] = env[top[i]];
    }
    free(start);
    free(end);
    free(raw);
    free(env);

    int ok = -1;
    if (events >= 3) {
        int gaps = events - 1, even = 0, odd = 0;
        double *evenGaps = malloc(gaps * sizeof(double)), *oddGaps = malloc(gaps * sizeof(double));
        for (i = 0; i < gaps; i++) {
            double gap = (time[i + 1] - time[i]) * HOP_MS;
            if (i % 2 == 0) evenGaps[even++] = gap; else oddGaps[odd++] = gap;
        }
        double evenMedian = median(evenGaps, even), oddMedian = median(oddGaps, odd);
        double cycleSum = 0, cycleSquares = 0, systoleSum = 0;
        int cycles = 0, systoles = 0, first = 0, step = 1;
        if (events >= 4 && fmin(evenMedian, oddMedian) < 0.8 * fmax(evenMedian, oddMedian)) {
            /* Two sounds a beat: S1 is the sound before the shorter gap. */
            first = evenMedian < oddMedian ? 0 : 1;
            step = 2;
        }
        for (i = first; i + step < events; i += step) {
            double cycle = (time[i + step] - time[i]) * HOP_MS;
            cycleSum += cycle;
            cycleSquares += cycle * cycle;
            cycles++;
        }
        for (i = first; step == 2 && i + 1 < events; i += 2) {
            systoleSum += (time[i + 1] - time[i]) * HOP_MS;
            systoles++;
            result->s1Intensity += level[i] / 32768.0;
            result->s1Width += width[i] * HOP_MS;
            result->s2Intensity += level[i + 1] / 32768.0;
            result->s2Width += width[i + 1] * HOP_MS;
        }
        if (cycles > 0) {
            double mean = cycleSum / cycles;
            result->bpm = 60000.0 / mean;
            result->spread = (int) lround(sqrt(fmax(0, cycleSquares / cycles - mean * mean)));
            if (systoles > 0) {
                result->systole = (int) lround(systoleSum / systoles);
                result->s1Intensity /= systoles;
                result->s1Width /= systoles;
                result->s2Intensity /= systoles;
                result->s2Width /= systoles;
            }
            result->diastole = (int) lround(mean) - result->systole;
            ok = 0;
        }
        free(evenGaps);
        free(oddGaps);
    }
    free(time);
    free(width);
    free(level);
    return ok;
}

static unsigned readLittleEndian(const unsigned char *bytes, int size) {
    unsigned value = 0;
    while (size-- > 0) value = (value << 8) | bytes[size];
    return value;
}

/* Reads the first channel of a 16-bit PCM WAV file; returns the sample count, or -1. */
static int readWav(const char *path, short **samples, int *rate) {
    FILE *file = fopen(path, "rb");
    if (file == NULL) return -1;
    unsigned char header[12], chunk[8], format[16];
    int channels = 0, bits = 0, count = -1;
    if (fread(header, 1, 12, file) == 12 && memcmp(header, "RIFF", 4) == 0
            && memcmp(header + 8, "WAVE", 4) == 0) {
        while (fread(chunk, 1, 8, file) == 8) {
            long size = readLittleEndian(chunk + 4, 4);
            if (memcmp(chunk, "fmt ", 4) == 0 && size >= 16) {
                if (fread(format, 1, 16, file) != 16) break;
                channels = readLittleEndian(format + 2, 2);
                *rate = readLittleEndian(format + 4, 4);
                bits = readLittleEndian(format + 14, 2);
                fseek(file, size - 16 + (size & 1), SEEK_CUR);
            } else if (memcmp(chunk, "data", 4) == 0 && channels > 0 && bits == 16) {
                /* A header that was never finished says 0: the data then runs to the end. */
                long start = ftell(file);
                fseek(file, 0, SEEK_END);
                long available = ftell(file) - start;
                fseek(file, start, SEEK_SET);
                if (size == 0 || size > available) size = available;
                int frames = (int) (size / (2 * channels));
                short *all = malloc((size_t) frames * channels * sizeof(short) + 1);
                frames = (int) fread(all, 2 * channels, frames, file);
                *samples = malloc((size_t) frames * sizeof(short) + 1);
                for (int i = 0; i < frames; i++) {
                    unsigned char *sample = (unsigned char *) (all + i * channels);
                    (*samples)[i] = (short) readLittleEndian(sample, 2);
                }
                free(all);
                count = frames;
                break;
            } else {
                fseek(file, size + (size & 1), SEEK_CUR);
            }
        }
    }
    fclose(file);
    return count;
}

JNIEXPORT jboolean JNICALL Java_com_solvifen_cardiechema_jni_SoundAnalysis_init
        (JNIEnv *env, jclass type, jint rate, jint channelBit) {
    sampleRate = rate;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_solvifen_cardiechema_jni_SoundAnalysis_frameDataProcessed
        (JNIEnv *env, jobject self, jbyteArray pcm, jint length) {
    int capacity = sampleRate * LIVE_SECONDS, added = length / 2, i, bpm = -3;
    pthread_mutex_lock(&streamLock);
    if (stream == NULL) stream = malloc(capacity * sizeof(short));
    if (added > capacity) added = capacity;
    if (streamLength + added > capacity) {
        int keep = capacity - added;
        memmove(stream, stream + streamLength - keep, keep * sizeof(short));
        streamLength = keep;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, pcm, NULL);
    for (i = 0; i < added; i++) {
        stream[streamLength + i] = (short) readLittleEndian((unsigned char *) bytes + 2 * i, 2);
    }
    (*env)->ReleaseByteArrayElements(env, pcm, bytes, JNI_ABORT);
    streamLength += added;

    Result result;
    if (streamLength >= sampleRate * LIVE_MIN_SECONDS
            && analyse(stream, streamLength, sampleRate, &result) == 0) {
        bpm = (int) lround(result.bpm);
    }
    pthread_mutex_unlock(&streamLock);
    return bpm;
}

JNIEXPORT jint JNICALL Java_com_solvifen_cardiechema_jni_SoundAnalysis_stopDataProcessed
        (JNIEnv *env, jobject self, jstring wavPath, jobject parameter) {
    const char *path = (*env)->GetStringUTFChars(env, wavPath, NULL);
    short *samples = NULL;
    int rate = sampleRate;
    int count = readWav(path, &samples, &rate);
    (*env)->ReleaseStringUTFChars(env, wavPath, path);
    if (count < 0) return -1;

    Result result;
    analyse(samples, count, rate, &result);
    free(samples);

    jclass type = (*env)->GetObjectClass(env, parameter);
    (*env)->SetFloatField(env, parameter, (*env)->GetFieldID(env, type, "bpm", "F"), (jfloat) result.bpm);
    (*env)->SetIntField(env, parameter, (*env)->GetFieldID(env, type, "systole", "I"), result.systole);
    (*env)->SetIntField(env, parameter, (*env)->GetFieldID(env, type, "diastole", "I"), result.diastole);
    (*env)->SetIntField(env, parameter, (*env)->GetFieldID(env, type, "arrhythmiasIDXOne", "I"), result.spread);
    (*env)->SetFloatField(env, parameter, (*env)->GetFieldID(env, type, "s1Intensity", "F"), (jfloat) result.s1Intensity);
    (*env)->SetIntField(env, parameter, (*env)->GetFieldID(env, type, "s1Width", "I"), result.s1Width);
    (*env)->SetFloatField(env, parameter, (*env)->GetFieldID(env, type, "s2Intensity", "F"), (jfloat) result.s2Intensity);
    (*env)->SetIntField(env, parameter, (*env)->GetFieldID(env, type, "s2Width", "I"), result.s2Width);
    return 0;
}

JNIEXPORT void JNICALL Java_com_solvifen_cardiechema_jni_SoundAnalysis_clean
        (JNIEnv *env, jobject self) {
    pthread_mutex_lock(&streamLock);
    streamLength = 0;
    pthread_mutex_unlock(&streamLock);
}

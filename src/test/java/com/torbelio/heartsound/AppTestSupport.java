package com.torbelio.heartsound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torbelio.heartsound.app.AppConfig;
import com.torbelio.heartsound.prefs.PreferenceHelper;
import com.torbelio.heartsound.util.FileUtils;
import com.torbelio.heartsound.wav.WavWriter;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Shared steps of the app's tests: a clean start, waiting for the app's own threads, and
 * heart-like recordings.
 */
public final class AppTestSupport {
    public static final int RATE = 8000;

    /** The app keeps its preferences in a process-wide singleton: each test starts without it. */
    public static void cleanStart() throws Exception {
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FileUtils.delete(new File(AppConfig.rootDir));
    }

    public static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until the condition holds, its clock moving on with the real one, while
     * the app's threads go on.
     */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    public static Intent waitForStarted(final Activity activity, long timeoutMs) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        }, timeoutMs);
        return started[0];
    }

    /**
     * Heart-like PCM: per beat an S1 burst (50 Hz, 80 ms) and, a third of the cycle later, a
     * weaker S2 burst (70 Hz, 60 ms), over a little noise. Amplitude 0 gives silence.
     */
    public static short[] heartSound(double bpm, double seconds, double amplitude) {
        short[] pcm = new short[(int) (seconds * RATE)];
        Random noise = new Random(7);
        double cycle = 60.0 / bpm;
        for (int i = 0; i < pcm.length; i++) {
            double t = i / (double) RATE;
            double inCycle = t % cycle;
            double value = burst(inCycle, 0.08, 50) + 0.6 * burst(inCycle - cycle / 3, 0.06, 70);
            pcm[i] = (short) (amplitude * (value + 0.02 * noise.nextGaussian()));
        }
        return pcm;
    }

    private static double burst(double t, double length, double frequency) {
        if (t < 0 || t > length) {
            return 0;
        }
        return Math.sin(Math.PI * t / length) * Math.sin(2 * Math.PI * frequency * t);
    }

    public static byte[] toBytes(short[] pcm) {
        byte[] bytes = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        return bytes;
    }

    /** Writes the PCM with the app's WavWriter. */
    public static File writeWav(File file, short[] pcm) throws IOException {
        FileUtils.prepareFile(file);
        WavWriter writer = new WavWriter(file, RATE, 1);
        writer.writeData(toBytes(pcm));
        writer.finish();
        return file;
    }

    private AppTestSupport() {
    }
}

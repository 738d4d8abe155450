/* Stand-in for the native SoundTouch library (C++ through JNI, not available here): a small pure-Java
   mono processor with only the calls SoundTouchThread makes. Tempo by WSOLA overlap-add with Hann windows,
   rate by linear-interpolation resampling, pitch by both (tempo change, then resampling). */
package com.belvovia.soundtouch;

import java.util.Arrays;

public class SoundTouch {

    private int sampleRate = 44100;
    private float tempo = 1;
    private float rate = 1;
    private float pitch = 1;

    // stage 1 (time stretch) input, stage 2 (resampler) input, output
    private final Fifo in = new Fifo();
    private final Fifo mid = new Fifo();
    private final Fifo out = new Fifo();
    private float[] win;
    private float[] tail;
    private int hop;
    private int seek;
    private double stretch;
    private double resample;
    private double nominal;
    private int prev = -1;
    private double readPos;
    private long inCount;
    private long midCount;
    private long outCount;
    private long midLimit = Long.MAX_VALUE;
    private long outLimit = Long.MAX_VALUE;

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTempoChange(float percent) {
        tempo = 1 + percent / 100f;
    }

    public void setRateChange(float percent) {
        rate = 1 + percent / 100f;
    }

    public void setPitchSemiTones(float semiTones) {
        pitch = (float) Math.pow(2, semiTones / 12.0);
    }

    public void putSamples(short[] samples, int count) {
        setup();
        for (int i = 0; i < count; i++) {
            in.put(samples[i]);
        }
        inCount += count;
        process();
    }

    public int receiveSamples(short[] buffer, int maxSamples) {
        int n = Math.min(maxSamples, out.n);
        for (int i = 0; i < n; i++) {
            buffer[i] = (short) Math.max(-32768, Math.min(32767, Math.round(out.a[i])));
        }
        out.drop(n);
        return n;
    }

    /** Pushes the rest through with silence, cut so the output is input / (tempo * rate) long. */
    public void flush() {
        setup();
        midLimit = Math.round(inCount / stretch);
        while (midCount < midLimit) {
            for (int i = 0; i < hop; i++) {
                in.put(0);
            }
            process();
        }
        outLimit = Math.round(midCount / resample);
        while (outCount < outLimit) {
            mid.put(0);
            process();
        }
    }

    private void setup() {
        if (win != null) {
            return;
        }
        hop = sampleRate * 16 / 1000;
        seek = sampleRate / 100;
        win = new float[2 * hop];
        for (int i = 0; i < win.length; i++) {
            win[i] = (float) (0.5 - 0.5 * Math.cos(Math.PI * i / hop));
        }
        tail = new float[hop];
        // pitch = tempo slowed by the pitch factor, then played faster by it
        stretch = tempo / pitch;
        resample = rate * pitch;
    }

    private void process() {
        // WSOLA: frames of 2 * hop samples, hop * stretch apart in the input, hop apart in the output; each
        // frame starts within +-seek of its nominal place, where it best continues the previous frame.
        while (midCount < midLimit) {
            int base = (int) Math.round(nominal);
            if (in.n < (prev < 0 ? 2 * hop : Math.max(base + seek, prev) + 2 * hop)) {
                break;
            }
            int pos = base;
            if (prev < 0) {
                for (int i = 0; i < hop; i++) {
                    tail[i] = in.a[i] * win[i + hop];
                }
            } else {
                double best = score(base, prev + hop);
                for (int p = Math.max(0, base - seek); p <= base + seek; p++) {
                    double s = score(p, prev + hop);
                    if (s > best) {
                        best = s;
                        pos = p;
                    }
                }
            }
            int n = (int) Math.min(hop, midLimit - midCount);
            for (int i = 0; i < n; i++) {
                mid.put(tail[i] + win[i] * in.a[pos + i]);
            }
            midCount += n;
            for (int i = 0; i < hop; i++) {
                tail[i] = win[i + hop] * in.a[pos + hop + i];
            }
            prev = pos;
            nominal += hop * stretch;
            int k = Math.max(0, Math.min(prev, (int) nominal - seek));
            in.drop(k);
            prev -= k;
            nominal -= k;
        }
        // linear-interpolation resampler
        while (outCount < outLimit && (int) readPos + 1 < mid.n) {
            int i = (int) readPos;
            out.put((float) (mid.a[i] + (mid.a[i + 1] - mid.a[i]) * (readPos - i)));
            outCount++;
            readPos += resample;
        }
        int k = Math.min((int) readPos, mid.n);
        mid.drop(k);
        readPos -= k;
    }

    private double score(int p, int target) {
        double c = 0;
        double e = 1e-9;
        for (int i = 0; i < hop; i++) {
            float x = in.a[p + i];
            c += x * in.a[target + i];
            e += x * x;
        }
        return c / Math.sqrt(e);
    }

    private static class Fifo {
        float[] a = new float[8192];
        int n;

        void put(float v) {
            if (n == a.length) {
                a = Arrays.copyOf(a, 2 * n);
            }
            a[n++] = v;
        }

        void drop(int k) {
            System.arraycopy(a, k, a, 0, n - k);
            n -= k;
        }
    }
}

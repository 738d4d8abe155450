package com.belvovia.soundtouch;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The sound engine as SoundTouchThread drives it: tempo, pitch and rate change length and frequency. */
public class SoundTouchTest {

    private static final int N = 32000;

    /** 2 s of a 437 Hz tone at 16 kHz, fed in recorder-sized chunks; returns the processed samples. */
    private static short[] process(int pitch, int rate, int tempo) {
        SoundTouch st = new SoundTouch();
        st.setSampleRate(16000);
        st.setPitchSemiTones(pitch);
        st.setRateChange(rate);
        st.setTempoChange(tempo);
        short[] chunk = new short[8000], buf = new short[4096], out = new short[0];
        for (int i = 0; i < N; i++) {
            chunk[i % 8000] = (short) (8000 * Math.sin(2 * Math.PI * 437 * i / 16000));
            if (i % 8000 == 7999) {
                st.putSamples(chunk, chunk.length);
                out = drain(st, buf, out);
            }
        }
        st.flush();
        return drain(st, buf, out);
    }

    private static short[] drain(SoundTouch st, short[] buf, short[] out) {
        int n;
        while ((n = st.receiveSamples(buf, buf.length)) > 0) {
            out = Arrays.copyOf(out, out.length + n);
            System.arraycopy(buf, 0, out, out.length - n, n);
        }
        return out;
    }

    /** Frequency from the zero crossings of the middle part (the ends are padded with silence). */
    private static double freq(short[] s) {
        int crossings = 0, from = s.length / 8, to = s.length * 7 / 8;
        for (int i = from + 1; i < to; i++) if ((s[i - 1] < 0) != (s[i] < 0)) crossings++;
        return crossings / 2.0 / ((to - from) / 16000.0);
    }

    @Test
    public void tempoPitchAndRateChangeLengthAndFrequency() {
        short[] same = process(0, 0, 0);
        assertEquals(N, same.length, N * 0.01);
        assertEquals(437, freq(same), 437 * 0.03);

        short[] faster = process(0, 0, 50);
        assertEquals(N * 2 / 3.0, faster.length, N * 0.01);
        assertEquals(437, freq(faster), 437 * 0.03);

        short[] higher = process(12, 0, 0);
        assertEquals(N, higher.length, N * 0.01);
        assertEquals(874, freq(higher), 874 * 0.03);

        short[] rate = process(0, 50, 0);
        assertEquals(N * 2 / 3.0, rate.length, N * 0.01);
        assertEquals(655.5, freq(rate), 655.5 * 0.03);
    }
}

/*
 * Passes the wrapped entity a counting stream in place of the real one, so every write of the body
 * goes through a counter that adds its length and hands the listener the running total. writeTo
 * makes a new counter on each call, so sending the body again counts from zero. The listener is
 * called on whatever thread writes the body.
 */
package com.ralvivio.net.httpclient;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an upload entity and reports the total bytes written so far while it is sent.
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {

    public interface ProgressListener {
        void transferred(long transferedBytes);
    }

    /**
     * Called on every write, so it must not be null.
     */
    private final ProgressListener listener;

    public ProgressOutHttpEntity(HttpEntity entity, ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The wrapped entity writes into the counter, which passes each write on to out.
        super.writeTo(new CountingOutputStream(out, listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * A long, so uploads larger than 2 GB do not overflow the total.
         */
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Without this override, FilterOutputStream would pass the block on one byte at a
            // time. Here it goes through in one call and is reported once: writes of 4096 and then
            // 1000 bytes report 4096 and then 5096.
            out.write(b, off, len);
            // Counted only after out.write returns, so the total covers only bytes that out
            // accepted, and a failed write is not reported.
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}

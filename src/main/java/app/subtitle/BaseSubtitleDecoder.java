/*
 * Abstract subtitle decoder that manages fixed pools of ten input and two output buffers and
 * leaves parsing to subclasses. A caller takes one input with dequeueInputBuffer, fills it and
 * returns it through queueInputBuffer. dequeueOutputBuffer then decodes queued inputs whose time
 * setPositionUs has reached and wraps the subclass's cue provider in an output buffer. Released
 * outputs go back to the pool, and flush recycles pending inputs.
 */
package app.subtitle;

import app.text.SubtitleDecoder;
import app.text.TextInputBuffer;
import app.text.TextOutputBuffer;
import app.util.LayoutParamsHolder;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

public abstract class BaseSubtitleDecoder implements SubtitleDecoder {
    public SubtitleInputBuffer currentInput;
    public long nextSequence;
    public long outputStartTimeUs;
    public long positionUs;
    public final ArrayDeque<SubtitleInputBuffer> freeInputBuffers;
    public final ArrayDeque<TextOutputBuffer> freeOutputBuffers;
    /**
     * The queue is ordered by SubtitleInputBuffer.compareTo, so buffers with flag 4 come last and
     * the rest are ordered by time, then by queue order.
     */
    public final PriorityQueue<SubtitleInputBuffer> queuedInputs;

    public static final class SubtitleOutputBuffer extends TextOutputBuffer {
        public ScaledCurveFunction owner;
        @Override
        public final void release() {
            // The owner's source is this decoder, set in the constructor, which lets the buffer
            // return itself to the pool it came from.
            BaseSubtitleDecoder decoder = (BaseSubtitleDecoder) this.owner.source;
            clear();
            decoder.freeOutputBuffers.add(this);
        }
    }

    public BaseSubtitleDecoder() {
        this.freeInputBuffers = new ArrayDeque<>();
        for (int i2 = 0; i2 < 10; i2++) {
            this.freeInputBuffers.add(new SubtitleInputBuffer());
        }
        this.freeOutputBuffers = new ArrayDeque<>();
        for (int i3 = 0; i3 < 2; i3++) {
            ScaledCurveFunction function = new ScaledCurveFunction(this);
            SubtitleOutputBuffer subtitleOutputBuffer = new SubtitleOutputBuffer();
            subtitleOutputBuffer.owner = function;
            this.freeOutputBuffers.add(subtitleOutputBuffer);
        }
        this.queuedInputs = new PriorityQueue<>();
        // While the start time keeps this initial value, queueInputBuffer drops no input.
        this.outputStartTimeUs = -9223372036854775807L;
    }

    public abstract FixedCueProvider createSubtitleOutput();

    public abstract void decodeInputBuffer(SubtitleInputBuffer subtitleInputBuffer);

    public abstract boolean isOutputAvailable();

    @Override
    public void release() {
    }

    @Override
    public final void setOutputStartTimeUs(long j2) {
        this.outputStartTimeUs = j2;
    }

    @Override
    public final void queueInputBuffer(TextInputBuffer inputBuffer) {
        // Only the buffer returned by the latest dequeueInputBuffer call is accepted. After
        // queueing, currentInput is null, so the same buffer cannot be queued twice.
        app.util.Checks.checkArgument(inputBuffer == this.currentInput);
        SubtitleInputBuffer subtitleInputBuffer = (SubtitleInputBuffer) inputBuffer;
        long j2 = this.outputStartTimeUs;
        // Inputs earlier than the start time are pooled, not decoded; e.g. with a start of 1000, a
        // buffer at 500 is dropped and one at 1500 is queued.
        if (j2 == -9223372036854775807L || subtitleInputBuffer.timeUs >= j2) {
            subtitleInputBuffer.sequenceNumber = this.nextSequence;
            this.nextSequence++;
            this.queuedInputs.add(subtitleInputBuffer);
        } else {
            subtitleInputBuffer.clear();
            this.freeInputBuffers.add(subtitleInputBuffer);
        }
        this.currentInput = null;
    }

    @Override
    public final Object dequeueInputBuffer() {
        // Only one input buffer may be outstanding at a time; null is returned when all ten are in
        // use.
        app.util.Checks.checkState(this.currentInput == null);
        if (this.freeInputBuffers.isEmpty()) {
            return null;
        }
        SubtitleInputBuffer removeFirst = this.freeInputBuffers.pollFirst();
        this.currentInput = removeFirst;
        return removeFirst;
    }

    @Override
    public final void setPositionUs(long j2) {
        this.positionUs = j2;
    }

    @Override
    public TextOutputBuffer dequeueOutputBuffer() {
        // Nothing is decoded unless an output buffer is free to receive it, so decoding stalls
        // while both outputs are held.
        if (!this.freeOutputBuffers.isEmpty()) {
            while (!this.queuedInputs.isEmpty()) {
                SubtitleInputBuffer peek = this.queuedInputs.peek();
                int sdkInt = LayoutParamsHolder.sdkInt;
                // Inputs later than the current position stay queued; e.g. at position 2000, a
                // buffer at 2500 waits for a later setPositionUs call.
                if (peek.timeUs > this.positionUs) {
                    break;
                }
                SubtitleInputBuffer poll = this.queuedInputs.poll();
                // An input with flag 4 produces an empty output carrying the same flag instead of
                // being decoded.
                if (poll.hasFlag(4)) {
                    TextOutputBuffer removeFirst = this.freeOutputBuffers.pollFirst();
                    removeFirst.addFlag(4);
                    poll.clear();
                    this.freeInputBuffers.add(poll);
                    return removeFirst;
                }
                decodeInputBuffer(poll);
                if (isOutputAvailable()) {
                    FixedCueProvider createSubtitleOutput = createSubtitleOutput();
                    TextOutputBuffer removeFirst2 = this.freeOutputBuffers.pollFirst();
                    // The output takes the input's time as both its time and its subsample offset.
                    long timeUs = removeFirst2.timeUs = poll.timeUs;
                    removeFirst2.subtitle = createSubtitleOutput;
                    removeFirst2.subsampleOffsetUs = timeUs;
                    poll.clear();
                    this.freeInputBuffers.add(poll);
                    return removeFirst2;
                }
                // When decoding gives no output, the input is recycled and the loop moves on to
                // the next due input.
                poll.clear();
                this.freeInputBuffers.add(poll);
            }
        }
        return null;
    }

    @Override
    public void flush() {
        // The start time and any outputs held by the caller are left untouched; only queued and
        // pending inputs return to the pool.
        this.nextSequence = 0;
        this.positionUs = 0;
        while (!this.queuedInputs.isEmpty()) {
            SubtitleInputBuffer poll = this.queuedInputs.poll();
            int sdkInt = LayoutParamsHolder.sdkInt;
            poll.clear();
            this.freeInputBuffers.add(poll);
        }
        SubtitleInputBuffer subtitleInputBuffer = this.currentInput;
        if (subtitleInputBuffer != null) {
            subtitleInputBuffer.clear();
            this.freeInputBuffers.add(subtitleInputBuffer);
            this.currentInput = null;
        }
    }

    public static final class SubtitleInputBuffer extends TextInputBuffer implements Comparable {
        public long sequenceNumber;
        @Override
        public final int compareTo(Object other) {
            SubtitleInputBuffer o = (SubtitleInputBuffer) other;
            int i2 = 1;
            if (hasFlag(4) != o.hasFlag(4)) {
                if (hasFlag(4)) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                long j2 = this.timeUs - o.timeUs;
                if (j2 == 0) {
                    // Equal times fall back to queue order, e.g. two buffers at 2000 with sequence
                    // numbers 3 and 5 put 3 first.
                    j2 = this.sequenceNumber - o.sequenceNumber;
                    if (j2 == 0) {
                        return 0;
                    }
                }
                if (j2 <= 0) {
                    i2 = -1;
                }
                return i2;
            }
        }
    }
}

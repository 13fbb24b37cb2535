/*
 * Builds audio processor settings through a Builder whose setters clamp each value as it is set
 * and return the Builder for chaining; build hands the current values to the private constructor.
 */
package com.dalvafen.moduleaudio.core;

public class AudConfig {
    private AudConfig(int rate, int gain, int offset, int period, int depth, boolean cancel) {

    }

    /**
     * 配置Builder
     *
     */
    public static class Builder {
        /**
         * 采样率
         */
        private int sampleRate = 8000;
        /**
         * 增益
         */
        private int gain = 15;
        /**
         * 存储深度
         * <p>
         * 采样率*1秒
         */
        private int bufferSize = sampleRate;
        /**
         * 延迟
         * <p>
         * 存储深度/1秒*110
         */
        private int delay = bufferSize / 1000 * 110;
        /**
         * 帧时长
         */
        private int frameSize = 30;
        /**
         * 回音消除
         */
        private boolean echoCancel = false;

        public Builder() {

        }

        /**
         * bufferSize and delay are computed once from the default rate when the Builder is made
         * (8000, and 8000 / 1000 * 110 = 880), and setSampleRate does not recompute them.
         */
        public AudConfig build() {
            return new AudConfig(sampleRate, gain, bufferSize, frameSize, delay, echoCancel);
        }

        /**
         * 缓存缓冲区
         */
        public Builder setBufferSize(int bufferSize) {
            // Negative sizes become 0; setDelay and setFrameSize use the same clamp.
            this.bufferSize = bufferSize < 0 ? 0 : bufferSize;
            return this;
        }

        /**
         * 设置延迟
         */
        public Builder setDelay(int delay) {
            this.delay = delay < 0 ? 0 : delay;
            return this;
        }

        /**
         * 帧时长
         */
        public Builder setFrameSize(int frameSize) {
            this.frameSize = frameSize < 0 ? 0 : frameSize;
            return this;
        }

        /**
         * 设置采样率
         */
        public Builder setSampleRate(int sampleRate) {
            // Clamps to 8000..48000: 0 gives 8000, 44100 stays, 96000 gives 48000.
            this.sampleRate = sampleRate < 8000 ? 8000 : sampleRate;
            this.sampleRate = this.sampleRate > 48000 ? 48000 : this.sampleRate;
            return this;
        }

        /**
         * 是否消除回音
         */
        public Builder setEchoCancel(boolean enable) {
            this.echoCancel = enable;
            return this;
        }
    }
}

package com.app.jagles.HWCodec; public interface CodecCallback {}

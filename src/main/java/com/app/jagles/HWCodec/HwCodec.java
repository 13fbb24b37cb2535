package com.app.jagles.HWCodec; public class HwCodec {}

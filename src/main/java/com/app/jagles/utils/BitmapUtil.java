package com.app.jagles.utils; public class BitmapUtil {}

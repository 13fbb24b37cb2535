package com.app.jagles.video; public class GLVideoRender { public GLVideoRender(android.content.Context c, boolean clip){} }

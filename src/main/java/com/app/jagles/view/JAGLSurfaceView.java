package com.app.jagles.view; public class JAGLSurfaceView extends android.opengl.GLSurfaceView { public JAGLSurfaceView(android.content.Context c){super(c);} }

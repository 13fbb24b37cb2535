package com.app.jagles.view; public class GLTextureView extends android.view.TextureView { public GLTextureView(android.content.Context c){super(c);} }

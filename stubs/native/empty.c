/*
 * Stand-in for the vendor native libraries that JAConnectorV2 loads but whose functions all live
 * in jastub.c (libJAVideo): avutil, swresample, swscale, avcodec, avformat, IOTCAPIs, RDTAPIs,
 * jnnat, kdp. Each is built from this file as an empty shared object so System.loadLibrary finds it.
 */
typedef int empty_translation_unit;

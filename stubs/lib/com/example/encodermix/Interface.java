// Stand-in for the native encodermix library (joins MP4 recordings, extracts their H.264 stream,
// muxes H.264 and WAV into an AVI). No codec or container code is here: each call writes nothing
// and returns FAILED.
package com.example.encodermix;

public class Interface {

    public static final int FAILED = -1;

    public int combineMP4(String firstMp4, String secondMp4, String outputMp4) {
        return FAILED;
    }

    public int decodeMP4ToH264(String mp4, String outputH264) {
        return FAILED;
    }

    public int mixH264WavToAvi(String h264, String wav, String outputAvi) {
        return FAILED;
    }
}

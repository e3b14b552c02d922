package com.talvirio.artffmpegcomponent;

public final class R {
    private R() {
    }
}

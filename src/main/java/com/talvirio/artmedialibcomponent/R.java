package com.talvirio.artmedialibcomponent;

public final class R {
    private R() {
    }
}

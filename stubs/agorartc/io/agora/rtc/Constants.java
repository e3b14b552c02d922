// Stand-in for the Agora RTC SDK (io.agora.rtc.Constants): the constants and enums the tree uses.
package io.agora.rtc;

public class Constants {
    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_DROPPED = 1;
    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int VIDEO_PROFILE_360P = 30;

    /**
     * Only DEFAULT is defined in this stub, while the SDK's AudioProfile also lists speech and
     * music profiles.
     */
    public enum AudioProfile {
        DEFAULT(0);

        private final int value;

        AudioProfile(int value) {
            this.value = value;
        }

        public static int getValue(AudioProfile profile) {
            return profile.value;
        }
    }

    public enum AudioScenario {
        EDUCATION(1);

        private final int value;

        AudioScenario(int value) {
            this.value = value;
        }

        public static int getValue(AudioScenario scenario) {
            return scenario.value;
        }
    }
}

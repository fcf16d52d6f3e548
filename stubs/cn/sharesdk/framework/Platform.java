package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform: the share target reported to a PlatformActionListener. The
 * share stand-in has one platform, Android's own share sheet (ACTION_SEND chooser).
 */
public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

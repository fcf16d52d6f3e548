package cn.trinea.android.common.c;

/**
 * Stand-in for the trinea android-common failure reason (obfuscated cn.trinea.android.common.c.b):
 * a() is the kind of failure, b() its cause.
 */
public class b {

    private final String type;
    private final Throwable cause;

    public b(String type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public String a() {
        return type;
    }

    public Throwable b() {
        return cause;
    }
}

package cn.trinea.android.common.entity;

/**
 * Stand-in for the trinea android-common failure reason (cn.trinea.android.common.entity.FailedReason):
 * getFailedType() is the kind of failure, getCause() its cause.
 */
public class FailedReason {

    private final String type;
    private final Throwable cause;

    public FailedReason(String type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public String getFailedType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}

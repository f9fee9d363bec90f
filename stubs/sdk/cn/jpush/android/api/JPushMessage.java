// Stand-in for JPush's alias/tag operation result (cn.jpush.android.api.JPushMessage).
package cn.jpush.android.api;

/**
 * Alias, sequence and error code, fixed at construction.
 */
public class JPushMessage {
    private final String alias;
    private final int sequence;
    private final int errorCode;

    public JPushMessage(String alias, int sequence, int errorCode) {
        this.alias = alias;
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public String getAlias() { return alias; }
    public int getSequence() { return sequence; }
    public int getErrorCode() { return errorCode; }
}

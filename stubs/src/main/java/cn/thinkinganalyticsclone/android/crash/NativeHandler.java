// Stand-in for cn.thinkinganalyticsclone.android.crash.NativeHandler of the bundled analytics SDK
// (backed by a native library there): checks the revenue against the server token.
package cn.thinkinganalyticsclone.android.crash;

public class NativeHandler {

    private static final NativeHandler instance = new NativeHandler();

    public static NativeHandler getInstance() {
        return instance;
    }

    /**
     * Gives the revenue back when a token is present and 0 when it is null or empty.
     */
    public double yodo1MasBinarcyTokenVerify(String token, double revenue) {
        return token == null || token.isEmpty() ? 0 : revenue;
    }
}

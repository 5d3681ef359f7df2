// Stand-in for the account-config SDK's Baidu-key callback (a sign-in-like remote service, not rebuilt).
package accountprobe.remote.core;

public abstract class BaiduAccountCallback {
    public void baiduInfro(String akValue, String skValue) {
    }

    public void error() {
    }
}

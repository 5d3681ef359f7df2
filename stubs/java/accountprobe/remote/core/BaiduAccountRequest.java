// Stand-in for the account-config SDK's Baidu-key request (a sign-in-like remote service, not
// rebuilt): it answers with the keys given as the system properties account.baidu.ak and
// account.baidu.sk, and with error() when they are not set, which is the default.
package accountprobe.remote.core;

public class BaiduAccountRequest {
    public static void create(String appId, boolean debug, String appSecret, BaiduAccountCallback callback) {
        String ak = System.getProperty("account.baidu.ak");
        String sk = System.getProperty("account.baidu.sk");
        if (ak != null && sk != null) {
            callback.baiduInfro(ak, sk);
        } else {
            callback.error();
        }
    }
}

// Stand-in for the account-config SDK (a sign-in-like remote service, not rebuilt): it answers
// through the callbacks with the keys given as system properties (account.baidu.ak/sk,
// account.jishu.appkey, account.zijie.ak/sk); none is set by default, so by default nothing answers.
package accountsdk.core.api;

public class AccountInfoApi {
    public static void requestAccount(String appId, boolean debug, String company, AccountInfoCallback callback) {
        String ak = System.getProperty("account.baidu.ak");
        String sk = System.getProperty("account.baidu.sk");
        if (ak != null && sk != null) {
            callback.baiduInfro(ak, sk);
        }
        String appKey = System.getProperty("account.jishu.appkey");
        if (appKey != null) {
            callback.jishuInfro(appKey);
        }
        String zijieAk = System.getProperty("account.zijie.ak");
        String zijieSk = System.getProperty("account.zijie.sk");
        if (zijieAk != null && zijieSk != null) {
            callback.zijieInfro(zijieAk, zijieSk);
        }
    }
}

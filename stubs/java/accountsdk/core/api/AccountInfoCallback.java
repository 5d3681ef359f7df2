// Stand-in for the account-config SDK's callback (a sign-in-like remote service, not rebuilt).
package accountsdk.core.api;

public abstract class AccountInfoCallback {
    public void baiduInfro(String baidu_ak, String baidu_sk) {
    }

    public void jishuInfro(String jishu_appkey) {
    }

    public void zijieInfro(String zijie_ak, String zijie_sk) {
    }
}

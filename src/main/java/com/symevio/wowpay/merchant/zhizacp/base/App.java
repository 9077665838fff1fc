package com.symevio.wowpay.merchant.zhizacp.base;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.symevio.wowpay.merchant.zhizacp.net.APIServer;
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil;

/**
 * The application: holds the logged-in session for every screen and starts the API client.
 * Java, so that callers can use both App.instance and App.getInstance().
 */
public class App extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has started; getInstance returns
     * this same field.
     */
    public static App instance;

    /**
     * "0" maintenance company, "1" owner, "" not logged in; refreshPreference reloads it.
     */
    public String USER_TYPE = "";

    /**
     * 商家编码: the merchant code the server keys this app's users by.
     */
    public String sjBianMa = "zhizacp";

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the code run later in onCreate can already reach App.instance.
        instance = this;
        refreshPreference();
        APIServer.INSTANCE.init();
        // The refresh layout draws nothing to pull until it has a header and a footer
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        // Only an agreement already stored unlocks location at start; otherwise agreePrivacy waits
        // until the user agrees.
        if (PreferenceUtil.INSTANCE.getProtoolsAgreeData()) agreePrivacy();
    }

    /**
     * Tells the AMap location SDK that the privacy terms were shown and agreed to; it locates
     * nothing before. Called at start once the agreement is stored, and when the user agrees.
     */
    public void agreePrivacy() {
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
    }

    /**
     * Reloads the values kept in fields from the stored preferences.
     */
    public void refreshPreference() {
        String type = PreferenceUtil.INSTANCE.loadUserType();
        // A missing stored type becomes "", so USER_TYPE is never null.
        USER_TYPE = type == null ? "" : type;
    }

    /**
     * These getters read the stored preferences on every call, so they need no refreshPreference
     * to see a new login.
     */
    public String getCuserId() {
        return PreferenceUtil.INSTANCE.loadCuserId();
    }

    public String getToken() {
        return PreferenceUtil.INSTANCE.loadToken();
    }

    public String getLoginUserId() {
        return PreferenceUtil.INSTANCE.loadUserId();
    }

    /**
     * Whether the user agreed to the privacy terms.
     */
    public boolean getYinSi() {
        return PreferenceUtil.INSTANCE.getProtoolsAgreeData();
    }

    public String getLatitude() {
        return PreferenceUtil.INSTANCE.loadLatitude();
    }

    public String getLongitude() {
        return PreferenceUtil.INSTANCE.loadLongitude();
    }
}

/*
 * Sets up process-wide services when the Android application process starts. ACRA crash reporting
 * comes first, and then, unless this is LeakCanary's heap-analysis process, the code sets up the
 * shared HttpMethods helper, the update-check hook, the DBFlow database, JPush notifications with
 * an account alias, Universal Image Loader and the device layer. Static fields expose the instance
 * and the HTTP helper to the rest of the app. onTerminate reverses part of this: it destroys
 * DBFlow, clears those statics and deinitializes the device layer. attachBaseContext installs
 * MultiDex before onCreate runs, so classes in secondary dex files can load during setup.
 */
package com.mivenix.newyan.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.mivenix.newyan.R;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.model.MessageInformation;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.receiver.NewyanToCheckUpdate;
import com.mivenix.newyan.service.CheckUpdateService;
import com.mivenix.newyan.tools.FileUtils;
import com.mivenix.newyan.util.DeviceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.leakcanary.LeakCanary;

import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * 牛眼应用application
 */
@ReportsCrashes(
        formUri = "https://192.168.3.99:9100/srm/log/report",
        mode = ReportingInteractionMode.TOAST, reportSenderFactoryClasses = {MySenderFactory.class},
        resToastText = R.string.crash_toast_text)
public class NewYanApplication extends MultiDexApplication implements com.brarolia.gts.util.MyApplication {
    // Process-wide static HashMap with no synchronization, so callers on different threads must
    // coordinate their own access.
    static public Map<String,byte[]> mapSPSandPPS = new HashMap<String, byte[]>();
    public static MessageInformation information = null;
    // Set in onCreate and cleared in onTerminate; it stays null in the LeakCanary analyzer process
    // because onCreate returns before reaching the assignment.
    public static NewYanApplication MNEWYANAPPLICATION;
    public static HttpMethods MHTTPMETHODS;
    //单例化Application
    public static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the LeakCanary check, so getInstance returns this object even in the
        // analyzer process, unlike MNEWYANAPPLICATION.
        sInstance = this;
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        // ACRA is initialized just above this check, so crashes in every later setup step, and in
        // the analyzer process, are still reported.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        // Assigns the static field through the instance reference; it is one shared field, not per
        // instance.
        this.MNEWYANAPPLICATION = this;
        MHTTPMETHODS = new HttpMethods(this);
        CheckUpdateService.setmToCheckUpdate(new NewyanToCheckUpdate());
        FlowConfig.Builder flowConfig = new FlowConfig.Builder(this);// init dbflow
        DatabaseConfig.Builder databaseConfig = new DatabaseConfig.Builder(AppDatabase.class);
        flowConfig.addDatabaseConfig(databaseConfig.build());
        // DBFlow must be initialized here, before any activity or service touches AppDatabase
        // tables.
        FlowManager.init(flowConfig.build());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                getApplicationContext(), R.layout.customer_notitfication_layout,
                R.id.icon, R.id.title, R.id.text);
        // 指定定制的 Notification Layout
        builder.layoutIconDrawable = R.mipmap.notifylogo;
        // 指定下拉状态栏时显示的通知栏图标
        builder.developerArg0 = "developerArg2";
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // The same custom builder serves as the default and is registered under builder id 2, so
        // notifications asking for either one use the custom layout.
        JPushInterface.setPushNotificationBuilder(2, builder);
        // A zero account id skips alias registration. Otherwise the id's decimal string becomes
        // the JPush alias, so 1234 becomes "1234" and pushes can target that account.
        long accountId = CacheOptFactory.getAccountId(getApplicationContext());
        if(accountId != 0)
            JPushInterface.setAlias(getApplicationContext(), String.valueOf(accountId), null);

        initImageLoader(getApplicationContext());
        DeviceUtil.initDevice();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this cleanup mainly runs in
        // emulated environments.
        FlowManager.destroy();
        MNEWYANAPPLICATION = null;
        MHTTPMETHODS = null;
        DeviceUtil.deInitDevice();
    }

    // Public and static, so it can be called with any Context. It takes the application context
    // here.
    public static void initImageLoader(Context context){
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // LIFO makes the most recently requested image load first, which favours what a scrolling
        // list currently shows.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(DisplayImageOptionsUtil.defaultOptions);
        config.memoryCache(new WeakMemoryCache());
        // An unlimited disk cache never evicts files, so the cache directory only grows until
        // something clears it.
        config.diskCache(new UnlimitedDiskCache(FileUtils
                .getCachePath(context, "/Mivenix/Newyan/Cache")));
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, which precedes onCreate, so multidex classes are
        // available for onCreate's initialization.
        MultiDex.install(this);
    }

    public static Application getInstance(){
        return sInstance;
    }
}

/*
 * Application entry point that sets up process-wide services once at start. These are crash
 * reporting, the network helper, the update checker, the DBFlow database, JPush notifications with
 * a custom layout, the image loader and device support. Static fields give the rest of the app the
 * application and LpHttpMethods. onTerminate tears down the database and device support and clears
 * those fields.
 */
package com.mivenix.newyan.application;

import android.content.Context;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.quatato.newyanmodel.model.CallModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.network.LpHttpMethods;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.receiver.LpToCheckUpdate;
import com.mivenix.newyan.service.CheckUpdateService;
import com.mivenix.newyan.util.LpDeviceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crashes go through LpMySenderFactory, so LpMyCrashSender uploads the reports. The user sees a
 * toast with crash_toast_text.
 */
@ReportsCrashes(formUri = "https://203.0.113.10:9100/srm/log/report",
        mode = ReportingInteractionMode.TOAST,//SILENT, TOAST, NOTIFICATION, DIALOG
        reportSenderFactoryClasses = {LpMySenderFactory.class},
        resToastText = R.string.crash_toast_text)
public class LpNewYanApplication extends SpydroidApplication {
    // Null until onCreate runs, and null again after onTerminate.
    public static LpNewYanApplication MNEWYANAPPLICATION;
    public static LpHttpMethods MHTTPMETHODS;
    public static CallModel callModel = null;
    public static Map<String, byte[]> mapSPSandPPS = new HashMap<>();
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first after super, so crashes in the setup below are already caught and reported.
        ACRA.init(this);
        //初始化ApplicationContext
        MNEWYANAPPLICATION = this;
        //初始化网路框架
        MHTTPMETHODS = new LpHttpMethods(this);
        //替换检查更新

        CheckUpdateService.setmToCheckUpdate(new LpToCheckUpdate());

        //初始化sqlite数据库
        FlowManager.init(new FlowConfig.Builder(this)
                .addDatabaseConfig(new DatabaseConfig.Builder(AppDatabase.class).build())
                .build());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);     		// 初始化 JPush
        @SuppressWarnings("deprecation")
        CustomPushNotificationBuilder builder = new
                CustomPushNotificationBuilder(getApplicationContext(),
                R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
        // 指定定制的 Notification Layout
        builder.layoutIconDrawable = R.mipmap.device_d;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // The same builder serves as the default and under builder id 2.
        JPushInterface.setPushNotificationBuilder(2, builder);
        // The push alias is the cached login id as a string, set once here at start-up.
        JPushInterface.setAlias(getApplicationContext(), String.valueOf(CacheOptFactory.getLoginId(getApplicationContext())), null);
        initImageLoader(getApplicationContext());
        LpDeviceUtil.initDevice();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FlowManager.destroy();
        MNEWYANAPPLICATION = null;
        MHTTPMETHODS = null;
        LpDeviceUtil.deInitDevice();
    }
    // Sets up the ImageLoader singleton. Loading threads run two steps below normal priority, and
    // memory keeps one size per image. Disk cache files get MD5-hashed names, and the newest
    // queued request loads first.
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(DisplayImageOptionsUtil.defaultOptions);
        ImageLoader.getInstance().init(config.build());
    }
}

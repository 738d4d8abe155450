/*
 * Reads facts about this app or another installed package from PackageManager, the APK file and
 * the manifest meta-data, and opens system screens to launch, install, uninstall or show the
 * settings of a package. Most methods catch their exceptions and return a fallback ("", 0, null or
 * false), so callers get a value instead of an error. sMetaData is the one mutable shared state:
 * setMetaData fills it, and getMetaData checks it before the manifest. The build-time methods form
 * a chain: getAppBuildTime(ctx) reads the time of the APK's manifest entry and merges it with a
 * remotely configured release date, and isSafetyDay turns that result into a date for DateUtils.
 * The permission checks read their permission lists from string-array resources.
 */
package com.normedex.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.normedex.vvv.utils.AdSwitchUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The annotation silences lint's locale warning for the SimpleDateFormat instances built below
 * with the default locale.
 */
@SuppressLint ("SimpleDateFormat")
public class AppUtils {

  // Only static methods are offered; the throw also stops instances made through reflection.
  private AppUtils ( ) {
    throw new UnsupportedOperationException ( "cannot be instantiated" );
  }

  // Used as the log tag, and as the key passed to Spu.isSucK in isAppDebug.
  private static final String TAG = "AppUtils";
  /**
   * Values set by setMetaData. getMetaData reads them before the manifest's meta-data.
   */
  private static final Bundle sMetaData = new Bundle ( );

  /**
   * for test
   */
  public static String sNilApps = "NO##应用名称##应用包名##版本号##友盟ID##友盟渠道名称##应用别名##证书名称##应用市场信息";

  /**
   * 获取应用名称
   */
  public static String getAppName ( Context context ) {
    // The label is resolved through this app's labelRes; if the label is plain text rather than a
    // resource, labelRes is 0, getString throws and "" is returned.
    try {
      PackageManager packageManager = context.getPackageManager ( );
      PackageInfo packageInfo = packageManager.getPackageInfo ( context.getPackageName ( ), 0 );
      int labelRes = packageInfo.applicationInfo.labelRes;
      return context.getResources ( ).getString ( labelRes );
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return "";
  }

  /**
   * 获取版本名称
   */
  public static String getVersionName ( Context context ) {
    try {
      PackageManager packageManager = context.getPackageManager ( );
      PackageInfo packageInfo = packageManager.getPackageInfo ( context.getPackageName ( ), 0 );
      return packageInfo.versionName;
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return "";
  }

  /**
   * 获取版本号
   */
  public static int getVersionCode ( Context context ) {
    try {
      PackageManager packageManager = context.getPackageManager ( );
      PackageInfo packageInfo = packageManager.getPackageInfo ( context.getPackageName ( ), 0 );
      // Falls back to 0 when the lookup throws.
      return packageInfo.versionCode;
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return 0;
  }

  public static int getTargetSdkVersion ( Context context ) {
    int targetSdkVersion = 0;
    try {
      final PackageInfo info = context.getPackageManager ( ).getPackageInfo ( context.getPackageName ( ), 0 );
      // Only NameNotFoundException is caught here; when it occurs, the initial 0 is returned.
      targetSdkVersion = info.applicationInfo.targetSdkVersion;
    } catch ( PackageManager.NameNotFoundException e ) {
      e.printStackTrace ( );
    }
    return targetSdkVersion;
  }

  /**
   * 获取渠道号中第一个"_"之前的部分
   */
  public static String getMetaChannelHead ( Context ctx ) {
    String metaChannel = getMetaChannel ( ctx );
    // Example: "abc_xiaomi_2" gives "abc", a value without "_" comes back whole, and a value that
    // StringUtils.isNullStr rejects gives null.
    return !StringUtils.isNullStr ( metaChannel ) ? metaChannel.split ( "_" )[0] : null;
  }

  /**
   * 获取UM渠道号
   */
  public static String getMetaChannel ( Context context ) {
    // The channel is read through getMetaData, so a value set with setMetaData for "UMENG_CHANNEL"
    // takes the place of the manifest value.
    return getMetaData ( context, "UMENG_CHANNEL" );
  }

  /**
   * 获取AndroidManifest.xml中对应key的meta-data值
   */
  public static String getMetaData ( Context ctx, String key ) {
    try {
      // A stored value wins even when it is null, because containsKey is true for a key put with a
      // null string.
      if ( sMetaData.containsKey ( key ) ) return sMetaData.getString ( key );
      // A null context falls back to the application object from Utils.getApp.
      ctx = ( ctx == null ) ? Utils.getApp ( ) : ctx;
      PackageManager packageManager = ctx.getPackageManager ( );
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo ( ctx.getPackageName ( ), PackageManager.GET_META_DATA );
      // If the manifest declares no meta-data, metaData is null, the call throws, and the catch
      // returns null; a missing key also yields null.
      return applicationInfo.metaData.getString ( key );
    } catch ( Exception e ) {
      e.printStackTrace ( );
      return null;
    }
  }

  /**
   * 添加或者更新MetaData
   */
  public static void setMetaData ( Context context, String key, String val ) {
    // The package manager hands out copies of the manifest's meta-data, so the value is kept in
    // sMetaData instead.
    sMetaData.putString ( key, val );
  }

  public static Drawable getAppIco ( Context context, String packageName ) {
    if ( context != null && ! StringUtils.isNullStr ( packageName ) ) {
      try {
        // getPackageInfo returns null on failure, which makes the next line throw into the catch,
        // so an unknown package yields null.
        PackageInfo packageInfo = getPackageInfo ( context, packageName );
        ApplicationInfo info = packageInfo.applicationInfo;
        return info.loadIcon ( context.getPackageManager ( ) );
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return null;
  }

  public static Drawable getAppIco ( Context context, PackageInfo packageInfo ) {
    if ( context != null && packageInfo != null ) {
      try {
        return packageInfo.applicationInfo.loadIcon ( context.getPackageManager ( ) );
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return null;
  }


  public static String getPackageName ( Context context ) {
    if ( context != null ) {
      try {
        return context.getPackageName ( );
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return null;
  }


  public static String getAppName ( Context context, PackageInfo packageInfo ) {
    if ( context != null && packageInfo != null ) {
      try {
        // loadLabel handles both resource labels and plain-text labels, unlike
        // getAppName(Context).
        return packageInfo.applicationInfo.loadLabel ( context.getPackageManager ( ) ).toString ( );
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return null;
  }

  public static String getSign ( Context context, String packageName ) {
    if ( context != null && ! StringUtils.isNullStr ( packageName ) ) {
      try {
        PackageInfo packageInfo = getPackageInfo ( context, packageName );
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is hashed, by MyMD5Util.getMD5Zw; a package with no signatures
        // throws into the catch and yields null.
        Signature sign = signatures[0];
        byte[] tempArray = sign.toByteArray ( );
        return MyMD5Util.getMD5Zw ( tempArray );
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return null;
  }

  public static Signature[] getSigns ( Context context, String packageName ) {
    if ( context != null && ! StringUtils.isNullStr ( packageName ) ) {
      try {
        PackageInfo packageInfo = getPackageInfo ( context, packageName );
        // The lookup asked for GET_SIGNATURES, so the array is filled; the result is null when the
        // package cannot be found.
        return packageInfo.signatures;
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return null;
  }

  public static boolean startApp ( Context context, String packageName ) {
    boolean start = false;
    try {
      // A true result only means no exception was thrown while starting; getLaunchIntentForPackage
      // gives null for a package without a launcher activity.
      Intent i = context.getPackageManager ( ).getLaunchIntentForPackage ( packageName );
      ActivityUtils.startActivity ( i );
      start = true;
    } catch ( Exception e ) {
    }
    return start;
  }

  public static boolean startAppInfo ( Context ctx, String packName ) throws Exception {
    // Opens the system app-details screen for packName; any failure propagates to the caller, and
    // the result is true whenever the method returns.
    Uri packageURI = Uri.fromParts ( "package", packName, null );
    Intent intent = new Intent ( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI );
    ActivityUtils.startActivity ( intent );
    return true;
  }

  public static void installApp ( Context context, String filePath ) {
    installApp ( context, new File ( filePath ) );
  }

  public static void installApp ( Context context, File file ) {
    try {
      Intent intent = new Intent ( Intent.ACTION_VIEW );
      intent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
      // The APK is passed as a file Uri with the package-archive MIME type; any failure is
      // swallowed, so the caller gets no signal.
      intent.setDataAndType ( Uri.fromFile ( file ), "application/vnd.android.package-archive" );
      ActivityUtils.startActivity ( intent );
    } catch ( Exception e ) {
    }
  }

  public static boolean uninstallApp ( Context context, String packageName ) {
    boolean uninstall = false;
    try {
      // Opens the system uninstall prompt; true means the prompt started without an exception, not
      // that the package was removed.
      Uri packageURI = Uri.fromParts ( "package", packageName, null );
      Intent i = new Intent ( Intent.ACTION_DELETE, packageURI );
      ActivityUtils.startActivity ( i );
      uninstall = true;
    } catch ( Exception e ) {
    }
    return uninstall;
  }

  public static PackageInfo getPackageInfo ( Context context ) {
    PackageInfo packageInfo = null;
    try {
      // Flags of 0 return only the basic fields; use the overload that takes a package name when
      // signatures are needed.
      packageInfo = context.getPackageManager ( ).getPackageInfo ( context.getPackageName ( ), 0 );
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return packageInfo;
  }

  /**
   * 获取包含签名信息的packageInfo，失败时返回null
   */
  @SuppressLint ("PackageManagerGetSignatures")
  public static PackageInfo getPackageInfo ( Context context, String packageName ) {
    PackageInfo packageInfo = null;
    try {
      packageInfo = context.getPackageManager ( ).getPackageInfo ( packageName, PackageManager.GET_SIGNATURES );
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return packageInfo;
  }

  public static String getPackageInfo ( Context context, PackageInfo packageInfo ) {
    if ( context != null && packageInfo != null ) {
      try {
        String appName = packageInfo.applicationInfo.loadLabel ( context.getPackageManager ( ) ).toString ( );
        String packageName = packageInfo.applicationInfo.packageName;
        // The labels, split by "##", are listed in the same order as the 24 values that follow, so
        // a new field needs a label and a value at the same position. The version reads as "V",
        // the name, "_", then the code: versionName "1.2" with versionCode 12 gives "V1.2_12". The
        // size reads as the formatted size, "/", then the byte count. Every time uses the pattern
        // yyyy/MM/dd HH:mm:ss.SSS in the default time zone.
        return StringUtils.getPrintInfo ( "\n", "appName##packageName##sign##version##firstInstallTime##lastUpdateTime##apkBuildTime##dataDir##sourceDir##apkSize##nativeLibraryDir##permission##publicSourceDir##processName##taskAffinity##targetSdkVersion##backupAgentName##className##manageSpaceActivityName##name##metaData##sharedLibraryFiles##nonLocalizedLabel##signs", appName, packageName, getSign ( context, packageName ), "V" + packageInfo.versionName + "_" + packageInfo.versionCode, new SimpleDateFormat ( "yyyy/MM/dd HH:mm:ss.SSS" ).format ( new Date ( packageInfo.firstInstallTime ) ), new SimpleDateFormat ( "yyyy/MM/dd HH:mm:ss.SSS" ).format ( new Date ( packageInfo.lastUpdateTime ) ), getAppBuildTime ( context, packageName, "yyyy/MM/dd HH:mm:ss.SSS" ), packageInfo.applicationInfo.dataDir, packageInfo.applicationInfo.sourceDir, getApkSize ( context, packageName ) + "/" + getApkRealSize ( context, packageName ), packageInfo.applicationInfo.nativeLibraryDir, packageInfo.applicationInfo.permission, packageInfo.applicationInfo.publicSourceDir, packageInfo.applicationInfo.processName, packageInfo.applicationInfo.taskAffinity, "" + packageInfo.applicationInfo.targetSdkVersion, packageInfo.applicationInfo.backupAgentName, packageInfo.applicationInfo.className, packageInfo.applicationInfo.manageSpaceActivityName, packageInfo.applicationInfo.name, packageInfo.applicationInfo.metaData, Arrays.toString ( packageInfo.applicationInfo.sharedLibraryFiles ), packageInfo.applicationInfo.nonLocalizedLabel, Arrays.toString ( getSigns ( context, packageName ) ) );
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return null;
  }

  public static boolean findMyPackageName ( Context context, String packageName ) {
    // Starts as true and turns false only when the lookup throws, for example
    // NameNotFoundException for a package that is not installed; it works for any package name,
    // not just this app.
    boolean find = true;
    try {
      PackageManager packageManager = context.getPackageManager ( );
      packageManager.getPackageInfo ( packageName, PackageManager.GET_ACTIVITIES );
    } catch ( Exception e ) {
      e.printStackTrace ( );
      find = false;
    }
    return find;
  }

  /**
   * 判断自己应用内的Activity是否存在
   */
  public static boolean findMyActivityName ( Context ctx, String activityName ) {

    if ( ctx != null ) {
      try {
        Intent i = new Intent ( );
        // The package is always this app's own, so activityName must be a full class name;
        // resolveActivity returns null when this app's manifest declares no such activity.
        i.setClassName ( ctx.getPackageName ( ), activityName );
        return ctx.getPackageManager ( ).resolveActivity ( i, PackageManager.MATCH_DEFAULT_ONLY ) != null;
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return false;
  }

  public static String getAppBuildTime ( Context ctx ) {
    // The release date comes from remote configuration through AdSwitchUtils.Vs and is the
    // starting candidate.
    String serviceFakeTime = AdSwitchUtils.Vs.getValueByVs ( AdSwitchUtils.Vs.release_date );
    String tempYear = getAppBuildTime ( ctx, "yyyy" );
    try {
      // An empty build year becomes -1, which isRightYear rejects, so the APK time is then
      // ignored.
      int year = TextUtils.isEmpty ( tempYear ) ? - 1 : Integer.parseInt ( tempYear );
      if ( isRightYear ( year ) ) {
        // 打包的年份正确，则取打包时间与后台发布时间中较晚的一个
        String myBuildTime = getAppBuildTime ( ctx, "yyyy/MM/dd HH:mm:ss" );
        if ( DateUtils.compareX ( myBuildTime, serviceFakeTime ) >= 0 ) {
          serviceFakeTime = myBuildTime;
        }
      }
    } catch ( Exception e ) {
    }

    // 校验发布时间：年份必须在2018~5000之间，否则，默认2066/06/06
    boolean serviceIsRight = isRightYear ( TextUtils.isEmpty ( serviceFakeTime ) ? - 1 : Integer.parseInt ( DateUtils.getStringByFormat ( serviceFakeTime, "yyyy" ) ) );
    return serviceIsRight ? serviceFakeTime : "2066/06/06";
  }

  private static boolean isRightYear ( int year ) {
    // The lower bound is inclusive and the upper bound exclusive: 2018 and 4999 pass, while 2017
    // and 5000 fail.
    return year >= 2018 && year < 5000;
  }

  public static String getAppBuildTime ( Context ctx, String pattern ) {
    String buildTime = "";
    try {
      // Uses this app's own package; any failure, such as a null context, gives "".
      buildTime = getAppBuildTime ( ctx, ctx.getPackageName ( ), pattern );
    } catch ( Exception e ) {
    }
    return buildTime;
  }

  /**
   * 获取apk的打包时间，取apk中META-INF/MANIFEST.MF的时间
   */
  public static String getAppBuildTime ( Context ctx, String packageName, String formatter ) {
    String buildTime = "";
    try {
      ApplicationInfo ai = ctx.getPackageManager ( ).getApplicationInfo ( packageName, 0 );
      // The time is taken from the META-INF/MANIFEST.MF entry of the installed APK at sourceDir;
      // without that entry, or on any error, "" is returned.
      ZipFile zf = new ZipFile ( ai.sourceDir );
      if ( zf != null ) {
        ZipEntry ze = zf.getEntry ( "META-INF/MANIFEST.MF" );
        if ( ze != null ) {
          long packageTime = ze.getTime ( );
          // ZipEntry.getTime converts the entry's stored timestamp to epoch milliseconds, and the
          // pattern formats it in the default time zone.
          buildTime = new SimpleDateFormat ( formatter ).format ( new Date ( packageTime ) );
        }
      }
      zf.close ( );
    } catch ( Exception e ) {
    }
    return buildTime;
  }

  /**
   * 依据应用包名获取Apk大小，失败时返回0.0MB
   */
  public static String getApkSize ( Context context, String packageName ) {
    String size = "0.0MB";
    try {
      ApplicationInfo applicationInfo = context.getPackageManager ( ).getApplicationInfo ( packageName, 0 );
      File file = new File ( applicationInfo.sourceDir );
      // FileUtils.getFileSize turns the byte length into the display string; the default "0.0MB"
      // stays on any failure.
      size = FileUtils.getFileSize ( file.length ( ) );
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return size;
  }

  /**
   * 依据应用包名获取Apk大小，返回真实长度，失败时返回0
   */
  public static long getApkRealSize ( Context context, String packageName ) {
    long size = 0;
    try {
      ApplicationInfo applicationInfo = context.getPackageManager ( ).getApplicationInfo ( packageName, 0 );
      File file = new File ( applicationInfo.sourceDir );
      // The raw byte count comes from File.length of sourceDir, and 0 is kept on any failure.
      size = file.length ( );
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return size;
  }

  /**
   * 按后台配置的间隔天数检查是否为安全期，默认15天
   */
  public static boolean isSafetyDay ( Context context ) {
    int safeDays = 15;
    try {
      // A missing or non-numeric remote value leaves the default of 15 days.
      safeDays = Integer.parseInt ( AdSwitchUtils.Vs.getValueByVs ( AdSwitchUtils.Vs.gap_days ) );
    } catch ( Exception ignored ) {
    }
    return isSafetyDay ( context, safeDays );
  }

  public static boolean isSafetyDay ( Context context, int days ) {

    String appBuildTime = getAppBuildTime ( context );
    // The build time string is read with the pattern yyyy/MM/dd, and the final decision is left to
    // DateUtils.isSafetyDay with the day count.
    Date date = DateUtils.getDateByFormat ( appBuildTime, "yyyy/MM/dd" );
    // 如果拿不到就默认使用2066/06/06
    date = date == null ? DateUtils.getDateByFormat ( "2066/06/06", "yyyy/MM/dd" ) : date;

    return DateUtils.isSafetyDay ( date, days );
  }

  /**
   * 当前的activity是否在前台
   */
  public static boolean isForeground ( Activity activity ) {
    if ( activity != null ) {
      try {
        String className = activity.getClass ( ).getName ( );
        //获取ActivityManager
        ActivityManager activityManager = ( ActivityManager ) activity.getSystemService ( Context.ACTIVITY_SERVICE );
        //获得当前运行的task信息
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks ( 1 );
        if ( taskInfos != null && taskInfos.size ( ) > 0 ) {
          ActivityManager.RunningTaskInfo runningTaskInfo = taskInfos.get ( 0 );
          ComponentName topActivity = runningTaskInfo.topActivity;
          if ( className.equals ( topActivity.getClassName ( ) ) ) {
            return true;
          }
        }
      } catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    return false;
  }

  public static boolean hasGdtKpPermission ( Context ctx ) {
    // Every condition must hold. They are checked left to right, so once one fails the later ones
    // are skipped: network, the GDT permission list, the remote Kp flag, the splash class found by
    // Fs.findMyClass and also declared as an activity, and finally the privacy-policy agreement.
    return NetworkUtils.isNetworkAvailable ( ctx ) && hasGdtPermission ( ctx ) && AdSwitchUtils.Sws.Kp.flag
        && Fs.findMyClass ( "com.android.vy.SplashUI" ) && findMyActivityName ( ctx, "com.android.vy.SplashUI" )
        && hasAgreePrivacyPolicy ( );
  }

  public static boolean hasGdtPermission ( Context ctx ) {
    return hasPermission ( ctx, R.array.gdt_permission_array );
  }

  public static boolean hasUmMTAPermission ( Context ctx ) {
    return hasPermission ( ctx, R.array.um_permission_array );
  }

  public static boolean hasXmbMTAPermission ( Context ctx ) {
    return hasPermission ( ctx, R.array.xmb_mta_permission_array );
  }

  public static boolean hasACachePermission ( Context ctx ) {
    return hasPermission ( ctx, R.array.a_cache_permission_array );
  }

  public static boolean hasSDCardPermission ( Context ctx ) {
    // This shares the cache permission list, so changing a_cache_permission_array changes both
    // checks.
    return hasACachePermission ( ctx );
  }

  public static boolean hasMacPermission ( Context ctx ) {
    return hasPermission ( ctx, R.array.mac_permission_array );
  }

  public static boolean hasPhonePermission ( Context ctx ) {
    return hasPermission ( ctx, R.array.phone_permission_array );
  }

  private static boolean hasPermission ( Context ctx, int strArrId ) {
    boolean result = false;
    try {
      // A null context falls back to Utils.getApp; a missing resource or any other error gives
      // false.
      ctx = ( ctx == null ) ? Utils.getApp ( ) : ctx;
      String[] array = ctx.getResources ( ).getStringArray ( strArrId );
      result = hasPermission ( ctx, array );
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return result;
  }

  /**
   * 是否有权限
   */
  public static boolean hasPermission ( Context ctx, String... permissions ) {
    // True when PermissionsChecker reports none of the given permissions as lacking.
    return ! PermissionsChecker.lacksPermissions ( ctx, permissions );
  }

  // 是否同意隐私政策
  public static boolean hasAgreePrivacyPolicy ( ) {
    return Spu.isSucK ( Spu.VSpu.agreement.name ( ) );
  }

  /**
   * 检查权限是否授权
   */
  public static boolean checkPermission ( Context ctx, String permission ) {
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
      try {
        Class c = Class.forName ( "android.content.Context" );
        // From API 23, runtime grants are checked with Context.checkSelfPermission, found by
        // reflection; any reflection failure returns false.
        Method checkSelfPermission = c.getMethod ( "checkSelfPermission", String.class );
        int result = ( Integer ) checkSelfPermission.invoke ( ctx, permission );
        return result == PackageManager.PERMISSION_GRANTED;
      } catch ( Exception e ) {
      }
      return false;
    } else {
      // Below API 23, permissions are granted at install time, so PackageManager.checkPermission
      // for this package gives the answer.
      PackageManager pm = ctx.getPackageManager ( );
      if ( pm.checkPermission ( permission, ctx.getPackageName ( ) ) == PackageManager.PERMISSION_GRANTED ) {
        return true;
      }
    }
    return false;
  }

  public static void popAddNilAppsDlg ( final Context ctx ) {
    final EditText et = new EditText ( ctx );
    et.setHint ( "NO##应用名称##应用包名##版本号##友盟ID##友盟渠道名称##应用别名##证书名称##应用市场信息" );
    et.setMinLines ( 5 );
    Spu sp = new Spu ( ctx, "nil_apps" );
    // Any text saved earlier under nil_apps_key in the nil_apps preferences is shown for editing.
    String apps = sp.loadStringSharedPreference ( "nil_apps_key" );
    if ( apps != null && ! "".equals ( apps.trim ( ) ) ) {
      et.setText ( apps );
    }
    new AlertDialog.Builder ( ctx ).setTitle ( "导入测试软件信息" ).setView ( et ).setPositiveButton ( "开始导入", new DialogInterface.OnClickListener ( ) {
      @Override
      public void onClick ( DialogInterface dialog, int which ) {
        String apps = et.getText ( ).toString ( );
        if ( StringUtils.isNullStr ( apps ) ) {
          ToastUtils.showShort ( "测试软件信息不能为空." );
        } else {
          // The text is saved as typed only when it contains both "##" and ","; it is not parsed
          // any further here.
          if ( apps.contains ( "##" ) && apps.contains ( "," ) ) {
            Spu sp = new Spu ( ctx, "nil_apps" );
            sp.saveSharedPreferences ( "nil_apps_key", apps );
            ToastUtils.showShort ( "测试软件信息导入成功！" );
          } else {
            ToastUtils.showShort ( "测试软件信息不合法." );
          }
        }
      }
    } ).setNegativeButton ( "下次再说", null ).show ( );
  }

  /**
   * 获取进程名字
   */
  public static String getMyProcessName ( Context context ) {
    try {
      ActivityManager manager = ( ActivityManager ) context.getSystemService ( Context.ACTIVITY_SERVICE );
      // A null manager or a null process list makes the method return null.
      List<ActivityManager.RunningAppProcessInfo> runningApps = manager == null ? null : manager.getRunningAppProcesses ( );
      if ( runningApps == null ) {
        return null;
      }

      for ( ActivityManager.RunningAppProcessInfo proInfo : runningApps ) {
        // The entry whose pid matches this process supplies the name; the result is null if no
        // entry matches or its name is null.
        if ( proInfo.pid == android.os.Process.myPid ( ) ) {
          if ( proInfo.processName != null ) {
            return proInfo.processName;
          }
        }
      }
    } catch ( Exception e ) {
      e.printStackTrace ( );
    }
    return null;
  }

  public static boolean isAppDebug ( Context context ) {
    boolean debug = false;
    if ( context == null ) {
      try {
        // With no context, the utilcode library's own check decides.
        debug = com.blankj.utilcode.util.AppUtils.isAppDebug ( );
      } catch ( Exception e ) {
        e.printStackTrace ( );
        LogUtils.eTag ( TAG, StringUtils.getExceptionInfo ( e ) );
      }
    } else {
      try {
        ApplicationInfo info = context.getApplicationInfo ( );
        // The debug state is read from the FLAG_DEBUGGABLE bit of this app's ApplicationInfo
        // flags.
        debug = ( info.flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0;
      } catch ( Exception e ) {
        e.printStackTrace ( );
        LogUtils.eTag ( TAG, StringUtils.getExceptionInfo ( e ) );
      }
    }
    // The result is logged only when Spu.isSucK(TAG) is true.
    if ( Spu.isSucK ( TAG ) ) {
      LogUtils.iTag ( TAG, "debug-->" + debug );
    }
    return debug;
  }
}

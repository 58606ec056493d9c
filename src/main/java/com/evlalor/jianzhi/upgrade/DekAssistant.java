/*
 * Installs the html resource bundle that the web views load, unpacking it from an encrypted .dek
 * package. init reinstalls from the bundled html.dek asset when the stored version code is missing
 * or older than the app's, or when the html folder is absent. UpgradeDek calls dekNeedUpdate to
 * judge remote packages and DecryptDek to install a downloaded one. DecryptDek decrypts into
 * tmp.zip under the root path, replaces the html folder, then moves files to their saved names.
 * Every caller must first place the source package at rootPath/srcDekFileName.
 */
package com.evlalor.jianzhi.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.service.AppManagerService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.SharedPrefManager;
import com.kercer.kerkee.manifest.KCManifestObject;
import com.kercer.kerkee.util.KCAssetTool;
import com.kercer.kerkee.util.KCUtilFile;
import com.kercer.kerkeesdk.KCAssistant;
import com.kercer.kerkeesdk.util.KCVersionUtils;

import java.io.File;
import java.io.IOException;

/**
 * dek解压,和验证
 */

public class DekAssistant {

    /**
     * Key name handed to NativeUtil to obtain the decryption password; the password itself comes
     * from native code.
     */
    private static final String dekKey = "DEK_DEY";

    /**
     * 解密,解压h5资源包,和用于混淆的dek文件
     *
     * @param srcDekFileName
     * @param saveDekFileName
     * @return
     */
    public static boolean DecryptDek(String srcDekFileName, String saveDekFileName, String saveZipFileName, String rootPath) {

        // Stays false when the source file is missing or decryption fails, and the html folder is
        // then left untouched.
        boolean succeed = false;
        final File scrDek = new File(rootPath + "/" + srcDekFileName);
        if (scrDek.exists()) {
            /**
             * 存放解密文件到tmp文件
             */
            final String tmpZipName = "/tmp.zip";
            final String tmpDekName = "/tmp.dek";
            /**
             * 解密dek文件
             */
            final String decPassword = NativeUtil.getNativeString(dekKey);
            // Decrypts the whole source into the temporary zip, using the native password
            // converted with the platform default charset.
            succeed = KCDek.decryptFile(scrDek, new File(rootPath + "/" + tmpZipName), decPassword.getBytes());
            if (succeed) {
                //0,删除旧的 html
                File destDirFile = new File(rootPath + "/html");
                // The old html folder is deleted before unzipping, so files dropped from the new
                // bundle do not linger.
                KCUtilFile.deleteRecyle(destDirFile);
                //1,替换为新解压的目录 html
                KCAssistant.unZipH5Model(rootPath + tmpZipName, rootPath + "/html/");
                //2,替换为新的dek
                destDirFile = new File(rootPath + "/" + saveDekFileName);
                // Each saved name is cleared first, then the temporary file is renamed onto it, so
                // one copy remains under the saved name.
                KCUtilFile.deleteRecyle(destDirFile);
                KCUtilFile.rename(rootPath + tmpDekName, rootPath + "/" + saveDekFileName);
                //3,替换为新的zip
                destDirFile = new File(rootPath + "/" + saveZipFileName);
                KCUtilFile.deleteRecyle(destDirFile);
                KCUtilFile.rename(rootPath + tmpZipName, rootPath + "/" + saveZipFileName);
                destDirFile = new File(rootPath + tmpDekName + ".cfg");
                KCUtilFile.deleteRecyle(destDirFile);
            } else {
                DLog.e("kcDownloadRequest", "解密失败");
            }
        } else {
            DLog.e("kcDownloadRequest", "tmp.dek不存在");
        }
        return succeed;
    }

    /**
     * 拷贝内嵌的的h5 model资源
     */
    private static void copyAssetDekFile(Context activityContext) {
        KCAssetTool copyAsset = new KCAssetTool(activityContext);
        try {
            // A stale tmp.dek is removed first, then the asset html.dek is copied to tmp.dek so
            // DecryptDek can read it under its usual source name.
            File resRootPath = new File(UpgradeDek.getPath(activityContext));
            KCUtilFile.deleteRecyle(new File(resRootPath, "tmp.dek"));
            copyAsset.createDir(resRootPath);
            copyAsset.copyAssetFile("html.dek", UpgradeDek.getPath(activityContext) + "/" + "tmp.dek");
            DLog.e("DekAssistant", "DekAssistant.init: h5 model copy end...");

            //拷贝H5模板完成
        } catch (IOException e) {
            // The failure is only logged; DecryptDek then returns false if tmp.dek is missing.
            DLog.e("DekAssistant", "DekAssistant.init: h5 model copy failed...");
            e.printStackTrace();
        }
    }


    /**
     * 验证dek 是否需要更新
     * @param objectRemoteDek
     * @return
     */
    public static boolean dekNeedUpdate(KCManifestObject objectRemoteDek) {
        // An empty local version, because there is no service or no earlier install, always forces
        // an update whatever requiredVersion says. Example: local 1.0.2 against remote 1.0.3 with
        // required 2.1.0 on app 2.0.0 gives compareDek < 0 but compareApp < 0, so there is no
        // update.
        boolean dekNeedUpdate = false;
        String currentDekVersion = "";
        AppManagerService appManagerService = (AppManagerService) ServiceFactory.getService(ServiceFactory.APP_MANAGER_SERVICE);
        if(appManagerService != null){
                 currentDekVersion = appManagerService.getCurrentDekVersion(JZApplication.getInstance());
        }
        if (TextUtils.isEmpty(currentDekVersion))
        {
            // 本地没有执行过任何Dek请求
            DLog.e("DekAssistant", "currentDekVersion is null,so dek need update");
            dekNeedUpdate = true;

        }
        else
        {
            // 比较本地与远端的Dek请求版本号和App最低版本要求比较
            int compareDek = KCVersionUtils
                    .compareVersion(currentDekVersion, objectRemoteDek.getVersion());
            int compareApp = KCVersionUtils.compareVersion(JZAppConfig.getVersionName(),
                    objectRemoteDek.getRequiredVersion());

            // 本地的Dek版本低于远端的Dek版本，并且App的版本大于Dek的最低版本要求
            if (compareDek < 0 && compareApp >= 0)
            {
                dekNeedUpdate = true;
                DLog.e("DekAssistant", "remote dek need update");
            }
            else
            {
                dekNeedUpdate = false;
                DLog.e("DekAssistant", "remote dek do not need update");
            }
        }
        return dekNeedUpdate;
    }

    /**
     * 使用内嵌html.dek 替换项目文件
     * @param activityContext
     */
    public static void upgradeWithAssertDek(Context activityContext) {
        //0, 拷贝assert dek 到app 内deks 目录下
        copyAssetDekFile(activityContext);
        //1, 解压assert dek 到app 内html解压目录下
        boolean isSuccess = DecryptDek("tmp.dek", "html.dek", "html.zip", UpgradeDek.getPath(activityContext));
        //2, 成功后记录当前版本号
        if (isSuccess) {
            // The version code is saved only on success, so a failed unpack is tried again on the
            // next init.
            SharedPrefManager.getInstance().setVersionCode();
        }
    }

    public static boolean hasHtmlDir()
    {
        // Only existence is tested; an empty or partly filled html folder still counts.
        File file = new File(UpgradeDek.getPath(JZApplication.getInstance()) + "/html");
        return file.exists();
    }


    public static void checkDekVersion(Context context, UpgradeDek.ICheckFinished iCheckFinished) {
        UpgradeDek.check(context, iCheckFinished);
    }

    /**
     * @param context
     */
    public static void init(Context context) {
        // -1 means no version has been recorded yet. Example: stored 12 with app 13 gives a
        // difference of 1 > 0, so the bundle is reinstalled from the assets; stored 13 with an
        // existing html folder does nothing.
        int versionCode = SharedPrefManager.getInstance().getVersionCode();
        /**
         * 预置程序版本只要编译不一样,就用最新的assets 的dek 更新到html目录
         */
        if(versionCode == -1 || Integer.valueOf(JZAppConfig.getVersionCode()) - versionCode > 0 ||!hasHtmlDir())
        {
            DLog.e("DekAssistant.init","需要assert内建dek升级");
             DekAssistant.upgradeWithAssertDek(context);
        }
    }
}

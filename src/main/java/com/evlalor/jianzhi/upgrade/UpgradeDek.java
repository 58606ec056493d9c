/*
 * Checks the server for newer html bundles and installs them. check starts this thread only on
 * Wi-Fi. run asks AppManagerService for the manifest list, and getManifestFile fetches each
 * manifest on a background task. Each entry is compared through DekAssistant.dekNeedUpdate, and
 * needed packages are downloaded into the shared static path. DekDownLoadCallBack then decrypts
 * and installs them. ICheckFinished can hear several results per check, since every manifest entry
 * and every download reports on its own.
 */
package com.evlalor.jianzhi.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.evlalor.framework.dowmload.manager.DownloadCallback;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.service.AppManagerService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.NetworkUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.manifest.KCFetchManifest;
import com.kercer.kerkee.manifest.KCManifestObject;
import com.kercer.kerkee.util.KCUtilFile;
import com.kercer.kerkee.webview.KCWebPath;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;

import java.util.Map;

/**
 * KC版本升级工具类
 */

public class UpgradeDek extends Thread
{

    private Context context;
    private ICheckFinished iCheckFinished;
    private KCWebPath kcWebView;
    /**
     * Resource root shared across instances and callbacks; it stays empty until getPath or the
     * constructor fills it.
     */
    private static String path;

    /**
     * Computed once; later calls return the cached value whatever context they pass.
     */
    public static String getPath(Context context){
        if(TextUtils.isEmpty(path))
        {
            KCWebPath kcWebView = new KCWebPath(context);
            path = kcWebView.getRootPath();
        }
        return path;
    }

    /**
     * 版本检测
     * @param context
     */
    private UpgradeDek(Context context)
    {
        this.context = context;
        kcWebView = new KCWebPath(context);
        path = kcWebView.getRootPath();
    }

    /**
     * 版本检测
     * @param context
     */
    public static synchronized void check(Context context,ICheckFinished iCheckFinished)
    {
        // A null context returns without calling the listener at all.
        if (context != null)
        {
            // Off Wi-Fi, false is reported at once on the caller's thread and no request is made.
            if (NetworkUtil.isWIFIAvailable(context))
            {
                UpgradeDek upgrade = new UpgradeDek(context);
                upgrade.iCheckFinished = iCheckFinished;
                // The listener is assigned before start, so callbacks created in run already see
                // it.
                upgrade.start();
            }
            else
            {
             if(iCheckFinished != null)
             {
                 iCheckFinished.onCheckFinished(false);
             }
            }
        }
    }

    /**
     * 根据 返回manifest Url 遍历 manifest 列表,分别进行检查
     * @param url
     */
    public void getManifestFile(final String url,final int ID) {
        KCTaskExecutor.executeTask(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the task executor, so the manifest fetch stays off the caller's thread.
                Map<String, KCManifestObject> maniMap = KCFetchManifest.fetchServerManifests(url);
               if(maniMap.size() <= 0)
               {
                   if(UpgradeDek.this.iCheckFinished!= null)
                   {
                       UpgradeDek.this.iCheckFinished.onCheckFinished(false);
                   }
               }
               else
                {
                    // The index keeps temp names unique within one manifest, e.g. ID 0 gives
                    // 0_0_tmp.dek and 0_1_tmp.dek, so parallel downloads never write the same
                    // file.
                    int index = 0;
                    for (KCManifestObject objectRemoteDek : maniMap.values())
                    {
                        DLog.e("","getRequiredVersion:" + objectRemoteDek.getRequiredVersion() + "-getVersion" +objectRemoteDek.getVersion());
                        boolean dekNeedUpdate = DekAssistant.dekNeedUpdate(objectRemoteDek);
                        // 判断当前版本是否支持Dek包
                        // 如果此Dek包是需要App升级才能才能支持的则不需请求此Dek包

                                if (dekNeedUpdate)
                                {
                                    // 请求下载Dek文件
                                    DekDownLoadCallBack callBack = new DekDownLoadCallBack(ID);
                                    callBack.tmpName = ID + "_" + (index++) + "_" + UpgradeDek.tmpDekName;
                                    DekDownloadRequest request = new DekDownloadRequest(context, objectRemoteDek.getDownloadUrl(),UpgradeDek.path+ "/" + callBack.tmpName);
                                    request.downloadFileOnMobileEnv(false);
                                    request.startDownload(callBack);
                                }else {
                                    // Each entry that needs no update reports false, so one
                                    // manifest can call onCheckFinished several times, mixed with
                                    // a later download's result.
                                    if (UpgradeDek.this.iCheckFinished != null) {
                                        UpgradeDek.this.iCheckFinished.onCheckFinished(false);
                                    }
                                }
                    }
                }
            }
        });
    }

    private class DekDownLoadCallBack implements DownloadCallback{
        private int ID;
        /**
         * Default only; getManifestFile replaces it with the indexed name before the download
         * starts.
         */
        private String tmpName = UpgradeDek.tmpDekName;
        public DekDownLoadCallBack(int ID){
            this.ID = ID;
        }

        @Override
        public void startDownload() {
            DLog.e("kcDownloadRequest","startDownload");
        }

        @Override
        public void downloadSuccess() {
            boolean isSuccess = false;
            // Only ID 0 downloads are installed; any other ID reports false with nothing
            // decrypted.
            switch (ID){
                case 0:
                    // DecryptDek 解密 tmp.dek 后把它存为 html.dek, 一次只解一个包
                    synchronized (UpgradeDek.class) {
                         KCUtilFile.rename(UpgradeDek.path + "/" + tmpName, UpgradeDek.path + "/" + UpgradeDek.tmpDekName);
                         isSuccess = DekAssistant.DecryptDek(UpgradeDek.tmpDekName,UpgradeDek.dekName,"html.zip",UpgradeDek.path);
                         // If the html folder is still missing, the bundled asset package is
                         // installed instead; isSuccess still reports the remote result.
                         if (!DekAssistant.hasHtmlDir()){
                             DLog.e("kcDownloadRequest", "未解密或解压成功,使用内建版本升级");
                             DekAssistant.upgradeWithAssertDek(JZApplication.getInstance());
                         }
                    }
                    break;
                default:
                    break;
            }

            if(UpgradeDek.this.iCheckFinished!= null)
            {
                UpgradeDek.this.iCheckFinished.onCheckFinished(isSuccess);
            }
            DLog.e("kcDownloadRequest","downloadSuccess");

        }

        @Override
        public void downloadFileDelete() {
            DLog.d("kcDownloadRequest","downloadFileDelete");
        }

        @Override
        public void downloadNetChanged() {
            DLog.d("kcDownloadRequest","downloadNetChanged");
        }

        @Override
        public void onProgressUpdate(long downloadedBytes, long fileLength, int downloadSpeedInBytes) {
            DLog.e("kcDownloadRequest",String.format("downloadedBytes:%s fileLength:%s speed:%s",downloadedBytes,fileLength,downloadSpeedInBytes));
            if(UpgradeDek.this.iCheckFinished!= null)
            {
                // Reports a fraction from 0 to 1, e.g. 512 of 2048 bytes gives 0.25.
                UpgradeDek.this.iCheckFinished.onPercent((double)downloadedBytes/fileLength);
            }
        }

        @Override
        public void onError(long downloadedBytes, Throwable cause) {
            DLog.e("kcDownloadRequest","下载dek出错" + cause.toString());
            if(UpgradeDek.this.iCheckFinished!= null)
            {
                UpgradeDek.this.iCheckFinished.onCheckFinished(false);
            }
        }

        @Override
        public void onRequestCancel() {
            DLog.e("kcDownloadRequest","下载已经被取消onRequestCancel");
            if(UpgradeDek.this.iCheckFinished!= null)
            {
                UpgradeDek.this.iCheckFinished.onCheckFinished(false);
            }
        }


    }

    private static final String dekName = "html.dek";

    private static final String tmpDekName = "tmp.dek";

    @Override
    public void run()
    {
        DLog.e("kcDownloadRequest", path);
        //获取远端Dek的信息
        //Manifest  存储Dek的相关信息如 下载网址 版本号 要求App升级的版本号 等
        AppManagerService appManagerService = (AppManagerService) ServiceFactory.getService(ServiceFactory.APP_MANAGER_SERVICE);
        if(appManagerService != null){
            appManagerService.checkManifest(context, new KCHttpResult.KCHttpResultListener<ManifestCheckDomainList>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, ManifestCheckDomainList aResult)
                {
                    if (aResult!= null && aResult.list.size() > 0)
                    {
                        for (ManifestCheckDomainList.ManifestCheckDomain manifestCheckDomain:aResult.list)
                        {
                            // Entries are handled in list order, and the loop stops right after
                            // starting the ID 0 entry, so later entries are skipped while earlier
                            // non-zero ones are still fetched.
                            getManifestFile(manifestCheckDomain.manifestUrl,manifestCheckDomain.ID);
                        // 只检查 主域名
                            if(manifestCheckDomain.ID == 0)
                            {
                                break;
                            }
                        }
                    }
                    else
                    {
                        //未获取到manifest列表
                        if(UpgradeDek.this.iCheckFinished != null)
                        {
                            UpgradeDek.this.iCheckFinished.onCheckFinished(false);
                        }
                    }
                }
            });
        }

    }

    /**
     * Listener for a check; onCheckFinished can come from the caller's thread or from background
     * threads, and onPercent gives download progress as a fraction.
     */
    public interface ICheckFinished{
        void onCheckFinished(boolean result);
        void onPercent(double percent);
    }
}

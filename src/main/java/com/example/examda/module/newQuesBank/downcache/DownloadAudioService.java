/*
 * Runs audio downloads in a started service, where the "servicetype" int in each intent picks the
 * action: queue one item, pause or resume one, delete the selected items, pause or resume all,
 * clear all, adopt the cached queue, or load the queue from the database. Queued items live in
 * items, active ones also sit in currentDownloadItems keyed by getString(), and at most three run
 * at once. Each state change is saved through AudioDownDB. DownloadFile callbacks report progress
 * and completion by broadcast and then start the next item in state 4 or 12, and a self-reposting
 * runnable republishes items to DownloadAudioCache every 300 ms.
 */
package com.example.examda.module.newQuesBank.downcache;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.example.examda.module.down.service.ContentValue;
import com.example.examda.module.down.service.DownloadFile;
import com.example.examda.module.newQuesBank.entitys.AudioDownload;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class DownloadAudioService extends Service implements ContentValue {

    /**
     * Used both for progress broadcasts, which carry a "percent" extra, and for completion
     * broadcasts, which carry "examId" and "paperId", so receivers have to tell them apart by
     * their extras.
     */
    public static final String DOWNLOAD_SUCCESS_ACTION = "com.example.examda.download.success";
    public static final String DOWNLOAD_FAILED_ACTION = "com.example.examda.download.failed";
    private List<AudioDownload> items = new ArrayList<AudioDownload>();
    /**
     * Active downloads keyed by AudioDownload.getString(); startDownloadAudio starts nothing new
     * once this map holds three entries.
     */
    private Map<String, AudioDownload> currentDownloadItems = new HashMap<String, AudioDownload>();
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Makes the cache list the same object as items, so later changes to the queue are
            // visible through DownloadAudioCache without another copy.
            DownloadAudioCache.getDownloadInstance().setDownloadItems(items);
            handler.postDelayed(this, 300);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Only started through startService; binding returns no interface.
        return null;
    }

    /**
     * Adds to the cache only the items that insertAudioDownload reports as new by examId, then
     * starts the service with code 999 so it adopts that list. For example, with examIds 1 and 2
     * where 1 is already stored, only item 2 is added.
     */
    public static void startDownloadService(Context context, List<AudioDownload> items) {
        List<AudioDownload> cachedItems = DownloadAudioCache.getDownloadInstance().getDownloadItems();
        for (AudioDownload item : items) {
            if (AudioDownDB.getAudioInstance(context).insertAudioDownload(item)) {
                cachedItems.add(item);
            }
        }
        DownloadAudioCache.getDownloadInstance().setDownloadItems(cachedItems);
        Intent i = new Intent(context, DownloadAudioService.class);
        i.putExtra("servicetype", 999);
        context.startService(i);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            int code = intent.getIntExtra("servicetype", -1);
            File file = new File(Allocation.getAllocation(this).getAudioRoad());
            if (!file.exists()) {
                file.mkdirs();
            }
            switch (code) {
                case 99:
                    // Code 99 takes the item from the Serializable extra "downloadurl", appends it
                    // to the queue and tries to start it at once.
                    AudioDownload startdmi = (AudioDownload) intent.getSerializableExtra("downloadurl");
                    items.add(startdmi);
                    startDownloadAudio(startdmi);
                    handler.postDelayed(runnable, 300);
                    break;
                case 3: //单个暂停
                    AudioDownload stopdmi = DownloadAudioCache.getDownloadInstance().getStopOrStartAudioDownload();
                    if (stopdmi != null) {
                        stopDownload(stopdmi, false);
                    }
                    break;
                case 7: //单个开始停止的任务
                    AudioDownload startDmiByPausing = DownloadAudioCache.getDownloadInstance().getStopOrStartAudioDownload();
                    if (startDmiByPausing != null) {
                        startPausingDownload(startDmiByPausing);
                    }
                    break;
                case 8:
                    // Loops over a copy because deleteDownload removes entries from items, which
                    // may be the same list object as the cache list.
                    List<AudioDownload> downloads = new ArrayList<AudioDownload>();
                    downloads.addAll(DownloadAudioCache.getDownloadInstance().getDownloadItems());
                    for (AudioDownload delDownload : downloads) {
                        if (delDownload.isSelected()) {
                            deleteDownload(delDownload, false);
                        }
                    }
                    break;
                case 11: //暂停全部任务
                    setAllDownloadTaskSuspend();
                    break;
                case 14: //全部开始
                    setAllSuspendTaskDownload();
                    break;
                case 9: //全部删除
                    clearAllDownload();
                    break;
                case 999: //程序同步到启动时缓存中的任务
                    // Code 999 replaces the queue with the cache list that startDownloadService
                    // filled, then fills any free slots.
                    items = DownloadAudioCache.getDownloadInstance().getDownloadItems();
                    startDownloadAudio(null);
                    handler.postDelayed(runnable, 300);
                    break;
                case 10: //第一次应用初始化加载，从数据库读取
                    // Code 10 runs only while the queue is empty. Unfinished items get state 3 in
                    // memory only, and the database rows keep their saved state.
                    if (items == null || items.size() <= 0) {
                        items = AudioDownDB.getAudioInstance(this).selectAudio();
                        if (items != null && items.size() != 0) {
                            for (int i = 0; i < items.size(); i++) {
                                //判断是否下载完了
                                if (items.get(i).getDownloadState() != 6) {
                                    items.get(i).setDownloadState(3);//设置状态是暂停
                                }
                            }
                        }
                        DownloadAudioCache.getDownloadInstance().setDownloadItems(items);
                    }
                    break;
            }
        }
    }

    /**
     * Walks the queue in order and starts each item in state 4 or 12 while fewer than three
     * downloads are active. When all slots are taken, the dmid argument, if one was passed, is set
     * to 12 and saved instead; for example, resuming one item while three are running leaves it
     * stored in state 12 until a slot frees up.
     */
    private void startDownloadAudio(AudioDownload dmid) {
        int size = items.size();
        for (int g = 0; g < size; g++) {
            if (items.get(g).getDownloadState() == 4 || items.get(g).getDownloadState() == 12) {
                if (currentDownloadItems.size() < 3) {
                    final AudioDownload dmi = items.get(g);
                    // With no usable local path, the file goes to the audio folder named
                    // getString() plus ".mp3".
                    if (dmi.getDownlocalUrl() == null || dmi.getDownlocalUrl().equals("null") || TextUtils.isEmpty(dmi.getDownlocalUrl())) {
                        File f = new File(Allocation.getAllocation(DownloadAudioService.this).getAudioRoad(), dmi.getString() + ".mp3");
                        dmi.setDownlocalUrl(f.getAbsolutePath());
                    }
                    // The item is marked active and put into the map before the download starts,
                    // so the next pass of the loop already counts it against the three-slot limit.
                    dmi.setDownloadState(2);
                    currentDownloadItems.put(dmi.getString(), dmi);
                    DownloadFile d = new DownloadFile().startDownloadFileByUrl(dmi.getNetAddress(), dmi.getDownlocalUrl(), new AjaxCallBack<File>() {
                        @Override
                        public void onStart() {
                            dmi.setDownloadState(2);
                            // Inserts the item when the table is empty. Otherwise
                            // insertAudioDownload is called once for each row with a different
                            // getString(), and because it skips any examId that is already stored,
                            // at most one row is added.
                            List<AudioDownload> ls = AudioDownDB.getAudioInstance(DownloadAudioService.this).selectAudio();
                            if (ls == null || ls.size() == 0) {
                                AudioDownDB.getAudioInstance(DownloadAudioService.this).insertAudioDownload(dmi);
                            } else {
                                int k = ls.size();
                                ls.get(k - 1);
                                for (int j = 0; j < ls.size(); j++) {
                                    if (ls.get(j) == null || !ls.get(j).getString().equals(dmi.getString())) {
                                        AudioDownDB.getAudioInstance(DownloadAudioService.this).insertAudioDownload(dmi);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            dmi.setProgressCount(count);
                            dmi.setCurrentProgress(current);
                            if (0 != count) {
                                // Computed in long arithmetic before the cast, so current 512000
                                // of count 2048000 gives 25 and is sent as "percent".
                                int p = (int) (100 * current / count);
                                dmi.setPercentage(p + "%");

                                Intent intent=new Intent();
                                intent.setAction(DOWNLOAD_SUCCESS_ACTION);
                                intent.putExtra("percent",p);
                                sendBroadcast(intent);
                            } else {
                                dmi.setPercentage("0%");
                            }
                            dmi.setDownloadState(2);
                        }

                        @Override
                        public void onSuccess(File t) {
                            dmi.setDownloadState(6);
                            // The row was made when the download was queued, so it is updated here.
                            if (!AudioDownDB.getAudioInstance(DownloadAudioService.this).insertAudioDownload(dmi)) AudioDownDB.getAudioInstance(DownloadAudioService.this).updateAudioDownload(dmi);
                            // The item leaves the queue, the active map and the cache list; the
                            // recursive call then fills the freed slot.
                            items.remove(dmi);
                            currentDownloadItems.remove(dmi.getString());
                            DownloadAudioCache.getDownloadInstance().getDownloadItems().remove(dmi);
                            //当前下载链接完成后，继续下载其他需要下载的链接
                            startDownloadAudio(null);
                            //更新广播
                            ClientController.getController().setBroadcast(getApplicationContext(), 5);

                            Intent intent=new Intent();
                            intent.setAction(DOWNLOAD_SUCCESS_ACTION);
                            intent.putExtra("examId",dmi.getExamId());
                            intent.putExtra("paperId",dmi.getPaperId());
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            // An item in state 5 stays in the queue but is not picked up by
                            // startDownloadAudio, which starts only states 4 and 12, so it waits
                            // for a single or full resume.
                            dmi.setDownloadState(5);
                            t.printStackTrace();
                            // Frees the slot, saves state 5 and lets the next waiting item
                            // take the slot.
                            currentDownloadItems.remove(dmi.getString());
                            AudioDownDB.getAudioInstance(DownloadAudioService.this).updateAudioDownload(dmi);
                            startDownloadAudio(null);

                            Intent intent=new Intent();
                            intent.setAction(DOWNLOAD_FAILED_ACTION);
                            intent.putExtra("examId",dmi.getExamId());
                            sendBroadcast(intent);
                        }
                    });
                    dmi.setDownloadFile(d);
                } else {
                    if (dmid != null) {
                        dmid.setDownloadState(12);
                        boolean inserted = AudioDownDB.getAudioInstance(DownloadAudioService.this).insertAudioDownload(dmid);
                        if (!inserted) {
                            AudioDownDB.getAudioInstance(DownloadAudioService.this).updateAudioDownload(dmid);
                        }
                    }
                }
            }
        }
    }

    /**
     * 停止下载
     *
     * @param dmi 当前下载对象
     */
    private void stopDownload(AudioDownload dmi, boolean isDel) {
        // Acts only on an item that is currently downloading. With isDel true, the row is not
        // updated and no other item is started, because the deleting caller removes the row
        // itself.
        AudioDownload sdmi = currentDownloadItems.get(dmi.getString());
        if (sdmi != null) {
            sdmi.setDownloadState(3);
            if (sdmi.getDownloadFile() != null) {
                sdmi.getDownloadFile().stopDownload();
            }
            currentDownloadItems.remove(dmi.getString());
            if (!isDel) {
                AudioDownDB.getAudioInstance(DownloadAudioService.this).updateAudioDownload(sdmi);
                startDownloadAudio(null);
            }
        }
    }

    /**
     * 开始暂停的工作
     */
    private void startPausingDownload(AudioDownload dmi) {
        // Matches queue entries by getString(), sets each match to 4, saves it and passes it to
        // startDownloadAudio, which marks it 12 if no slot is free.
        for (int i = 0; i < items.size(); i++) {
            if (dmi.getString().equals(items.get(i).getString())) {
                items.get(i).setDownloadState(4);
                AudioDownDB.getAudioInstance(DownloadAudioService.this).updateAudioDownload(items.get(i));
                startDownloadAudio(items.get(i));
            }
        }
    }

    /**
     * 删除下载任务工作
     */
    private void deleteDownload(AudioDownload dmi, boolean allDel) {
        // Stops any running transfer first and then resolves the file path with the same fallback
        // that startDownloadAudio uses.
        stopDownload(dmi, true);
        String delPath = dmi.getDownlocalUrl();
        if (dmi.getDownlocalUrl() == null || dmi.getDownlocalUrl().equals("null") || TextUtils.isEmpty(dmi.getDownlocalUrl())) {
            delPath = Allocation.getAllocation(DownloadAudioService.this).getAudioRoad() + "/" + dmi.getString() + ".mp3";
        }
        File delFile = new File(delPath);
        // When the file cannot be deleted, for example because nothing was downloaded yet, the
        // item is still removed from the queue and the database before returning.
        if (delFile == null || !delFile.delete()) {
            items.remove(dmi);
            AudioDownDB.getAudioInstance(this).deleteAudioByexamId(dmi.getExamId());
            return;
        }
        if (dmi.getDownloadFile() != null) {
            dmi.getDownloadFile().stopDownload();
        }
        items.remove(dmi);
        currentDownloadItems.remove(dmi.getString());
        // The shown caller, code 8, passes false, so the row is removed on this path as well.
        if (!allDel) {
            AudioDownDB.getAudioInstance(this).deleteAudioByexamId(dmi.getExamId());
        }
    }

    /**
     * 全部删除
     */
    private void clearAllDownload() {
        // Deletes each item's row, stops its transfer and deletes its file, but only when the
        // stored path is set; the folder-based fallback path is not tried here.
        for (int i = 0; i < items.size(); i++) {
            AudioDownDB.getAudioInstance(this).deleteAudioByexamId(items.get(i).getExamId());
            if (items.get(i).getDownloadFile() != null) {
                items.get(i).getDownloadFile().stopDownload();
            }
            if (items.get(i).getDownlocalUrl() != null && !items.get(i).getDownlocalUrl().equals("null") && !TextUtils.isEmpty(items.get(i).getDownlocalUrl())) {
                new File(items.get(i).getDownlocalUrl()).delete();
            }
        }
        items.clear();
        currentDownloadItems.clear();
        // Empties the queue, the active map and the cache list, so the cache is left empty even
        // when it is a separate list from the queue.
        DownloadAudioCache.getDownloadInstance().getDownloadItems().clear();
    }

    /**
     * 暂停全部任务
     */
    private void setAllDownloadTaskSuspend() {
        // Every queued item is set to 3 and saved, and running ones are also stopped and freed
        // from the map; no new download is started.
        for (AudioDownload dmi : items) {
            AudioDownload sdmi = currentDownloadItems.get(dmi.getString());
            if (sdmi != null) {
                sdmi.setDownloadState(3);
                if (sdmi.getDownloadFile() != null) {
                    sdmi.getDownloadFile().stopDownload();
                }
                currentDownloadItems.remove(dmi.getString());
            }
            dmi.setDownloadState(3);
            AudioDownDB.getAudioInstance(DownloadAudioService.this).updateAudioDownload(dmi);
        }
    }

    /**
     * 开始全部任务
     */
    private void setAllSuspendTaskDownload() {
        // Sets every queued item to 4 and saves it. The single startDownloadAudio call then fills
        // up to three slots, and the rest start one by one as completion or failure callbacks free
        // their slots.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setDownloadState(4);
            AudioDownDB.getAudioInstance(DownloadAudioService.this).updateAudioDownload(items.get(i));
        }
        startDownloadAudio(null);
    }

    @Override
    public void onDestroy() {
        // Ends the 300 ms repost loop so it does not keep running after the service is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}

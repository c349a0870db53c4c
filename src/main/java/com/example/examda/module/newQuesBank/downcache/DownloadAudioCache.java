/*
 * Holds, in one process-wide instance, the list of audio downloads shared by the download service
 * and its callers, plus the single item chosen for a one-item pause or resume. getDownloadItems
 * returns the live list rather than a copy, so adding to it or removing from it changes what every
 * holder of that list sees.
 */
package com.example.examda.module.newQuesBank.downcache;

import com.example.examda.module.newQuesBank.entitys.AudioDownload;

import java.util.ArrayList;
import java.util.List;

public class DownloadAudioCache {
    private List<AudioDownload> downloadItems = new ArrayList<AudioDownload>();
    private static DownloadAudioCache downloadAudioCache = null;
    /**
     * Read by the service for its single-item pause and resume codes, so it has to be set before
     * that intent is sent.
     */
    private AudioDownload stopOrStartAudioDownload;

    public static DownloadAudioCache getDownloadInstance() {
        if (downloadAudioCache == null) {
            downloadAudioCache = new DownloadAudioCache();
        }
        return downloadAudioCache;
    }

    public List<AudioDownload> getDownloadItems() {
        return downloadItems;
    }

    public void setDownloadItems(List<AudioDownload> downloadItems) {
        this.downloadItems = downloadItems;
    }

    public AudioDownload getStopOrStartAudioDownload() {
        return stopOrStartAudioDownload;
    }

    public void setStopOrStartAudioDownload(AudioDownload stopOrStartAudioDownload) {
        this.stopOrStartAudioDownload = stopOrStartAudioDownload;
    }

    public void addDownloadItems(AudioDownload audioDownload){
        downloadItems.add(audioDownload);
    }
}

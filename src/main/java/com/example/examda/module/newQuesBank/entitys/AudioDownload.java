/*
 * A Serializable download record for one question's audio, identified by the key paperId_examId.
 * equals and hashCode both use that key, so sets and maps treat two records for the same paper and
 * question as one, whatever their progress, state or selection. The DownloadFile reference is
 * transient and is dropped by serialization, while the other fields are kept.
 */
package com.example.examda.module.newQuesBank.entitys;

import com.example.examda.module.down.service.DownloadFile;

import java.io.Serializable;

/**
 * 试题音频下载项：一题一条，paperId_examId 为文件名与下载键
 */
public class AudioDownload implements Serializable {

    /**
     * Fixed, so that stored records still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String paperId;
    private String examId;
    private String downlocalUrl;
    private String netAddress;
    private long progressCount;
    private long currentProgress;
    private int downloadState;
    /**
     * Held as text separately from the two progress counts; nothing here derives one from the
     * other.
     */
    private String percentage;
    private boolean selected;
    /**
     * Skipped by Java serialization, so it is null in a copy that has been read back.
     */
    private transient DownloadFile downloadFile;

    /** 下载键，也是本地文件名（不含后缀） */
    public String getString() {
        // The ids are not checked, so a null id shows up as "null"; paperId 12 with examId null
        // gives "12_null".
        return paperId + "_" + examId;
    }

    @Override
    public boolean equals(Object o) {
        // Compares keys only. Because the check uses instanceof, a subclass instance with the same
        // key is also equal.
        return o instanceof AudioDownload && getString().equals(((AudioDownload) o).getString());
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares, as HashSet and HashMap require.
        return getString().hashCode();
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getDownlocalUrl() {
        return downlocalUrl;
    }

    public void setDownlocalUrl(String downlocalUrl) {
        this.downlocalUrl = downlocalUrl;
    }

    public String getNetAddress() {
        return netAddress;
    }

    public void setNetAddress(String netAddress) {
        this.netAddress = netAddress;
    }

    public long getProgressCount() {
        return progressCount;
    }

    public void setProgressCount(long progressCount) {
        this.progressCount = progressCount;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DownloadFile getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
    }
}

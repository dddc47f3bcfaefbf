/*
 * Holds one audio item's id, title, link, local file path and selection flag. Only the id decides
 * equality, so list lookups treat two entries with the same id as the same item, whatever their
 * title or path.
 */
package com.melledex.zytx.module.main.news.model;

public class AudioPlayModel {

    private String audioPlayId;
    private String audioPlayTitle;
    private String audioPlayLink;
    private String filePath;
    /**
     * Selection state kept beside the data. Neither constructor sets it, so a new model starts
     * unselected until setBooIsSelect is called.
     */
    private boolean booIsSelect;

    /**
     * filePath and audioPlayLink stay null here and can only be filled in later through their
     * setters.
     */
    public AudioPlayModel(String audioPlayTitle, String audioPlayId) {
        this.audioPlayTitle = audioPlayTitle;
        this.audioPlayId = audioPlayId;
    }

    public AudioPlayModel(String filePath, String audioPlayTitle, String audioPlayId) {
        this.filePath = filePath;
        this.audioPlayTitle = audioPlayTitle;
        this.audioPlayId = audioPlayId;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        AudioPlayModel tNewsPlayModel = (AudioPlayModel) obj;
        if(this.audioPlayId.equals(tNewsPlayModel.audioPlayId)) return true;
        return false;
    }

    public String getAudioPlayId() {
        return audioPlayId;
    }

    public String getAudioPlayLink() {
        return audioPlayLink;
    }

    public String getAudioPlayTitle() {
        return audioPlayTitle;
    }

    public boolean getBooIsSelect() {
        return booIsSelect;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setAudioPlayId(String audioPlayId) {
        this.audioPlayId = audioPlayId;
    }

    public void setAudioPlayLink(String audioPlayLink) {
        this.audioPlayLink = audioPlayLink;
    }

    public void setAudioPlayTitle(String audioPlayTitle) {
        this.audioPlayTitle = audioPlayTitle;
    }

    public void setBooIsSelect(boolean booIsSelect) {
        this.booIsSelect = booIsSelect;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "AudioPlayModel{" +
                ", filePath='" + filePath + '\'' +
                ", audioPlayId='" + audioPlayId + '\'' +
                ", audioPlayTitle='" + audioPlayTitle + '\'' +
                ", audioPlayLink='" + audioPlayLink + '\'' +
                ", booIsSelect=" + booIsSelect +
                '}';
    }
}

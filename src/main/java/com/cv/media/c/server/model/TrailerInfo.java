/*
 * Plain data about one trailer: its ttid, season, episode, name and videType, each set and read as
 * is. The tests hand one to TrailerMetricCollector.onInit, and the posted record carries its ttid
 * and episode.
 */
package com.cv.media.c.server.model;

public class TrailerInfo {

    private String ttid;
    /**
     * Zero until set, as is episode.
     */
    private int season;
    private int episode;
    private String videoName;
    private String videType;

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideType() {
        return videType;
    }

    public void setVideType(String videType) {
        this.videType = videType;
    }
}

/*
 * Extends the JCBuriedPoint callbacks with three click events, each given the video url and any
 * extra objects the caller passes.
 */
package com.alrenix.record.jcvideoplayer;

/**
 * 继承了JCBuriedPoint
 * 加了标椎的3个事件
 */
public interface JCBuriedPointStandard extends JCBuriedPoint {

    /**
     * 第一次点击开始播放的视频
     */
    void onClickStartThumb(String url, Object... objects);

    /**
     * 点击开始播放视频后，视频加载期间的黑屏或在播放过程中的黑屏
     */
    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);
}

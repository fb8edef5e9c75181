package com.alrenix.record.jcvideoplayer;

/**
 * 播放器的埋点回调
 */
public interface JCBuriedPoint {
}

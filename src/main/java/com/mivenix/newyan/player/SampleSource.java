package com.mivenix.newyan.player;

/* 自定义播放源 */
public interface SampleSource {

}

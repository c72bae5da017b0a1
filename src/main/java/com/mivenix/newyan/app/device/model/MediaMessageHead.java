package com.mivenix.newyan.app.device.model;

/**
 * Audio/video frame head of the device channels; same layout as com.p2p.message.MediaMessageHead.
 */
public class MediaMessageHead extends com.p2p.message.MediaMessageHead {
}

package com.mivenix.newyan.app.device.model;

/**
 * Stream head of the device channels; same layout as com.p2p.message.MessageHead.
 */
public class MessageHead extends com.p2p.message.MessageHead {
}

package com.quatato.newyanmodel.model;

/**
 * A text or address message for a device; the same fields as the app's own MessageModel.
 */
public class MessageModel extends com.mivenix.newyan.model.MessageModel {
}

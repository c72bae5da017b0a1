/*
 * Names a list of DeviceModel items as its own type, adding no members.
 */
package com.mivenix.newyan.model;

import com.quatato.newyanmodel.model.DeviceModel;

import java.util.ArrayList;

public class ListDeviceModel extends ArrayList<DeviceModel> {
}

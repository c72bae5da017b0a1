/*
 * A list of DeviceModel values that adds nothing to ArrayList.
 */
package com.quatato.newyanmodel.model;

import java.util.ArrayList;

public class ListDeviceModel extends ArrayList<DeviceModel> {

}

/*
 * Lets a host hand the fragment the device whose service state it loads.
 */
package com.mivenix.newyan.adas;

import com.quatato.newyanmodel.model.DeviceModel;

public interface OrderAdasView {
    void setLoading(DeviceModel model);
}

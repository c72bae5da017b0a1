package com.brarolia.gts.dto.bean;

import com.welteza.entity.ODBInformation;

/**
 * One snapshot of OBD readings, in the same shape as the cloud client's ODBInformation.
 */
public class Obd extends ODBInformation {
}

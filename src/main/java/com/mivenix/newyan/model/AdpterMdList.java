/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.mivenix.newyan.model;

import java.io.Serializable;

public class AdpterMdList  implements Serializable {
}

/*
 * Declares no methods; onAttach only checks whether the host implements it.
 */
package com.mivenix.newyan.adas;

public interface OrderAdasViewCallback {
}

/*
 * Empty class with no fields or methods; it carries no state.
 */
package com.mivenix.newyan.model;

public class EventData {
}

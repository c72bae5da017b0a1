/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.mivenix.newyan.model;

public class Geozone {

}

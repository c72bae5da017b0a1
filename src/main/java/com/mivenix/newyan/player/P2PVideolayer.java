/*
 * Declares P2PVideolayer, an empty public class with no members.
 */
package com.mivenix.newyan.player;

public class P2PVideolayer{
}

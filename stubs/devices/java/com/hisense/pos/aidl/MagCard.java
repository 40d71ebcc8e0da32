/*
 * Stand-in for the Hisense HK716 POS AIDL (com.hisense.pos.aidl.MagCard), which is not served on
 * Maven Central. The code only holds a reference to it.
 */
package com.hisense.pos.aidl;

public class MagCard {
}

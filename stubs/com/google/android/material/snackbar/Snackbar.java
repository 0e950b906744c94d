/*
 * Stand-in for Material's Snackbar, served only as an AAR whose resources Debian's aapt can't link:
 * the one constant that the code uses.
 */
package com.google.android.material.snackbar;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
}

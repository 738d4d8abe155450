/*
 * Exposes com.android.core.XSEUtils in this package without adding members.
 */
package com.android.vy;

public class XSEUtils extends com.android.core.XSEUtils {}

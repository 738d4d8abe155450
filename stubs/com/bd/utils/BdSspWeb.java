/* Stand-in for the ad SDK's content-page holder: the default web page URL, on the project host (no ad network). */
package com.bd.utils;

public class BdSspWeb {
    public static String sppd = "https://payapi.example/ssp";
}

/*
 * One catalogue entry; MarketActivity fills these public fields by name and leaves absent ones
 * null.
 */
package com.calroro.maclauncher.model.firebase;

public class ThemeItem {

    public String image, name, pkg, rating, txtColor, bgColor, downloads, icon;
}

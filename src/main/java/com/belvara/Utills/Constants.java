package com.belvara.Utills;

/**
 * The theme colours shared by the screens, and the request code of the reminder alarm.
 */
public class Constants {
    public static int defaultColor;
    public static int lastDefaultColor;
    public static int secondPickerColor;
    public static int linePickerColor;
    public static int keyColor;
    public static int lineColor;
    public static int keySelectionColor;
    public static int reqCode = 100;
}

package com.solviria.clock.helpers;

/**
 * Preference keys, asset paths and ad counters shared by every screen. Each group of names below
 * stands for one value, so what one screen saves the others read.
 */
public class AppConfig {
    // The chosen clock theme: read by the wallpaper, settings and background chooser, saved by the
    // clock chooser.
    public static final String KEY_THEME_INDEX = "Love Clock: PREF_ClockIndex";
    /**
     * Renaming or retargeting one alias alone would make the screens read and write different
     * values.
     */
    public static final String dialKey = KEY_THEME_INDEX;
    public static final String PREF_CLOCK_INDEX = KEY_THEME_INDEX;
    public static final String positionKey = KEY_THEME_INDEX;

    // The chosen background, saved by the background chooser.
    public static final String KEY_BACKGROUND_INDEX = "Love Clock: PREF_BgIndex";
    public static final String bgKey = KEY_BACKGROUND_INDEX;
    public static final String PREF_BG_INDEX = KEY_BACKGROUND_INDEX;
    public static final String bgIndexKey = KEY_BACKGROUND_INDEX;

    /**
     * Booleans, written by the settings switches and read back by the same key.
     */
    public static final String KEY_SHOW_SECOND_HAND = "Love Clock: PREF_SecondHand";
    public static final String secondKey = KEY_SHOW_SECOND_HAND;
    public static final String KEY_SMOOTH_SECONDS = "Love Clock: PREF_SmoothSeconds";
    public static final String animationKey = KEY_SMOOTH_SECONDS;

    // Asset paths; the dial and hand arrays are parallel, one entry per theme.
    public static final String[] DIALS = {"clock/dial1.png", "clock/dial2.png", "clock/dial3.png"};
    /**
     * These names share one array object, so changing an element through any name changes it for
     * all.
     */
    public static final String[] CLOCK_DIALS = DIALS;
    public static final String[] dialImages = DIALS;
    public static final String[] clockFaces = DIALS;
    /**
     * A new theme needs an entry at the same index in the dial array and all three hand arrays.
     */
    public static final String[] HOUR_HANDS = {"clock/hour1.png", "clock/hour2.png", "clock/hour3.png"};
    public static final String[] hourHands = HOUR_HANDS;
    public static final String[] MINUTE_HANDS = {"clock/minute1.png", "clock/minute2.png", "clock/minute3.png"};
    public static final String[] minuteHands = MINUTE_HANDS;
    public static final String[] SECOND_HANDS = {"clock/second1.png", "clock/second2.png", "clock/second3.png"};
    public static final String[] secondHands = SECOND_HANDS;
    /**
     * Indexed by the background choice, independently of the theme index.
     */
    public static final String[] BACKGROUNDS = {"background/bg1.png", "background/bg2.png", "background/bg3.png"};
    public static final String[] bgImages = BACKGROUNDS;
    public static final String[] backgroundImages = BACKGROUNDS;

    // The last page from which Next still works offline.
    public static final int OFFLINE_LIMIT = 0;
    /**
     * With 0, Next works offline only from the first page.
     */
    public static final int maxFreePosition = OFFLINE_LIMIT;

    /**
     * Unlike the keys above, these are three separate counters, each starting at zero and lasting
     * only as long as the process.
     */
    public static int interstitialCounter;
    public static int adCount;
    public static int adCounter;
}

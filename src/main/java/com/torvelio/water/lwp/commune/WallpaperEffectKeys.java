/*
 * Holds string constants named after wallpaper effects such as accelerometer, rain, refraction,
 * shadows and picture options. Other code can refer to these constants instead of repeating the
 * literal strings.
 */
package com.torvelio.water.lwp.commune;

public class WallpaperEffectKeys
{
    public static final String ACCELEROMETER_KEY = "accelerometer";
    public static final String COUPLING_KEY = "coupling";
    public static final String PARALLAX_KEY = "parallax";
    public static final String PICTURE_KEY = "picture";
    public static final String PICTURE_POSITION_KEY = "picture_position";
    public static final String PICTURE_ROTATION_KEY = "picture_rotation";
    public static final String PICTURE_TYPE_KEY = "picture_type";
    public static final String RAIN_KEY = "rain";
    public static final String REFRACTION_KEY = "refraction";
    public static final String SHADOWS_KEY = "shadows";
    public static final String SPECULAR_KEY = "specular";
}

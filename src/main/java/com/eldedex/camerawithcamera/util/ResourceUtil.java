package com.eldedex.camerawithcamera.util;

import com.eldedex.camerawithcamera.util.bean.FilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect lists, new on each call. Each begins with "None", whose config is empty, and the
 * textures and previews they name ship in the assets.
 */
public class ResourceUtil {

    private static final String ASSET = "file:///android_asset/";

    public static List<FilterConfig> getFilterConfig() {
        // Filter chains carry no {0}, so the strength of 100 has nothing to fill in them.
        return list(0, 100, 0xFF2E7D32, new String[][]{
                {"Vintage", "@curve R(0,20)(255,235) G(0,10)(255,225) B(0,40)(255,190) @adjust saturation 0.8", "filter/vintage.png"},
                {"Mono", "@adjust saturation 0 @adjust contrast 1.2", "filter/mono.png"},
                {"Fade", "@adjust contrast 0.8 @adjust brightness 0.1", "filter/fade.png"},
                {"Warm", "@curve R(0,10)(255,255) B(0,0)(255,210)", "filter/warm.png"}});
    }

    public static List<FilterConfig> getLightConfig() {
        return blends(1, 80, 0xFFF5A623, "screen", "light");
    }

    public static List<FilterConfig> getDustConfig() {
        return blends(2, 100, 0xFF8B5A2B, "screen", "dust");
    }

    public static List<FilterConfig> getGradientConfig() {
        return blends(3, 40, 0xFFD81B60, "overlay", "gradient");
    }

    public static List<FilterConfig> getMaskConfig() {
        return blends(4, 25, 0xFF7B1FA2, "multiply", "mask");
    }

    /**
     * Three entries that blend a texture, folder/folder_N.png, over the picture; the texture is
     * its preview too.
     */
    private static List<FilterConfig> blends(int type, int intensive, int color, String mode, String folder) {
        // For folder "dust" and mode "screen", entry 1 is named "dust 1", its chain is "@blend
        // screen dust/dust_1.png {0}" and its preview URL ends in dust/dust_1.png.
        String[][] entries = new String[3][];
        for (int i = 0; i < entries.length; i++) {
            String texture = folder + "/" + folder + "_" + (i + 1) + ".png";
            entries[i] = new String[]{folder + " " + (i + 1), "@blend " + mode + " " + texture + " {0}", texture};
        }
        return list(type, intensive, color, entries);
    }

    private static List<FilterConfig> list(int type, int intensive, int color, String[][] entries) {
        List<FilterConfig> list = new ArrayList<>();
        list.add(new FilterConfig("None", "", intensive, type, color, ASSET + "none.png"));
        for (String[] entry : entries) {
            list.add(new FilterConfig(entry[0], entry[1], intensive, type, color, ASSET + entry[2]));
        }
        // Set after the loop, so the flag lands on the final added entry; with no entries it would
        // land on None.
        list.get(list.size() - 1).setLastItem(true);
        return list;
    }
}

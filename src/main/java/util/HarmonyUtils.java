/*
 * Detects HarmonyOS and reads its version through reflection on hidden system classes.
 */
package util;

import java.lang.reflect.Method;

/** HarmonyOS detection through its system classes and properties. */
public final class HarmonyUtils {

    private HarmonyUtils() {
    }

    public static boolean isHarmony() {
        try {
            // On devices without this class, forName throws and the catch turns that into false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildEx.getMethod("getOsBrand").invoke(null);
            // A null brand becomes the string "null", which does not match.
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Exception e) {
            return false;
        }
    }

    /** The HarmonyOS version (system property hw_sc.build.platform.version), "" if unknown. */
    public static String getVersion() throws Exception {
        // Unlike isHarmony, this method throws reflection failures to the caller.
        Class<?> props = Class.forName("android.os.SystemProperties");
        Method get = props.getMethod("get", String.class, String.class);
        return (String) get.invoke(null, "hw_sc.build.platform.version", "");
    }
}

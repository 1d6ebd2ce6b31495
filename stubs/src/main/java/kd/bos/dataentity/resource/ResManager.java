/*
 * Stand-in for the platform's ResManager: there are no translations, so a text is returned as written.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return text;
    }
}

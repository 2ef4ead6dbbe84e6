/*
 * Stand-in for the host tool's API: the resource bundles registered by plug-ins, each under a key.
 */
package dreisoft.tresos.lib2.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ResourceHandler
{
    private static final Map<String, ResourceBundle> BUNDLES = new HashMap<String, ResourceBundle>();

    public static void registerResourceBundle(String key, String baseName, ClassLoader loader)
    {
        BUNDLES.put(key, ResourceBundle.getBundle(baseName, Locale.ROOT, loader));
    }

    public static ResourceBundle getResourceBundle(String key)
    {
        return BUNDLES.get(key);
    }
}

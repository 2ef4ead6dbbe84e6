/*
 * Stand-in for the host tool's API: the severities of status codes. It holds no per-code
 * declarations, so every code is an error.
 */
package dreisoft.tresos.lib2.util.eclipse;

public class OperationStatusRegistry
{
    private static final int ERROR = 4;

    public static int getSeverity(Class<?> statusClass, String code)
    {
        return ERROR;
    }
}

/*
 * Stand-in for the host tool's API: an operation that cannot be done on its arguments.
 */
package dreisoft.tresos.lib2.api.log;

public class APIInvalidOperationException extends Exception
{
    public APIInvalidOperationException(String message)
    {
        super(message);
    }
}

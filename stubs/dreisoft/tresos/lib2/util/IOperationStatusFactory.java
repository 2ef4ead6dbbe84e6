/*
 * Stand-in for the host tool's API: makes the statuses of one status class.
 */
package dreisoft.tresos.lib2.util;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.util.Date;

public interface IOperationStatusFactory<T extends APIOperationStatus>
{
    T newStatus(String code, Object[] args);

    T newStatus(String code, Object[] args, Date timestamp);

    Class<T> getOperationStatusClass();
}

package auth.internal;

import com.google.android.gms.common.api.Status;

/**
 * ResultCallback for internal implementation
 * @param <ResultT> result type
 */
interface ResultCallback<ResultT> {
    /**
     * Receives the result and the status of the same operation in one call.
     */
    void onResult(ResultT result, Status status);
}

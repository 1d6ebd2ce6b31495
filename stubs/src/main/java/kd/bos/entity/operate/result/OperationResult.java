/*
 * Stand-in for the platform's OperationResult: an operation succeeded when it reported no error.
 */
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {

    private final List<String> errors;

    public OperationResult(List<String> errors) {
        this.errors = errors;
    }

    public boolean isSuccess() {
        return errors.isEmpty();
    }

    public List<String> getAllErrorOrValidateInfo() {
        return errors;
    }
}

package org.fenlario.v2v.kvm;

/**
 * Base CPU and memory units a conversion task reserves (ConvertBitsFlow's own setup()).
 */
public interface V2VConversionConstant {
    int CONVERSION_TASK_CPU_SIZE = 1;
    int CONVERSION_TASK_MEMORY_SIZE = 1;
}

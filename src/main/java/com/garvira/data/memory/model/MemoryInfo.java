/*
 * An immutable pair of byte counts; MainViewModel fills the used count as the system's total
 * memory minus its available memory.
 */
package com.garvira.data.memory.model;

/**
 * The device's memory, in bytes.
 */
public class MemoryInfo {

    private final long usedMemory;
    private final long totalMemory;

    public MemoryInfo(long usedMemory, long totalMemory) {
        this.usedMemory = usedMemory;
        this.totalMemory = totalMemory;
    }

    public long getUsedMemory() {
        return usedMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }
}

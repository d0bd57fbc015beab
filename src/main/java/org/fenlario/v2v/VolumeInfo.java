package org.fenlario.v2v;

/**
 * A volume of a libvirt source VM. name is its device name, e.g. "vda"; size is the virtual size
 * and physicalSize the allocated size, both in bytes.
 */
public class VolumeInfo {
    private String uuid;
    private String name;
    private String type;
    private String format;
    private long size;
    private long physicalSize;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getPhysicalSize() {
        return physicalSize;
    }

    public void setPhysicalSize(long physicalSize) {
        this.physicalSize = physicalSize;
    }
}

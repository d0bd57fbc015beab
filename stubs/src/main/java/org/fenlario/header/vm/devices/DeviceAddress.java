// Stand-in for the absent cloud management server: a guest bus address such as "pci:0000:00:05.0" or "drive:0:0:0:1" (type, then the address).
package org.fenlario.header.vm.devices;

import java.io.Serializable;

public class DeviceAddress implements Serializable {
    private String type;
    private String address;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** "type:address"; a text without a type prefix is taken as a PCI address */
    public static DeviceAddress fromString(Object text) {
        String s = String.valueOf(text).trim();
        DeviceAddress a = new DeviceAddress();
        int i = s.indexOf(':');
        if (i > 0 && s.substring(0, i).chars().allMatch(Character::isLetter)) {
            a.setType(s.substring(0, i));
            a.setAddress(s.substring(i + 1));
        } else {
            a.setType("pci");
            a.setAddress(s);
        }
        return a;
    }

    @Override
    public String toString() {
        return type + ":" + address;
    }
}
